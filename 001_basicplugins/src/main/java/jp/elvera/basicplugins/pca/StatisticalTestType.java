/*
 * Names the statistical tests, each with a display name and an official name.
 */
package jp.elvera.basicplugins.pca;

public enum StatisticalTestType {
    // 名称をつけて外部クラスから使う場合
    STUDENT("Student's T-test (equal variance)", "Student's T-test"),
    WELCH("Welch's T-test"),
    MANN_WHITNEY("Mann-Whitney U-test"),
    ONE_SAMPLE("One Sample T-test");

    private final String displayName;
    private final String officialName;

    /**
     * Constants given a single name use it for both names.
     */
    StatisticalTestType(String displayName) {
        this(displayName, displayName);
    }

    StatisticalTestType(String displayName, String officialName) {
        this.displayName = displayName;
        this.officialName = officialName;
    }

    public String getOfficialName() {
        return this.officialName;
    }

    /**
     * Returns the display name, so Swing lists and combos that show a constant show this text;
     * only STUDENT has a different, shorter official name.
     */
    @Override
    public String toString() {
        return displayName;
    }
}

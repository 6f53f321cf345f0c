package jp.elvera.basicplugins.comparison;

/**
 * Direction of the fold change filter. toString is shown in the combo box; toShortString goes
 * into saved list names, e.g. "x2.0 up".
 */
enum ComparisonType {

    UP("Up", "up"),
    DOWN("Down", "down"),
    UP_AND_DOWN("Up and Down", "up & down");

    private final String label;
    private final String shortLabel;

    /**
     * The short label goes into saved list names, so editing it changes the names of lists saved
     * later.
     */
    ComparisonType(final String label, final String shortLabel) {
        this.label = label;
        this.shortLabel = shortLabel;
    }

    String toShortString() {
        return shortLabel;
    }

    @Override
    public String toString() {
        return label;
    }
}

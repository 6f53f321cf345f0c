package jp.elvera.basicplugins.comparison;

/**
 * What the sample flag filters do with the genes they match: USE keeps only them, REMOVE drops
 * them. The label is shown in the combo box and goes into saved list names.
 */
enum FilterAction {

    USE("Use"),
    REMOVE("Remove");

    private final String label;

    FilterAction(final String label) {
        this.label = label;
    }

    /**
     * Returns the same label as toString, so list names match the combo box text.
     */
    String toShortString() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}

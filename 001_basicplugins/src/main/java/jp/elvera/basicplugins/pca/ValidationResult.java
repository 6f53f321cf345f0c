/*
 * Enumerates OK and the distinct reasons a precondition check can fail.
 */
package jp.elvera.basicplugins.pca;

enum ValidationResult {
    OK,
    NO_SERIES,
    NO_SAMPLE_DATA,
    NO_MEASUREMENT_LIST,
    NO_DATASET,
    SINGLE_SAMPLE_GROUP,
    NO_MEASUREMENT_SELECTION_MODEL,
    EMPTY_MEASUREMENT_SELECTION,
};

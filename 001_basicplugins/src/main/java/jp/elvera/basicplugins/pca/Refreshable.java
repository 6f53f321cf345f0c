/*
 * Declares a single refresh callback with no arguments and no result.
 */
package jp.elvera.basicplugins.pca;

public interface Refreshable {
    public void refresh();
}

/*
 * Named positions that tag each selectable plot region by where it lies.
 */
package jp.elvera.basicplugins.pca;

enum AreaPosition {
    UP,
    DOWN,
    LEFT,
    CENTER,
    RIGHT,
}

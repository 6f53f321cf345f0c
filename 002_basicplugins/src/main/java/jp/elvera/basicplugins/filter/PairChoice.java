/*
 * A two-valued choice with constants ONE and TWO and no behavior attached.
 */
package jp.elvera.basicplugins.filter;

enum PairChoice {

    ONE, TWO
}

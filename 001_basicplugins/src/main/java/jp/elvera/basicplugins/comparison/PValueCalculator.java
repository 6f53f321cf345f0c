/*
 * Turns two groups of values into one p-value as a float.
 */
package jp.elvera.basicplugins.comparison;

interface PValueCalculator {

    float computePValue(Float[] values1, Float[] values2);

}

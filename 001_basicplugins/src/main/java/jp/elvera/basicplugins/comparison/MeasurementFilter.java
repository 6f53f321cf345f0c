/*
 * Decides whether a single measurement passes, with no sample involved.
 */
package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.model.IMeasurement;

interface MeasurementFilter {

    boolean test(IMeasurement measurement);

}

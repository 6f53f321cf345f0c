/*
 * Decides whether a measurement passes in the context of one sample.
 */
package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISample;

interface SampleMeasurementFilter {

    boolean test(ISample sample, IMeasurement measurement);

}

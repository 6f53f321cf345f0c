// Stand-in for the absent host API: a measurement (probe or gene) with named values.
package jp.elvera.framework.model;

import java.util.Map;

import jp.elvera.framework.IIdentified;

public interface IMeasurement extends IIdentified, Map<String, Float> {
}

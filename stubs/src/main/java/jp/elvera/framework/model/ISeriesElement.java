// Stand-in for the absent host API: a model object that belongs to a series.
package jp.elvera.framework.model;

public interface ISeriesElement {

	@SuppressWarnings("rawtypes")
	ISeries getSeries();
}

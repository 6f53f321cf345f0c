// Stand-in for the absent host API: a sample (its ID keys the signal and flag maps).
package jp.elvera.framework.model;

public interface ISample extends IModel {

	/** The value of a parameter ({@link IParameter#getSetupParameterID()}): a number, a text or null. */
	Object getValue(String parameterId);
}

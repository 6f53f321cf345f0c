// Stand-in for the absent host API: a sample parameter (a column of the sample table).
package jp.elvera.framework.model;

public interface IParameter {

	String getName();

	/** Key of {@link ISample#getValue(String)}. */
	String getSetupParameterID();

	boolean isVisible();

	boolean isNumerical();
}

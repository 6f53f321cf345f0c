// Stand-in for the absent host API: one coefficient of a profile.
package jp.elvera.framework.model;

public interface IProfileCoefficient {

	float getCoefficient();
}

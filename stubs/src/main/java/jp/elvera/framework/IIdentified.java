// Stand-in for the absent host API: anything with an ID.
package jp.elvera.framework;

public interface IIdentified {

	String getID();
}

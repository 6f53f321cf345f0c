// Stand-in for the absent host API: a named model object.
package jp.elvera.framework.model;

import jp.elvera.framework.IIdentified;

public interface IModel extends IIdentified {

	String getName();
}

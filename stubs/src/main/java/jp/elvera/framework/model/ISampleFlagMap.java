// Stand-in for the absent host API: the sample flags of a series by name.
package jp.elvera.framework.model;

import java.util.Set;

public interface ISampleFlagMap {

	/** Flag names in display order. */
	Set<String> keySet();

	/** The flag, or null when there is none of this name. */
	ISampleFlag<?> get(String name);
}

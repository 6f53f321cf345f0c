// Stand-in for the absent host API: the sample flags of a series by name, in insertion order.
package jp.elvera.framework.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DefaultSampleFlagMap implements ISampleFlagMap {

	private final Map<String, ISampleFlag<?>> flags = new LinkedHashMap<>();

	public void put(String name, ISampleFlag<?> flag) {
		flags.put(name, flag);
	}

	@Override
	public Set<String> keySet() {
		return Collections.unmodifiableSet(flags.keySet());
	}

	@Override
	public ISampleFlag<?> get(String name) {
		return flags.get(name);
	}
}

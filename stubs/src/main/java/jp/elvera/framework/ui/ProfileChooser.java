// Stand-in for the absent host API: chooses where to save profiles.
package jp.elvera.framework.ui;

import jp.elvera.framework.model.ISeries;

public class ProfileChooser extends SeriesItemChooser {

	public ProfileChooser(ISeries<?> series) {
		super(series, "Save Profiles");
	}
}

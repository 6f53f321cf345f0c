// Stand-in for the absent host API: chooses where to save a clustered tree.
package jp.elvera.framework.ui;

import jp.elvera.framework.model.ISeries;

public class TreeChooser extends SeriesItemChooser {

	/** The stand-in offers every folder, whatever the dataset. */
	public TreeChooser(ISeries<?> series, String datasetId) {
		super(series, "Save Tree");
	}
}

/*
 * Reports graph-type radio button changes to the panel's observer, as volcano plot when the
 * volcano button is selected and as histogram otherwise.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class GraphTypeListener implements ItemListener {

	final StatTestPanel panel;

	GraphTypeListener(StatTestPanel panel){
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

		if(panel.observer != null) {
			panel.observer.setPlotType(panel.volcanoButton.isSelected() ? PlotType.VOLCANO_PLOT : PlotType.HISTOGRAM);
		}
	}

}

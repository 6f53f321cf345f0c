/*
 * Runs a 1-way ANOVA for each target measurement when Run is clicked, across the sample groups
 * selected in the panel, and keeps the measurements whose p-value or BH FDR q-value falls below
 * the panel's threshold. The listener first reads the screen parameters and target groups into the
 * panel. It then writes testedMeasurementIDs and selectedMeasurementList back into the panel for
 * saving, and shows the hit count in the ResultPanel.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import jp.elvera.framework.math.BhFdr;
import jp.elvera.framework.math.OneWayAnova;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISignal;

/**
 * A listener for the Run button
 *
 */
class RunButtonListener implements ActionListener {

	final OneWayAnovaPanel panel;

	public RunButtonListener(OneWayAnovaPanel panel) {
		this.panel = panel;
	}


	@Override
	public void actionPerformed(ActionEvent e) {

		OneWayAnovaPanel.logger.info("clicked Run button. >" + e.toString());

		// get parameters
		if(!this.panel.getScreenParameters()) {
			OneWayAnovaPanel.logger.warning("failed to get screen parameters");
			return;
		}

		// get ID of samples
		if (!this.panel.getTargetSampleGroups()) {
			OneWayAnovaPanel.logger.warning("failed to get sample groups");
			return;
		}

		// 1-way ANOVA needs 2 or more selected sample groups.
		if (this.panel.targetSampleGroups.size() < 2) {
			String message = "Need to select 2 or more sample groups.";
			JOptionPane.showMessageDialog(this.panel.getParent(), message, "No selections", JOptionPane.INFORMATION_MESSAGE);
			OneWayAnovaPanel.logger.info(message);
			return;
		}

		// Calculate p-value in each subject.
		int measurementCount = this.panel.targetMeasurements.size();
		// pvals[i] belongs to targetMeasurements.get(i), and this index alignment is kept through
		// to list creation.
		float[] pvals = new float[measurementCount];
		// One OneWayAnova is reused: for each measurement it gets one value array per group, then
		// it is cleared in finally so the next measurement starts empty even after an exception.
		OneWayAnova anova = new OneWayAnova();
		float[] values;
		ISample[] samples;
		for (int i = 0; i < measurementCount; i++) {
			for (ISampleGroup sampleGroup : this.panel.targetSampleGroups) {
				//	obtain a set of values by sample group
				samples = sampleGroup.getSamples();
				values = new float[samples.length];
				for (int j = 0, sampleCount= samples.length; j < sampleCount; j++) {
					ISample sample = samples[j];
					ISignal signal = this.panel.sampleDataMap.getSignal(sample.getID(), this.panel.targetMeasurements.get(i).getID());
					// A missing signal becomes NaN and is passed to the ANOVA as-is.
					values[j] = signal != null ? signal.getProcessedSignal() : Float.NaN; //reference the measurement value
				}
				anova.add(values);
			}
			
			try {
				pvals[i] = (float) anova.calcPValue();
			} catch(Exception e1) {
				// A failed calculation yields NaN, and since NaN < threshold is false, that
				// measurement never enters the list.
				pvals[i] = Float.NaN;
				OneWayAnovaPanel.logger.log(Level.WARNING, "Exception", e1);
			} finally {
				anova.clear();
			}
		}

		float[] testValues; // P-Value or Q-Value
		// Convert to BH FDR q-values if selected
		if (this.panel.valueType == CorrectionMethod.BH_FDR) {
			// The BH FDR q-values are computed over all the p-values, NaN entries included.
			BhFdr bhFdr = new BhFdr(pvals);
			testValues = bhFdr.getQValue();
		} else {
			testValues = pvals;
		}

		// Create measurement list
		this.panel.testedMeasurementIDs = new ArrayList<>();
		this.panel.selectedMeasurementList = new DefaultMeasurementList();
		for (int i = 0; i < testValues.length; i++) {
			// The comparison is strict: with a threshold of 0.05, a value of 0.049 is kept, while
			// 0.05 and NaN are dropped.
			if (testValues[i] < this.panel.threshold) {
				String id = this.panel.targetMeasurements.get(i).getID();
				this.panel.testedMeasurementIDs.add(id);
				DefaultMeasurement newMeasurement = new DefaultMeasurement(id);
				// The value key is "P-value" for P_VALUE and "Q-value" otherwise.
				newMeasurement.put(this.panel.valueType.equals(CorrectionMethod.P_VALUE) ? "P-value" : "Q-value",
						Float.valueOf(testValues[i]));
				this.panel.selectedMeasurementList.add(newMeasurement);
			}
		}

		OneWayAnovaPanel.logger.info("result=" +this.panel.selectedMeasurementList.size());

		// Update results.
		Object[] columnNames = new Object[] { "#Measurements" };
		// The result table holds a single cell, the number of hits.
		Object[][] data = new Object[1][1];
		try {
			data[0][0] = this.panel.selectedMeasurementList.size();
		} catch (java.lang.ClassCastException e2) {
			data[0][0] = this.panel.selectedMeasurementList.size();
			OneWayAnovaPanel.logger.log(Level.WARNING, "ClassCastException", e2);
		}
		((ResultPanel)this.panel.rightPanel).setResult(columnNames, data);

	}
}

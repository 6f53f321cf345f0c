/*
 * Renders the cells of the PCA result table. Float values are shown right-aligned through the
 * panel's shared FORMAT, and NaN is shown as a blank cell. Each unselected row is painted with the
 * look-and-feel color Measurement.selectionColor when its first-column value is in the owning
 * panel's selectedIDSet, and white otherwise.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Color;
import java.awt.Component;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * PcaResultPanelのJTableのCellRendererです。
 */
class HighlightCellRenderer extends DefaultTableCellRenderer {

	/**
	 * IDテーブルで選択されている測定に対応した行の背景色
	 */
	private final Color SELECTED_ID_BACKGROUND_COLOR = (Color)UIManager.get("Measurement.selectionColor");

	/**
	 * 親のPcaResultPanel
	 */
	final PcaResultPanel pcaResultPanel;

	/**
	 * HighlightCellRendererを作成します。
	 * 
	 * @param pcaResultPanel 親のPcaResultPanel
	 */
	HighlightCellRenderer(PcaResultPanel pcaResultPanel) {
		this.pcaResultPanel = pcaResultPanel;
	}

	/**
	 * 各セルのレンダラ設定を行います。
	 * 
	 * @param table JTable
	 * @param value セルの値
	 * @param isSelected 選択状態としてレンダリングするならtrue
	 * @param hasFocus フォーカス状態としてレンダリングするならtrue
	 * @param row 行インデックス
	 * @param column 列インデックス
	 * @return DefaultTableCellRenderを返します。
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		// Lets the default renderer set the text, font and selection colors first; the steps below
		// only override the text, the alignment and the background of unselected rows.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value instanceof Float) {
			Float number = (Float)value;
			// NaN marks a missing value, so the cell is left empty rather than showing NaN.
			if (Float.isNaN(number.floatValue())) {
				setText("");
			} else {
				setText(PcaResultPanel.FORMAT.format(number.floatValue()));
			}
			setHorizontalAlignment(SwingConstants.RIGHT);
		}

		// One component is reused for every cell, so the background is set on both branches;
		// otherwise a highlight would carry over into later rows. Selected rows keep the table's
		// selection color.
		if (!isSelected) {
			// Column 0's value, turned into a string, is matched against the panel's selected
			// measurement IDs.
			if (pcaResultPanel.selectedIDSet.contains(Objects.toString(table.getValueAt(row, 0)))) {
				setBackground(SELECTED_ID_BACKGROUND_COLOR);
			} else {
				setBackground(Color.white);
			}
		}

		return this;
	}
}

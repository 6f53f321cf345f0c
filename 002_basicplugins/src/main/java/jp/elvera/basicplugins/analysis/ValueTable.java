/*
 * Base table for the pairwise charts; its tooltip is the plain toString of the cell under the
 * mouse, and an empty cell gets none.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.table.TableModel;

import jp.elvera.framework.ui.DefaultTable;

/**
 * {@link ComparePairsFrame}全ペア比較の相関係数、結果テーブルの基本クラス.<br>
 * セルの内容をツールチップとして表示する.
 */
class ValueTable extends DefaultTable {
	/** 親のComparePairsPlugin. */
	final ComparePairsPlugin plugin;

	/**
	 * @param plugin 親のComparePairsPlugin.
	 * @param dm 結果を{@link Object}形式で表現するモデル. 内容をツールチップとして用いる.
	 */
	ValueTable(ComparePairsPlugin plugin, TableModel dm) {
		super(dm);
		this.plugin = Objects.requireNonNull(plugin);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		Point p = e.getPoint();
		int row = this.rowAtPoint(p);
		int col = this.columnAtPoint(p);
		Object val = this.getValueAt(row, col);
		if (val == null) {
			return null;
		}
		// A NaN correlation reads NaN here, though the renderer draws it as NA.
		return val.toString();
	}
}

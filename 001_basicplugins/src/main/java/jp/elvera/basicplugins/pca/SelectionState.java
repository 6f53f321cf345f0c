package jp.elvera.basicplugins.pca;

import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 選択状態の状態を保持する<code>SelectionState</code>のクラス。
 */
public class SelectionState {
	
	/**
	 * 選択状態を保持します。
	 */
	boolean selected;

	/**
	 * 選択時の領域を示す四角形を保持します。
	 */
	private Rectangle2D bounds;
	
	/**
	 * 選択された ID の集合を保持します。
	 */
	private Set<String> selectedIds;
	
	/**
	 * 持ち主の <code>AreaPosition</code> インスタンスを保持します。
	 */
	private AreaPosition owner;

	/**
	 * <code>SelectionState</code> を生成します。
	 * @param owner 持ち主
	 * @param selectedState 初期の選択状態
	 */
	SelectionState(AreaPosition owner, boolean selectedState) {
		// The owner is fixed for the life of the state; there is no setter.
		this.owner = owner;
		this.selected = selectedState;
		// The set starts empty and only grows; no method here removes IDs.
		this.selectedIds = new HashSet<>();
	}
	
	/**
	 * 選択状態を示す <code>boolean</code> 値を返します。
	 * @return 選択状態
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * 新しい選択状態を設定します。
	 * @param selected 新しい選択状態
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 選択時の領域を示す四角形を返します。
	 * @return 選択時の領域を示す四角形を返します。
	 */
	public Rectangle2D getBounds() {
		return bounds;
	}

	/**
	 * 選択時の領域を示す四角形を保存します。
	 * @param bounds 選択時の領域を示す四角形
	 */
	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	/**
	 * ID を選択状態に追加します。
	 * @param id 追加する ID
	 */
	public void addSelectedId(String id) {
		this.selectedIds.add(id);
	}
	
	/**
	 * 選択された ID の変更不可の集合を返します。
	 * @return 選択された ID の集合
	 */
	public Set<String> getSelectedIds() {
		// Callers get a read-only view, not a copy, so IDs added later show through it.
		return Collections.unmodifiableSet(selectedIds);
	}
	
	/**
	 * 持ち主を返します。
	 * @return 持ち主
	 */
	public AreaPosition getOwner() {
		return owner;
	}
}

/*
 * Base for the save actions, holding the overwrite dialog texts and a name check over a folder's
 * children.
 */
package jp.elvera.basicplugins.comparison;

import java.util.Objects;

import javax.swing.AbstractAction;

import jp.elvera.framework.model.SeriesItemTreeNode;

abstract class SaveListAction extends AbstractAction {
	final static String OVERWRITE_CONFIRMATION_DIALOG_TITLE = "Saving Lists";
	final static String OVERWRITE_CONFIRMATION_MESSAGE_PATTERN = "\"{0}\" already exists.\nAre you sure you want to overwrite?";

	/**
	 * Starts disabled.
	 */
	SaveListAction(String title) {
		super(title);
		setEnabled(false);
	}

	/**
	 * Only direct children are compared, by exact name, so deeper nodes are not searched.
	 */
	final boolean alreadyExists(final SeriesItemTreeNode parentNode, final String listName) {
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			final SeriesItemTreeNode childNode = (SeriesItemTreeNode)parentNode.getChildAt(i);
			if (Objects.equals(listName, childNode.getName())) {
				return true;
			}
		}
		return false;
	}
}

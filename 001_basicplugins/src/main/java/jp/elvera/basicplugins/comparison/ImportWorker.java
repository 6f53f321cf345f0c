/*
 * Adds saved comparison lists to the series tree inside a folder named after the list name. The
 * background step does nothing, so done() does all the work on the event dispatch thread. It
 * replaces any folder with the same name, reads each group's DEG or filter-passing list back from
 * its cache file, and adds it under the folder. The save actions show a mouse interceptor before
 * execute(), and done() always hides it.
 */
package jp.elvera.basicplugins.comparison;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

import jp.elvera.framework.io.PersistentExternalizable;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

final class ImportWorker extends SwingWorker<Void, Void> {
	private final ISeries series;
	private final SeriesItemTreeNode parentNode;
	private final String listName;
	private final List<GroupComparison> entries;
	/**
	 * True saves the DEG lists and false saves the filter-passing lists.
	 */
	private final boolean saveDegs;
	final CompareOneToAllFrame owner;

	ImportWorker(CompareOneToAllFrame owner, ISeries series, SeriesItemTreeNode parentNode, String listName, List<GroupComparison> entries, boolean saveDegs) {
		this.owner = owner;
		this.series = series;
		this.parentNode = parentNode;
		this.listName = listName;
		this.entries = entries;
		this.saveDegs = saveDegs;
	}

	protected Void computeResult() {
		return null;
	}

	@Override
	protected Void doInBackground() {
		return computeResult();
	}

	/**
	 * Continuous-change mode is on for the whole import, and finally turns it off whatever
	 * happens.
	 */
	@Override
	protected void done() {
		series.setInContinuousChanging(true);
		SeriesItemTreeNode rootNode = null;
		try {
			get();
			// すでにフォルダがある場合は削除
			SeriesItemTreeNode.stream(parentNode.children())
					.filter((node) -> Objects.equals(node.getName(), listName))
					.findFirst()
					.ifPresent((node) -> {
						// The old folder's measurement lists are removed from the series before
						// the folder node itself.
						series.removeExistingMeasurementLists(node);
						series.remove(node);
					});
			// 新しくフォルダを作成（リスト名と同じ）
			series.addWithoutSavingTreeNode(listName, parentNode);
			// The folder just added is found again by name among the parent's children, and get()
			// assumes the add created it.
			final SeriesItemTreeNode folderNode = SeriesItemTreeNode.stream(parentNode.children()).filter((child) -> Objects.equals(child.getName(), listName)).findFirst().get();
			rootNode = folderNode;
			// パラメータ
			final AnalysisParameters parameters = owner.parametersPanel.getModel();
			// 群ごとにリストを保存
			Arrays.stream(parameters.getDataset().getSampleGroups()).forEach((group) -> {
				// Only comparisons of this group against the current reference group count, and
				// with several matches the first in list order is used.
				final Optional<GroupComparison> optional = entries.parallelStream()
						.filter((c) -> group.equals(c.getGroup()) && parameters.getSampleGroup().equals(c.getReferenceGroup()))
						.findFirst();
				if (!optional.isPresent()) {
					return;
				}
				final DefaultMeasurementList measurementList = new DefaultMeasurementList();
				final GroupComparison comparison = optional.get();
				// A group whose chosen list is empty is skipped, so no empty lists are created.
				if (saveDegs) {
					if (0 == comparison.getDegCount()) {
						return;
					}
					PersistentExternalizable.deserialize(measurementList, comparison.getDegFile());
				} else {
					if (0 == comparison.getFpgCount()) {
						return;
					}
					PersistentExternalizable.deserialize(measurementList, comparison.getFpgFile());
				}
				// The list read back is copied into a list with a null ID and the same name, which
				// the series adds under the folder.
				final DefaultMeasurementList newList = new DefaultMeasurementList(null, measurementList.getName());
				newList.addAll(measurementList);
				series.addWithoutSavingTreeNode(newList, folderNode);
			});
			// The tree is saved once, after all lists are added.
			series.saveTreeNode();
		} catch (CancellationException e) {
			// On cancellation, whatever folder was built is deleted.
			CompareOneToAllPlugin.logger.log(Level.INFO, "The worker has been cancelled.", e);
			deleteNode(rootNode);
		} catch (InterruptedException e) {
			CompareOneToAllPlugin.logger.log(Level.INFO, "The worker has been interrupted.", e);
		} catch (ExecutionException ex) {
			// A failure in the background step is logged and its cause rethrown inside a
			// RuntimeException, and nothing is deleted here.
			final Throwable cause = ex.getCause();
			CompareOneToAllPlugin.logger.log(Level.WARNING, "The worker failed because of an unexpected reason.", cause);
			throw new RuntimeException(cause);
		} catch (Exception e) {
			// Any other failure removes whatever was built and is then rethrown.
			CompareOneToAllPlugin.logger.log(Level.SEVERE, "Failed to import", e);
			deleteNode(rootNode);
			throw new RuntimeException(e);
		} finally {
			series.setInContinuousChanging(false);
			FrameworkComponentUtilities.hideMouseInterceptor();
		}
	}

	/**
	 * Deletes every measurement list below the node, depth first, then removes the node and saves
	 * the tree. A null node is ignored.
	 */
	private void deleteNode(final SeriesItemTreeNode node) {
		if (null == node) {
			return;
		}
		SeriesItemTreeNode.stream(node.depthFirstEnumeration())
				.filter(SeriesItemTreeNode::isKindOfMeasurementList)
				.forEach((child) -> {
					series.delete(series.getMeasurementList(child.getID()));
				});
		node.removeAllChildren();
		series.remove(node);
		series.saveTreeNode();
	}
}

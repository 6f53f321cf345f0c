/*
 * Writes the cached comparison results as Measurement Lists into the series tree, in a new folder
 * under the chosen parent node. doInBackground only logs, so all tree edits happen in done() on
 * the event thread while the series is in continuous-change mode. The new folder holds one
 * subfolder per reference group, named "Comparing to [group]". Each subfolder holds one list per
 * case group whose DEG or filter passing count is non-zero, read back from that comparison's
 * cached file. On any failure, the partly built folder and its lists are deleted before the error
 * is logged or rethrown.
 */
package jp.elvera.basicplugins.comparison;

import java.text.MessageFormat;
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
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

/**
 * <p>
 * This is the class to register Measurement Lists as a proper SeriesItemTree
 * structure.
 * </p>
 */
final class SaveListsWorker extends SwingWorker<Void, Object> {

	private final ISeries series;
	private final IDataset dataset;
	private final SeriesItemTreeNode parentNode;
	private final String listName;
	private final List<GroupComparison> comparisons;
	/**
	 * True saves DEG lists, false saves filter passing lists.
	 */
	private final boolean useDeg;

	SaveListsWorker(ComparePairsFrame frame, ISeries series, IDataset dataset,
			SeriesItemTreeNode parentNode, String listName,
			List<GroupComparison> comparisons, boolean useDeg) {
		this.series = series;
		this.dataset = dataset;
		this.parentNode = parentNode;
		this.listName = listName;
		this.comparisons = comparisons;
		this.useDeg = useDeg;
	}

	private Void logStart() {
		ComparePairsPlugin.logger.info("Started " + comparisons.size() + " Measurement Lists.");
		return null;
	}

	@Override
	protected Void doInBackground() {
		return logStart();
	}

	@Override
	protected void done() {
		// Paired with the reset in finally, so the series leaves continuous-change mode even when
		// saving fails.
		series.setInContinuousChanging(true);

		SeriesItemTreeNode createdFolder = null;
		try {
			get();

			// Replace an existing folder of the same name.
			SeriesItemTreeNode.stream(parentNode.children()) //
					.filter(n -> Objects.equals(n.getName(), listName)) //
					.findFirst().ifPresent(n -> {
						series.removeExistingMeasurementLists(n);
						series.remove(n);
					});
			// The new node is not taken from this call; it is found again by name among the
			// parent's children just below.
			series.addWithoutSavingTreeNode(listName, parentNode);

			final SeriesItemTreeNode createdTree = SeriesItemTreeNode.stream(parentNode.children()) //
					.filter(n -> Objects.equals(n.getName(), listName)) //
					.findFirst().get();
			createdFolder = createdTree;

			final ISampleGroup[] groups = dataset.getSampleGroups();
			// Each dataset group is tried both as reference and as case. E.g. groups A, B and C
			// compared only to A produce lists under "Comparing to [A]", and the empty B and C
			// folders are removed further down.
			Arrays.stream(groups).forEach(referenceGroup -> {

				final String groupFolderName = MessageFormat.format("Comparing to [{0}]", referenceGroup.getName());
				series.addWithoutSavingTreeNode(groupFolderName, createdTree);

				final SeriesItemTreeNode groupFolder = SeriesItemTreeNode
						.stream(createdTree.children()) //
						.filter(n -> Objects.equals(groupFolderName, n.toString())) //
						.findFirst().get();

				Arrays.stream(groups).forEach(caseGroup -> {
					final Optional<GroupComparison> opt = comparisons
							.parallelStream().filter(comp -> //
							referenceGroup.equals(comp.getReferenceGroup()) && caseGroup.equals(comp.getGroup())).findFirst();
					// Pairs with no computed comparison are skipped, so no list node is created
					// for them.
					if (!opt.isPresent()) {
						return;
					}

					final DefaultMeasurementList storedList = new DefaultMeasurementList();
					final GroupComparison comp = opt.get();
					if (useDeg) {
						// An empty result has no list worth saving, so the pair is skipped before
						// its file is read.
						if (0 == comp.getDegCount()) {
							return;
						}
						PersistentExternalizable.deserialize(storedList, comp.getDegFile());
					} else {
						if (0 == comp.getFpgCount()) {
							return;
						}
						PersistentExternalizable.deserialize(storedList, comp.getFpgFile());
					}

					// Only the name and elements of the stored list are carried into a new list,
					// which is then added under the group folder.
					final DefaultMeasurementList namedList = new DefaultMeasurementList(null, storedList.getName());
					namedList.addAll(storedList);
					series.addWithoutSavingTreeNode(namedList, groupFolder);
				});

				// A folder that received no list is dropped, so only reference groups with results
				// appear.
				if (groupFolder.isLeaf()) {
					series.remove(groupFolder);
				}
			});
			// The tree is saved once at the end, after all the additions made without saving.
			series.saveTreeNode();

		} catch (CancellationException e) {
			ComparePairsPlugin.logger.log(Level.INFO, "The worker has been cancelled.", e);
			// createdFolder is still null if the failure came before the folder was created, and then
			// nothing is removed.
			removeFailedLists(createdFolder);
		} catch (InterruptedException e) {
			ComparePairsPlugin.logger.log(Level.INFO, "The worker has been interrupted.", e);
			removeFailedLists(createdFolder);
		} catch (ExecutionException e) {
			final Throwable cause = e.getCause();
			ComparePairsPlugin.logger.log(Level.WARNING, "The worker failed because of an unexpected reason.", cause);
			removeFailedLists(createdFolder);
			// Rethrown after cleanup so the failure reaches the caller; the finally block still
			// leaves continuous-change mode and hides the interceptor.
			throw new RuntimeException(cause);

		} catch (Exception e) {
			ComparePairsPlugin.logger.log(Level.SEVERE, "The worker failed because of an unexpected reason.", e);

			removeFailedLists(createdFolder);
			throw new RuntimeException(e);
		} finally {

			series.setInContinuousChanging(false);

			FrameworkComponentUtilities.hideMouseInterceptor();
			ComparePairsPlugin.logger.info("Finished " + comparisons.size() + " Measurement Lists.");
		}
	}

	private void removeFailedLists(SeriesItemTreeNode folder) {
		if (folder == null) {
			return;
		}

		// Every Measurement List inside the folder, at any depth, is deleted from the series
		// before the folder node itself is removed and the tree saved.
		SeriesItemTreeNode.stream(folder.depthFirstEnumeration()) //
				.filter(SeriesItemTreeNode::isKindOfMeasurementList) //
				.forEach(n -> {
					series.delete(series.getMeasurementList(n.getID()));
				});

		folder.removeAllChildren();
		series.remove(folder);
		series.saveTreeNode();
	}
}

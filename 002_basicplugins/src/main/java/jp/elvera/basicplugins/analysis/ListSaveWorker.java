/*
 * Saves per-comparison result lists into a new folder of a series. The background step computes
 * nothing, so all tree work runs in done(). It removes any sibling folder with the same name,
 * creates an empty folder, then loads each matching result's serialized file into a new
 * measurement list under it and saves the tree once. A failure after the folder exists removes the
 * partial folder. The series is flagged as changing throughout, and the mouse interceptor shown by
 * the calling action is hidden at the end.
 */
package jp.elvera.basicplugins.analysis;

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

final class ListSaveWorker extends SwingWorker<Void, Void> {
	
	final StatisticsConfig owner;
	private final ISeries series;
	private final SeriesItemTreeNode parentNode;
	private final String name;
	private final List<DegResult> results;
	/**
	 * true saves DEG lists using degFile and degCount; false saves filter-passing lists using
	 * filterFile and filterCount.
	 */
	private final boolean deg;
	
	ListSaveWorker(StatisticsConfig owner, ISeries series, SeriesItemTreeNode parentNode, String name, List<DegResult> results, boolean deg) {
		super();
		this.owner = Objects.requireNonNull(owner);
		this.series = series;
		this.parentNode = parentNode;
		this.name = name;
		this.results = results;
		this.deg = deg;
	}
	
	/**
	 * Nothing is produced here, so get() in done only reports cancellation, interruption or
	 * failure.
	 */
	protected Void computeResult() {
		return null;
	}
	
	@Override
	protected void done() {
		// The finally block clears this flag again whether done() returns or throws.
		series.setInContinuousChanging(true);
		// Remains null until the new folder exists; discardNode ignores null, so failures before
		// that point remove nothing.
		SeriesItemTreeNode targetNode = null;
		try {
			// Get the imported result
			get();
			
			// Remove existing folder having the same name.
			SeriesItemTreeNode.stream(parentNode.children()).filter(node -> Objects.equals(node.getName(), name)).findFirst().ifPresent(node -> {
				// Measurement lists held under the old folder are removed before the folder node
				// itself.
				series.removeExistingMeasurementLists(node);
				series.remove(node);
			});
			
			// Create an empty folder
			series.addWithoutSavingTreeNode(name, parentNode);
			// Finds the new folder by name among the parent's children, taking the first match.
			// The get() relies on the preceding add having created that child.
			final SeriesItemTreeNode finalTargetNode = SeriesItemTreeNode.stream(parentNode.children()).filter(node -> Objects.equals(node.getName(), name)).findFirst().get();
			targetNode = finalTargetNode;
			
			// Import the lists into the folder
			final AnalysisParameters parameters = owner.parametersPanel.getModel();
			// Parameters are read again from the panel at save time. Each dataset group gets a
			// list only if a result compares it against the reference group and has a non-zero
			// count for the chosen kind.
			Arrays.stream(parameters.getDataset().getSampleGroups()).forEach(group -> {
				final Optional<DegResult> comparisonOpt = this.results.parallelStream().filter(result -> group.equals(result.getSampleGroup()) && parameters.getSampleGroup().equals(result.getComparisonGroup())).findFirst();
				if (!comparisonOpt.isPresent()) return;
				
				final DefaultMeasurementList listToSave = new DefaultMeasurementList();
				final DegResult comparison = comparisonOpt.get();
				if (deg) {
					if (0 == comparison.getDegCount()) return;
					PersistentExternalizable.deserialize(listToSave, comparison.getDegFile());
				} else {
					if (0 == comparison.getFilterCount()) return;
					PersistentExternalizable.deserialize(listToSave, comparison.getFilterFile());
				}
				// Copies the deserialized items into a fresh list that keeps the stored name, and
				// that fresh list is what goes into the folder.
				final DefaultMeasurementList list = new DefaultMeasurementList(null, listToSave.getName());
				list.addAll(listToSave);
				series.addWithoutSavingTreeNode(list, finalTargetNode);
			});
			// Saved once after all lists are added.
			series.saveTreeNode();
		} catch(CancellationException e) {
			// Cancellation and interruption are logged and end the save without rethrowing.
			Logs.logger.log(Level.INFO, "The worker has been cancelled.", e);
			discardNode(targetNode);
			return;
		} catch (InterruptedException e) {
			Logs.logger.log(Level.INFO, "The worker has been interrupted.", e);
			return;
		} catch (ExecutionException e) {
			// get() runs before any tree change, so a background failure leaves no folder; the
			// cause is logged and rethrown as a RuntimeException.
			final Throwable cause = e.getCause();
			Logs.logger.log(Level.WARNING, "The worker failed because of an unexpected reason.", cause);
			throw new RuntimeException(cause);
		} catch(Exception e) {
			// Any other failure while editing the tree removes the partial folder and is rethrown.
			Logs.logger.log(Level.SEVERE, "Failed to import", e);
			discardNode(targetNode);
			throw new RuntimeException(e);
		} finally {
			series.setInContinuousChanging(false);
			FrameworkComponentUtilities.hideMouseInterceptor();
		}
	}
	
	/**
	 * Deletes every measurement list under the folder in depth-first order, then the child nodes,
	 * then the folder itself, and saves the tree.
	 */
	private void discardNode(SeriesItemTreeNode targetNode) {
		if (null == targetNode) return;
		SeriesItemTreeNode.stream(targetNode.depthFirstEnumeration()).filter(SeriesItemTreeNode::isKindOfMeasurementList).forEach(n -> {
			series.delete(series.getMeasurementList(n.getID()));
		});
		targetNode.removeAllChildren();
		
		series.remove(targetNode);
		series.saveTreeNode();
	}
	
	@Override
	protected Void doInBackground() {
		return computeResult();
	}
	
}

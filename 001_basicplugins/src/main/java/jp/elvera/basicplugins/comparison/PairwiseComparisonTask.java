/*
 * Runs the all-pairs comparison in the background through AnalysisWorker hooks and publishes the
 * result to ComparePairsFrame. The constructor copies the settings from the frame's parameter
 * panel and configures the signal calculators and filters, so the run uses the settings in force
 * when Run was pressed. Every sample group of the dataset is compared with the others, and
 * progress events are forwarded to the frame's progress bar. done hands the results to the table,
 * charts and overlaps panel and decides which save actions to enable.
 */
package jp.elvera.basicplugins.comparison;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

import org.apache.commons.collections4.map.MultiKeyMap;

final class PairwiseComparisonTask extends AnalysisWorker {

	private final IMeasurementList measurements;
	private final IDataset dataset;
	private final FilterAction filterAction;
	private final List<SampleMeasurementFilter> conditions;
	private final CorrectionMethod correction;

	final ComparePairsFrame frame;


	PairwiseComparisonTask( ComparePairsFrame frame ) {

		super();
		this.frame = frame;

		var parameters = frame.parametersPanel.getModel();
		measurements = parameters.getMeasurementList();
		dataset = parameters.getDataset();
		filterAction = parameters.getFilterType();
		conditions = parameters.getFilters();
		correction = parameters.getPValueType();

		setSignalCalculators( measurements.getSeries().getSampleSignalMap(), parameters.getStatisticalTestMethod() );
		setFilters( parameters.isFoldChange(), parameters.getFoldChangeThreshold(), parameters.getFoldChangeMode(), parameters.isStatisticalTest(), correction, parameters.getAlpha() );

		addPropertyChangeListener( e -> {
			if ( "progress".equals( e.getPropertyName() ) ) {
				frame.progressBar.setValue( (int)e.getNewValue() );
			}
		} );

	}


	@Override
	protected String getAnalysisName() {
		return "Compare All Pairs";
	}


	@Override
	protected int getTotalCount() {

		var n = dataset.getSampleGroups().length;

		// Number of unordered pairs of sample groups
		return ( n - 1 ) * n / 2;

	}


	@Override
	protected boolean isCacheEnabled() {
		// done also uses this to decide the save actions and whether the limit label is shown.
		return frame.isWithinSampleGroupLimit();
	}


	@Override
	protected CorrectionMethod getFdrMethod() {
	    return correction;
	}


	@Override
	protected FilterAction getFilterMode() {
		return filterAction;
	}


	@Override
	protected List<SampleMeasurementFilter> getFilterConditions() {
		return conditions;
	}


	@Override
	protected IMeasurementList getMeasurementList() {
		return measurements;
	}


	@Override
	protected ISampleGroup[] getSampleGroups() {
		return dataset.getSampleGroups();
	}


	@Override
	protected ISampleGroup[] getCompareGroups() {
		return dataset.getSampleGroups();
	}


	@Override
	protected void done() {

		try {

			frame.resultList = get();
	        var resultMap = new MultiKeyMap<ISampleGroup, GroupComparison>();
	        // Keys are (group, reference group), the order DegChartPanel and PairSelectionTable
	        // use for lookups; both charts receive this same map.
	        frame.resultList.forEach( d -> resultMap.put( d.getGroup(), d.getReferenceGroup(), d ) );

			var parameters = frame.parametersPanel.getModel();

			frame.resultTablePanel.setResults( parameters, frame.resultList );

			frame.degChartPanel.setResults( parameters, resultMap );
			frame.correlationChartPanel.setResults( dataset.getSampleGroups(), resultMap );

			// geneCounts comes from the worker; the second value is the number of comparisons with
			// at least one DEG.
			frame.overlapsPanel.getModel().setData( geneCounts, (int)frame.resultList.parallelStream().filter( r -> 0 < r.getDegCount() ).count() );

			// Saving filter-passing lists also needs at least one filter condition, and each
			// action needs some comparison with a positive count.
			frame.saveFilterPassingListsAction.setEnabled( isCacheEnabled() && ( !conditions.isEmpty() ) && ( frame.resultList.parallelStream().anyMatch( r -> 0 < r.getFpgCount() ) ) );
			frame.saveDEGListsAction.setEnabled( isCacheEnabled() && ( frame.resultList.parallelStream().anyMatch( r -> 0 < r.getDegCount() ) ) );

		} catch ( InterruptedException e ) {
			ComparePairsPlugin.logger.log( Level.INFO, "Catch InterruptedException.", e );
			return;
		} catch ( ExecutionException e ) {
			// The cause is logged and rethrown unchecked, after the finally block has hidden the
			// progress bar and the mouse interceptor.
			var t = e.getCause();
			ComparePairsPlugin.logger.log( Level.WARNING, "Catch ExecutionException.", t );
			throw new RuntimeException( t );
		} finally {
			frame.progressBar.setVisible( false );
			frame.maxSampleGroupLabel.setVisible( !isCacheEnabled() );
			// Pairs with the showMouseInterceptor call in RunAction, so input is unblocked on
			// every outcome.
			FrameworkComponentUtilities.hideMouseInterceptor();
			ComparePairsPlugin.logger.fine( "Compare All Pairs finished." );
		}

	}

}

/*
 * Holds the state behind an overlap panel: a count per measurement ID, a total, two documents for
 * the min and max count, and the preview and save button models. setData loads the counts and
 * fills the fields. Each edit then triggers updateOverlaps, which parses both bounds, collects the
 * IDs whose count falls in the inclusive range and enables the buttons when that set is non-empty.
 * buildMeasurementList turns the current set into a list.
 */
package jp.elvera.basicplugins.comparison;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurementList;

class OverlapFilterModel {

    private static final Logger logger = Logger.getLogger(
            OverlapFilterModel.class.getName());

    private final Document minDocument = new PlainDocument();
    private final Document maxDocument = new PlainDocument();
    private final ButtonModel     previewButtonModel = new DefaultButtonModel();
    private final ButtonModel     saveButtonModel    = new DefaultButtonModel();

    private final Set<String>     overlapIds      = new HashSet<>();
    private final EventListenerList listeners       = new EventListenerList();

    /**
     * Held by reference from setData and not copied, so reset clears the caller's map in place.
     */
    private Map<String, Integer>  degCounts;
    private int                   totalCount;

    OverlapFilterModel() {
        final OverlapDocumentListener documentListener = new OverlapDocumentListener(this);
        minDocument.addDocumentListener(documentListener);
        maxDocument.addDocumentListener(documentListener);
    }

    /**
     * Runs on each document event, so partial states fail parsing and only disable the buttons,
     * leaving overlapIds as it was. Examples are an empty field while typing, or the max field
     * while setData fills the min field.
     */
    final void updateOverlaps() {
        final int minCount;
        final int maxCount;
        try {
            minCount = Integer.parseInt(minDocument.getText(0, minDocument.getLength()));
            maxCount = Integer.parseInt(maxDocument.getText(0, maxDocument.getLength()));
        } catch (BadLocationException | NumberFormatException e) {
            setButtonsEnabled(false);
            return;
        }

        // The range must start at 1 or above and lie within the total count
        if (minCount < 1 || totalCount < maxCount || maxCount < minCount) {
            setButtonsEnabled(false);
            return;
        }

        // The set is rebuilt from scratch with both bounds inclusive: bounds 2..3 and counts a=1,
        // b=2, c=3 give {b, c}.
        overlapIds.clear();
        degCounts.forEach((measurementID, degCount) ->  {
            if (minCount <= degCount && degCount <= maxCount) {
                overlapIds.add(measurementID);
            }
        });
        setButtonsEnabled(!overlapIds.isEmpty());
        Arrays.stream(listeners.getListeners(ChangeListener.class)).forEach(listener ->
            listener.stateChanged(new ChangeEvent(this)));
    }

    private void setButtonsEnabled(final boolean enabled) {
        Stream.of(previewButtonModel, saveButtonModel).forEach(button ->
            button.setEnabled(enabled));
    }

    Document getMinDocument() {
        return minDocument;
    }

    Document getMaxDocument() {
        return maxDocument;
    }

    ButtonModel getPreviewButtonModel() {
        return previewButtonModel;
    }

    ButtonModel getSaveButtonModel() {
        return saveButtonModel;
    }

    /**
     * When a field holds text, removing it fires the document listener; the empty field then fails
     * parsing in updateOverlaps and disables both buttons.
     */
    void reset() {
        try {
            minDocument.remove(0, minDocument.getLength());
            maxDocument.remove(0, maxDocument.getLength());
            if (degCounts != null) {
                degCounts.clear();
            }
        } catch (final BadLocationException e) {
            logger.log(Level.SEVERE, "Failed to reset documents", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * reset runs before the new map is stored, so it clears the previous map and not the new one.
     * The default minimum is Math.min(totalCount, 1): 1 for a total of 5, and 0 for a total of 0,
     * which then fails the minCount < 1 check.
     */
    void setData(final Map<String, Integer> degCounts,
            final int totalCount) {
        reset();
        this.degCounts = degCounts;
        this.totalCount        = totalCount;
        try {
            minDocument.insertString(0, Integer.toString(Math.min(totalCount, 1)), null);
            maxDocument.insertString(0, Integer.toString(totalCount), null);
        } catch (final BadLocationException e) {
            logger.log(Level.SEVERE, "Failed to reset documents", e);
            throw new RuntimeException(e);
        }
        Arrays.stream(listeners.getListeners(ChangeListener.class)).forEach(listener ->
            listener.stateChanged(new ChangeEvent(this)));
    }

    /**
     * Reads the map given to setData, so it needs setData to have run first.
     */
    boolean isEmpty() {
        return degCounts.isEmpty();
    }

    int getOverlapCount() {
        return overlapIds.size();
    }

    /**
     * Builds a new list of measurements from the current overlap IDs. The order is not defined.
     */
    IMeasurementList buildMeasurementList() {
        final DefaultMeasurementList measurementList = new DefaultMeasurementList();
        measurementList.addAll(overlapIds.parallelStream()
                .map(DefaultMeasurement::new)
                .collect(Collectors.toSet()));
        return measurementList;
    }

    void addChangeListener(final ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

}

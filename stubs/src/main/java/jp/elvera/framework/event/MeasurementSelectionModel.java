// Stand-in for the absent host API: the measurement selection a series shares with all views.
package jp.elvera.framework.event;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * A set of selected measurement IDs. Every change that alters the set is followed by
 * {@code selectionChanged} to each listener, with this model as the event source.
 */
public class MeasurementSelectionModel {

	private final Set<String> selection = new LinkedHashSet<>();
	private final EventListenerList listeners = new EventListenerList();

	/** A copy of the selected IDs; the caller may keep and modify it. */
	public synchronized Collection<String> getSelection() {
		return new LinkedHashSet<>(selection);
	}

	public synchronized boolean isSelectionEmpty() {
		return selection.isEmpty();
	}

	public void clearSelection() {
		boolean changed;
		synchronized (this) {
			changed = !selection.isEmpty();
			selection.clear();
		}
		fireIf(changed);
	}

	/** The selection becomes exactly {@code ids}. */
	public void replaceSelection(Collection<String> ids) {
		boolean changed;
		synchronized (this) {
			Set<String> next = new LinkedHashSet<>(ids);
			changed = !next.equals(selection);
			selection.clear();
			selection.addAll(next);
		}
		fireIf(changed);
	}

	/** Same as {@link #replaceSelection(Collection)}. */
	public void setSelection(Collection<String> ids) {
		replaceSelection(ids);
	}

	/** Adds {@code ids} to the selection. */
	public void select(Collection<String> ids) {
		boolean changed;
		synchronized (this) {
			changed = selection.addAll(ids);
		}
		fireIf(changed);
	}

	public void addMeasurementSelectionListener(MeasurementSelectionListener listener) {
		listeners.add(MeasurementSelectionListener.class, listener);
	}

	public void removeMeasurementSelectionListener(MeasurementSelectionListener listener) {
		listeners.remove(MeasurementSelectionListener.class, listener);
	}

	private void fireIf(boolean changed) {
		if (!changed) {
			return;
		}
		MeasurementSelectionEvent event = new MeasurementSelectionEvent(this);
		for (MeasurementSelectionListener l : listeners.getListeners(MeasurementSelectionListener.class)) {
			l.selectionChanged(event);
		}
	}
}

// Stand-in for the absent host API: an empty AncestorListener to override selectively.
package jp.elvera.framework.event;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public abstract class AncestorAdapter implements AncestorListener {

	@Override
	public void ancestorAdded(AncestorEvent event) {
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}
}

/*
 * Re-packs the panel's enclosing window whenever the watched component is shown or hidden, so the
 * window resizes to fit the controls that are visible now.
 */
package jp.elvera.basicplugins.filter;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Objects;

import javax.swing.SwingUtilities;

/**
 * ウィンドウの大きさを自動でセットするリスナー
 */
class WindowPackListener extends ComponentAdapter {

    private final FilterPanel panel;

    WindowPackListener(final FilterPanel panel) {
        super();
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    public void componentShown(ComponentEvent e) {
        packWindow();
    }

    /** {@inheritDoc} */
    @Override
    public void componentHidden(ComponentEvent e) {
        packWindow();
    }

    /**
     * ウィンドウの大きさを調整する。
     */
    private void packWindow() {
        final Window window = SwingUtilities.getWindowAncestor(panel);
        // Packing sizes the window to its components' preferred sizes.
        window.pack();
    }
}

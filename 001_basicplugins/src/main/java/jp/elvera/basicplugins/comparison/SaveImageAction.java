/*
 * Saves the table as a PNG picked through a file dialog. saveImage offers only a PNG filter, with
 * basename.png as the default name. It checks the chosen path by creating the file, then writes
 * the picture from renderImage, which paints the table at its current size into an image.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import jp.elvera.framework.ui.AdvancedFileChooser;

class SaveImageAction extends AbstractAction {
    SaveImageAction(final JTable table, final String basename) {
        this.table = table;
        this.putValue(SHORT_DESCRIPTION, "Save Image");
        this.putValue(LARGE_ICON_KEY, UIManager.getIcon("subio.saveImageIcon"));
        this.basename = basename;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        saveImage();
    }

    private void saveImage() {
        final AdvancedFileChooser fileChooser = new AdvancedFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        final FileNameExtensionFilter filter = new FileNameExtensionFilter("PNG File(*.png)", "png");
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setExtensionFilterRequiredOnSaving(filter);
        fileChooser.setSelectedFile(new File(basename + ".png"));

        // Cancelling or closing the dialog returns without saving.
        if (fileChooser.showSaveDialog(table) != JFileChooser.APPROVE_OPTION) return;

        final File file = fileChooser.getSelectedFile();
        try {
            // createNewFile returns false for a file that already exists and throws only when the
            // path cannot be made. A throw shows a warning and reopens the dialog by calling
            // saveImage again, so the user retries until the name is valid or they cancel.
            file.createNewFile();
        } catch(final Exception e1) {
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(table), "The file name is not valid.", fileChooser.getDialogTitle(), JOptionPane.WARNING_MESSAGE);
            saveImage();
            return;
        }

        try {
            ImageIO.write((RenderedImage) renderImage(), "png", file);
        } catch (final IOException e) {
            logger.log(Level.WARNING, "Failed to save file: " + file.getPath(), e);
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(table), "The image could not be saved as \"" + file.getName() + "\".", "Error", JOptionPane.WARNING_MESSAGE);
        }
    }

    private Image renderImage() {
        // The image matches the table's own size, so it holds rows scrolled out of view but not
        // the column header, which is a separate component.
        final Image img = table.createImage(table.getWidth(), table.getHeight());
        final Graphics graphics = img.getGraphics();
        table.print(graphics);
        // The graphics are released once painting is done, before the image is returned.
        graphics.dispose();
        return img;
    }

    private static final Logger logger = Logger.getLogger(SaveImageAction.class.getName());
    private final String basename;
    private final JTable table;
}

// Stand-in for the absent host API: a file chooser that can enforce an extension on saving.
package jp.elvera.framework.ui;

import java.awt.Component;
import java.io.File;
import java.util.Locale;
import java.util.function.Function;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class AdvancedFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/** Test hook: when set, showSaveDialog shows nothing and takes this answer (a file approves, null cancels). */
	public static Function<AdvancedFileChooser, File> testAnswer;

	private FileNameExtensionFilter requiredFilter;

	/** After approval the selected file ends with the filter's first extension, appended if missing. */
	public void setExtensionFilterRequiredOnSaving(FileNameExtensionFilter filter) {
		this.requiredFilter = filter;
	}

	@Override
	public int showSaveDialog(Component parent) {
		if (testAnswer == null) {
			return super.showSaveDialog(parent);
		}
		File answer = testAnswer.apply(this);
		if (answer == null) {
			return CANCEL_OPTION;
		}
		setSelectedFile(answer);
		requireExtension();
		return APPROVE_OPTION;
	}

	@Override
	public void approveSelection() {
		requireExtension();
		super.approveSelection();
	}

	private void requireExtension() {
		File file = getSelectedFile();
		if (requiredFilter == null || file == null) {
			return;
		}
		String name = file.getName().toLowerCase(Locale.ROOT);
		for (String extension : requiredFilter.getExtensions()) {
			if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
				return;
			}
		}
		setSelectedFile(new File(file.getParentFile(), file.getName() + "." + requiredFilter.getExtensions()[0]));
	}
}

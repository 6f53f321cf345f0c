// Stand-in for the absent host API: a plug-in's settings file.
package jp.elvera.plugins.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.io.FileHandler;

public class PluginConfigWrapper {

	private static final Logger logger = Logger.getLogger(PluginConfigWrapper.class.getName());

	private final Path file;
	private final PropertiesConfiguration config = new PropertiesConfiguration();

	/** Loads the file if it exists; a missing or unreadable file means defaults. */
	public PluginConfigWrapper(Path settingsFile) {
		this.file = settingsFile;
		if (Files.isRegularFile(settingsFile)) {
			try {
				new FileHandler(config).load(settingsFile.toFile());
			} catch (ConfigurationException e) {
				logger.log(Level.WARNING, "Cannot read " + settingsFile, e);
			}
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return config.getBoolean(key, defaultValue);
	}

	/** Sets the value and saves the file at once, creating its folder. */
	public void setProperty(String key, Object value) {
		config.setProperty(key, value);
		try {
			Files.createDirectories(file.toAbsolutePath().getParent());
			new FileHandler(config).save(file.toFile());
		} catch (IOException | ConfigurationException e) {
			logger.log(Level.WARNING, "Cannot write " + file, e);
		}
	}

	public PropertiesConfiguration getConfig() {
		return config;
	}
}

// Stand-in for the absent host API: the host's folders.
package jp.elvera.framework.io;

import java.nio.file.Paths;

/**
 * Both folders lie under one base directory, the system property {@code jp.elvera.home} (default
 * {@code ${user.home}/.elvera-host}), read once when this class loads. Whoever writes into them
 * creates the missing folders.
 */
public final class IOUtils {

	/** Base directory of the host's files. */
	private static final String HOME = System.getProperty("jp.elvera.home",
			Paths.get(System.getProperty("user.home"), ".elvera-host").toString());

	/** Folder of the plug-ins' own files (settings). */
	public static final String FOLDER_PLUGINS = Paths.get(HOME, "plugins").toString();

	/** Folder of temporary files (caches). */
	public static final String FOLDER_TEMPORARY = Paths.get(HOME, "temp").toString();

	private IOUtils() {
	}
}

// Stand-in for the absent host API: file storage of measurement lists (the plug-ins' caches).
package jp.elvera.framework.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;

/**
 * Writes a list's ID, name and measurements (ID and every named value, in order) to a file and
 * reads them back. I/O errors surface as {@link UncheckedIOException}, since callers sit in lambdas.
 */
public interface PersistentExternalizable {

	/** Writes {@code list} to {@code file}, creating the missing folders. */
	static void serialize(IMeasurementList list, File file) {
		try {
			File folder = file.getAbsoluteFile().getParentFile();
			if (folder != null) {
				Files.createDirectories(folder.toPath());
			}
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(Files.newOutputStream(file.toPath())))) {
				out.writeObject(list.getID());
				out.writeObject(list.getName());
				out.writeInt(list.size());
				for (IMeasurement m : list) {
					out.writeObject(m.getID());
					out.writeInt(m.size());
					for (Map.Entry<String, Float> e : m.entrySet()) {
						out.writeObject(e.getKey());
						out.writeObject(e.getValue());
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Appends the measurements stored in {@code file} to {@code target} and, if it is a
	 * {@link DefaultMeasurementList}, gives it the stored ID and name.
	 */
	static void deserialize(IMeasurementList target, File file) {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
			String id = (String) in.readObject();
			String name = (String) in.readObject();
			if (target instanceof DefaultMeasurementList) {
				((DefaultMeasurementList) target).setID(id);
				((DefaultMeasurementList) target).setName(name);
			}
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				DefaultMeasurement m = new DefaultMeasurement((String) in.readObject());
				int values = in.readInt();
				for (int j = 0; j < values; j++) {
					m.put((String) in.readObject(), (Float) in.readObject());
				}
				target.add(m);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new UncheckedIOException(new IOException("Not a measurement list file: " + file, e));
		}
	}
}

/*
 * Keeps one random id per app install. The first call creates a file under the app's files
 * directory and writes a new UUID into it; every later call returns that file's text, cached in a
 * static field after the first successful read.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Used to store the installation id of the app where the library is used in.
 *
 */
public class InstallationIdStore {

	/**
	 * Stays null until a read succeeds, so a failed read or write is simply tried again on the
	 * next call.
	 */
	private static String installationId = null;

	public static String getInstallationId(final Context context) {
		if (installationId == null) {
			File dir = new File(context.getFilesDir(), "examplesurvey_lib");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, "installation.id");
			try {
				if (!file.exists()) {
					writeFile(file);
				}
				// The returned value is the file's exact content, e.g. a 36-character UUID string
				// written on an earlier run.
				installationId = readFile(file);
			} catch (Exception e) {
			}
		}
		return installationId;
	}

	private static String readFile(final File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeFile(final File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

}

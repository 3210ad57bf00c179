/*
 * Provides a per-installation identifier. The first call creates a file holding a random UUID
 * under the app's files directory if none exists, reads it back, and caches the text in a static
 * field so later calls in the process skip the disk.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

class InstallationId {
	private static String installationId = null;

	public static String getInstallationId(Context context) {
		// Only a successful read fills the cache; after an error null is returned and the next
		// call tries the file again.
		if (installationId != null)
			return installationId;

		File dir = new File(context.getFilesDir(), "infonline");

		if (!dir.exists()) {
			dir.mkdirs();
		}

		File installation = new File(dir, "installation.id");
		try {
			if (!installation.exists())
				writeId(installation);
			// Reading back even right after writing means the returned value always matches what
			// is on disk.
			installationId = readId(installation);
		} catch(Exception e) {
			Logger2.error(e + " when reding/writing installationId: " + e.getMessage());
		}

		return installationId;
	}

	private static String readId(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeId(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String installId = UUID.randomUUID().toString();
		out.write(installId.getBytes());
		out.close();
	}

}

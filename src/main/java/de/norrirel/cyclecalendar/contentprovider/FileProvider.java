/*
 * Writes screenshots and crash reports as files into the app cache directory and serves them back
 * read-only through content URIs built from the file name. The save helpers return such a URI, or
 * null on failure. openAssetFile, query and getType accept a URI only when its last path segment
 * passes isServableFile: no slash, a .png or .log ending, and an existing file in the cache
 * directory. query answers the display-name and size columns, and gets the size by opening the
 * file through openAssetFile.
 */
package de.norrirel.cyclecalendar.contentprovider;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLConnection;

import org.acra.collector.CrashReportData;
import org.acra.util.JSONReportBuilder.JSONReportException;

public class FileProvider extends ContentProvider {


    public static Uri saveScreenshot(Activity activity) {
        // Captures the whole window by taking the drawing cache of the root view.
        View v = activity.findViewById(android.R.id.content).getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = v.getDrawingCache();

        // A millisecond timestamp keeps names distinct between calls, except for two calls within
        // the same millisecond.
        String filename = "screenshot_" + System.currentTimeMillis() + ".png";
        File screenshot = new File(activity.getCacheDir() + "/" + filename);
        try {
            FileOutputStream screenshotToDisk = new FileOutputStream(screenshot);
            try {
                // PNG is lossless, so Android ignores the quality value 90 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, screenshotToDisk);
                screenshotToDisk.flush();
            } finally {
                screenshotToDisk.close();
            }
        } catch (FileNotFoundException e) {
            // Any write failure is logged and yields null instead of a URI.
            Log.e("FileProvider", e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Log.e("FileProvider", e.getMessage(), e);
            return null;
        }
        return Uri.parse("content://de.norrirel.cyclecalendar.files/" + filename);
    }




    /**
     * Holds the report that was last passed to saveStacktrace.
     */
    private static CrashReportData stacktraceSource;

    public static Uri saveStacktrace(CrashReportData saveTarget) {
        stacktraceSource = saveTarget;

        String filename = "stacktrace_" + System.currentTimeMillis() + ".log";
        File stacktraceFile = new File(NorriRelApplication.getAppContext().getCacheDir(), filename);

        try {
            // toJSON runs before the file is opened, so a report that fails to convert leaves no
            // file behind.
            final Object stacktraceJson = saveTarget.toJSON();
            PrintWriter stacktraceWriter = new PrintWriter(stacktraceFile);
            stacktraceWriter.print(stacktraceJson);
            stacktraceWriter.close();
        } catch (FileNotFoundException e) {
            return null;
        } catch (JSONReportException e) {
            return null;
        }

        return Uri.parse("content://de.norrirel.cyclecalendar.files/" + filename);
    }




    @Override
	public boolean onCreate(){
		// Succeeds only when a Context is attached, since every file lookup gets the cache
		// directory through getContext.
		return getContext() != null;
	}
	
    @Override
    public String getType(Uri uri) {
		String filename = uri.getLastPathSegment();
		if(!isServableFile(filename)) return null;
        // Guesses the MIME type from the extension in the URI, such as image/png for a .png name;
        // names that fail the check get null.
        return URLConnection.guessContentTypeFromName(uri.toString());
    }
	
	/* (non-Javadoc)
	 * @see android.content.ContentProvider#openAssetFile(android.net.Uri, java.lang.String)
	 */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		Log.d("FileProvider", "openAssert on "+uri+ " ["+mode+"]");
		// Only mode "r" is accepted; any write or read-write mode raises SecurityException.
		if (!"r".equals(mode)) {
			throw new SecurityException("Only read-only access is supported, mode must be [r]");
		}
		String filename = uri.getLastPathSegment();
		// Only files directly inside the cache directory may be opened
		if (!isServableFile(filename)) {
			throw new FileNotFoundException();
		}
		try {
			File temp_file = new File(getContext().getCacheDir(), filename);
			final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(temp_file, ParcelFileDescriptor.MODE_READ_ONLY);
			// The descriptor covers the whole file, from offset 0 up to the file's current length.
			return new AssetFileDescriptor(descriptor, 0, temp_file.length());
		} catch (IOException e) {
			throw new FileNotFoundException();
		}
	}
	
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String filename = uri.getLastPathSegment();
		if(!isServableFile(filename)){
			Log.e("FileProvider", "Requested file doesn't exist at "+filename);
            return null;
		}
		else {
			
			// A null projection defaults to display name and size, the two columns OpenableColumns
			// defines for shared files.
			if (projection == null) {
				projection = new String[] {
						OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
				};
			}
			
			// The cursor holds exactly one row, and any column name other than the two known ones
			// stays null.
			MatrixCursor c = new MatrixCursor(projection, 1);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
					row[i] = filename;
				} else if (OpenableColumns.SIZE.equals(projection[i])) {
					try {
						// Opens the file read-only, takes the descriptor's length and closes it
						// again; a failure leaves the size cell null.
						final AssetFileDescriptor fd = openAssetFile(uri, "r");
						if (fd != null) {
							row[i] = fd.getLength();
							fd.close();
						}
					} catch (IOException e) {
						Log.e("FileProvider", e.toString());
					}
				}
			}
			c.addRow(row);
			return c;
		}
	}

    /**
     * File name without "/" that ends with .png or .log and exists in the cache directory.
     */
    private boolean isServableFile(String filename){
        // Rejecting "/" limits names to the top level of the cache directory, and the existence
        // check makes URIs of deleted files fail too.
        return filename != null && !filename.contains("/") &&
                (filename.endsWith(".png") || filename.endsWith(".log")) &&
                (new File(getContext().getCacheDir(), filename).exists());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writing is not supported, so insert, delete and update all throw.
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new RuntimeException("Operation not supported");
    }
}

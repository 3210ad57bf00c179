/*
 * Persists two JSON event arrays, events.dat and sending.dat, under files/infonline. Each write
 * also stores a sibling .crc file holding the MD5 of the JSON text with archiveKey appended. Each
 * read recomputes that checksum and discards data that does not match. Reads never throw or return
 * null: a missing file, empty content, checksum mismatch, parse failure or I/O error each yields a
 * new empty JSONArray.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

final class EventArchive {
    // placeholder key, appended to the events before the checksum is computed
    private static final byte[] archiveKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private final File eventsFile;
    private final File sendingFile;

    /**
     * The result of mkdirs is not checked; if the directory is missing, later writes fail with an
     * IOException that writeFile logs.
     */
    public EventArchive(Context context) {
        File eventsDir = new File(context.getFilesDir(), "infonline");
        if (!eventsDir.exists()) {
            eventsDir.mkdirs();
        }

        eventsFile = new File(eventsDir, "events.dat");
        sendingFile = new File(eventsDir, "sending.dat");

    }

    /**
     * A null array leaves both files untouched and returns false.
     */
    boolean saveEvents(JSONArray events) {
        if (events != null) {
            return writeFile(eventsFile, events.toString());
        }
        return false;
    }

    JSONArray loadEvents() {
        return readFile(eventsFile);
    }

    boolean saveSendingEvents(JSONArray events) {
        if (events != null) {
            return writeFile(sendingFile, events.toString());
        }
        return false;
    }
    JSONArray loadSendingEvents() {
        return readFile(sendingFile);
    }
    /**
     * Only checks that the data file exists; its contents may still fail verification on load.
     */
    boolean hasSendingFile() {
        return sendingFile.exists();
    }
    void clearSendingFile() {
        if(hasSendingFile()) {
            sendingFile.delete();
        }
    }

    /**
     * Returns true only when both the checksum and the data were written without an exception.
     */
    private boolean writeFile(File file,String eventsJson) {
        // save all locally enqueued events
        boolean success = false;
        try {
            // The checksum is written before the data. If the data write then fails, the stored
            // checksum no longer matches, and the next read discards the file instead of loading
            // it.
            writeChecksum(file,eventsJson);
            BufferedWriter fw = new BufferedWriter(new FileWriter(file));
            try {
                fw.write(eventsJson);
                fw.flush();
            } finally {
                fw.close();
            }
            success = true;
        } catch (IOException ex) {
            Logger2.error(ex + " when archiving events("+file.getName()+"):" + ex.getMessage());
        } catch (Exception ex) {
            Logger2.error(ex + " when archiving events("+file.getName()+"):" + ex.getMessage());
        }
        return success;
    }
    private JSONArray readFile(File file) {
        // trying to restore locally stored events
        if (file.exists()) {
            StringBuilder events = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                try {
                    String line;
                    // Lines are joined without separators; this round-trips because writeFile
                    // stores JSONArray.toString output, which escapes newlines inside strings.
                    while ((line = br.readLine()) != null) {
                        events.append(line);
                    }
                } finally {
                    br.close();
                }
                String eventsString = events.toString();
                JSONTokener tokener = null;
                // An empty file skips both the checksum check and parsing and falls through to the
                // empty result.
                if(eventsString.length() > 0) {
                    if(verifyChecksum(file,eventsString)) {
                        try {
                            tokener = new JSONTokener(eventsString);
                            // A top-level value that is not an array makes the cast throw
                            // ClassCastException, which is caught below, so an empty array is
                            // returned.
                            return (JSONArray) tokener.nextValue();
                        } catch (JSONException ex) {
                            Logger2.error(ex + " when parsing events("+file.getName()+"):" + ex.getMessage());
                        } catch (Exception ex) {
                            Logger2.error(ex + " when parsing events("+file.getName()+"):" + ex.getMessage());
                        }
                    } else {
                        Logger2.error("CRC check on event archive ("+file.getName()+") failed! Discarding corrupted events!");
                    }
                }
            } catch (FileNotFoundException ex) {
                Logger2.error(ex + " when unarchiving events("+file.getName()+"):" + ex.getMessage());
            } catch (IOException ex) {
                Logger2.error(ex + " when unarchiving events("+file.getName()+"):" + ex.getMessage());
            } catch (Exception ex) {
                Logger2.error(ex + " when unarchiving events("+file.getName()+"):" + ex.getMessage());
            }
        }

        return new JSONArray();
    }

    /**
     * Overwrites any earlier checksum file; an IOException propagates to writeFile, which then
     * skips writing the data.
     */
    private void writeChecksum(final File file, final String eventsString) throws IOException {
        File checksumFile = checksumFile(file);
        FileOutputStream fos = new FileOutputStream(checksumFile);
        try {
            fos.write(Md5Util.md5(encodeWithKey(eventsString)));
        } finally {
            fos.close();
        }
    }
    /**
     * Any failure, including a missing .crc file, counts as a mismatch, so data without its
     * checksum is never loaded.
     */
    private boolean verifyChecksum(final File file, final String eventsString) {
        try {
            File checksumFile = checksumFile(file);
            RandomAccessFile raf = new RandomAccessFile(checksumFile, "r");
            // The whole checksum file is read, so a file of the wrong length fails the comparison
            // rather than partly matching.
            byte[] savedChecksum = new byte[(int)raf.length()];
            raf.readFully(savedChecksum);
            raf.close();

            byte[] neededChecksum = Md5Util.md5(encodeWithKey(eventsString));

            if (Arrays.equals(savedChecksum, neededChecksum)) {
                return true;
            }
        } catch (FileNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        } catch (Exception ex) {
            return false;
        }
        return false;
    }
    /**
     * Appends .crc to the absolute path, so events.dat maps to events.dat.crc in the same
     * directory.
     */
    private File checksumFile(final File file) {
        return new File(file.getAbsolutePath() + ".crc");
    }
    // appends the archive key to the events string before the checksum is computed
    private byte[] encodeWithKey(final String eventsString) throws IOException {
        // getBytes uses the platform default charset; writing and verifying both go through this
        // method, so the bytes agree as long as that charset stays the same.
        byte[] eventsBytes = eventsString.getBytes();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(eventsBytes);
        bos.write(archiveKey);

        return bos.toByteArray();
    }

}

/*
 * Reports the external storage state and copies one file to another byte for byte.
 */
package zenvivo.nebulous.classic.model;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {
	/**
	 * True only when mounted read-write; read-only media count as not mounted here.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/* Checks if external storage is available to at least read */
	public static boolean isExternalStorageReadable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ||
	        Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}

	public static void copyFile(final File sourceFile, final File destinationFile) throws IOException {
		InputStream st = new FileInputStream(sourceFile);
		// The destination is created or truncated. A 2500-byte file moves in chunks of 1024, 1024
		// and 452 bytes.
		OutputStream ost = new FileOutputStream(destinationFile, false);
		// copy data in chunks of 1kb.
		byte[] chunk = new byte[1024];
		while (true) {
			int chunkLen = st.read(chunk);
			// read returns -1 at end of file, and the <= 0 test also stops on a zero-length read.
			if (chunkLen <= 0) {
				break;
			}
			ost.write(chunk, 0, chunkLen);
		}
		st.close();
		ost.close();
	}
}

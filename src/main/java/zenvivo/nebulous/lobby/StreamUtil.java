/*
 * Reads a stream in 1024-byte chunks until read returns zero or less; an exception prints its
 * trace and the bytes read so far are returned.
 */
package zenvivo.nebulous.lobby;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class StreamUtil {
	public static byte[] readAllBytes (InputStream is) {
		int n;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			do {
				n = is.read(buffer);
				if (n > 0) {
					output.write(buffer, 0, n);
				}
			} while (n > 0);
			output.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return output.toByteArray();
	}
}

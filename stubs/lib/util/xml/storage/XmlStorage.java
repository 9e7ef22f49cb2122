// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package lib.util.xml.storage;

import android.content.Context;
import android.util.Log;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Saves an object to an app-private file and loads it back (Java serialisation). */
public final class XmlStorage {
    public static Object load(Context context, String fileName) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        }
    }

    /** IO errors are logged, not thrown. */
    public static void save(Context context, Object value, String fileName, int mode) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, mode))) {
            out.writeObject(value);
        } catch (Exception e) {
            Log.e("XmlStorage", "Failed to save " + fileName, e);
        }
    }
}

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Reads key=value resources named in KEYS from the root of the application archive into one
 * Hashtable each.
 */
public final class PropertyLoader {

    private static final String[] KEYS = { "balance" };

    private static final int TABLE_COUNT = KEYS.length;

    private static Hashtable[] tables = new Hashtable[TABLE_COUNT];

    public final void loadAll() {
        for (int k = 0; k < TABLE_COUNT; k++) {
            tables[k] = new Hashtable();
            try {
                loadTable(k);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void loadTable(int tableIndex) throws IOException {
        InputStream stream = null;
        StringBuffer buf1 = new StringBuffer();

        try {
            try {
                stream = getClass().getResourceAsStream(
                    new StringBuffer()
                        .append("/")
                        .append(KEYS[tableIndex])
                        .toString());

                // A missing resource makes this throw; the catch below leaves that table empty.
                InputStreamReader reader = new InputStreamReader(stream);
                char c = 0;

                while (true) {
                    int next = reader.read();
                    if (next == -1) {
                        break;
                    }
                    c = (char) next;

                    // Only '\n' ends a line. A preceding '\r' stays in the value and is removed by
                    // the trim in lookupIn.
                    if (c == '\n') {
                        String line1 = buf1.toString();
                        // The key is split at the first '='. Lines without one, or starting with
                        // one, are skipped, and a repeated key keeps the last value.
                        if (line1.indexOf("=") > 0) {
                            String key1 = line1.substring(0, line1.indexOf("="));
                            String val1 = line1.substring(line1.indexOf("=") + 1);
                            tables[tableIndex].put(key1, val1);
                        }
                        buf1 = new StringBuffer();
                    } else {
                        buf1.append(c);
                    }
                }

                // Process the last line, which has no trailing newline
                String lastLine = buf1.toString();
                if (lastLine.indexOf("=") > 0) {
                    String key2 = lastLine.substring(0, lastLine.indexOf("="));
                    String val2 = lastLine.substring(lastLine.indexOf("=") + 1);
                    tables[tableIndex].put(key2, val2);
                }

            } catch (Exception ex) {
            }
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    public static String lookup(String key) {
        return lookupIn(0, key);
    }

    private static String lookupIn(int tableIndex, String key) {
        try {
            if (tables[tableIndex] == null) {
                return null;
            }
            Hashtable table = tables[tableIndex];
            // A missing key or absent table returns null. Values are trimmed but keys are stored
            // as read.
            return table.get(key).toString().trim();
        } catch (Exception ex) {
            return null;
        }
    }
}

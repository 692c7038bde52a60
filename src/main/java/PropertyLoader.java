/*
 * loadAll must run before lookup. It builds every table afresh and parses each resource line by
 * line; lookup then reads only the first table. Any read or lookup failure, including a missing
 * resource or key, ends quietly, so callers see only a null result.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Reads key=value resources named in NAMES from the root of the application archive into one
 * Hashtable each.
 */
public final class PropertyLoader {

    /**
     * Each name is a resource at the archive root, loaded into the table at the same index.
     */
    private static final String[] NAMES = { "balance" };

    private static final int TABLE_COUNT = NAMES.length;

    /**
     * Entries stay null until loadAll, so lookup before it returns null.
     */
    private static Hashtable[] tables = new Hashtable[TABLE_COUNT];

    public final void loadAll() {
        for (int k = 0; k < TABLE_COUNT; k++) {
            // A fresh table on each call, so calling loadAll again drops earlier entries.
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
        StringBuffer line = new StringBuffer();

        try {
            try {
                // A missing resource yields null, and the reader built on it throws a
                // NullPointerException, which the inner catch swallows, leaving the table empty.
                stream = getClass().getResourceAsStream("/" + NAMES[tableIndex]);

                // Uses the platform default character encoding.
                InputStreamReader reader = new InputStreamReader(stream);
                char c = 0;

                while (true) {
                    int next = reader.read();
                    if (next == -1) {
                        break;
                    }
                    c = (char) next;

                    if (c == '\n') {
                        String text = line.toString();
                        // Needs '=' after at least one character: "a=b=c" stores key "a" with
                        // value "b=c", while "=x" and lines without '=' are skipped. A later line
                        // with the same key replaces the earlier value.
                        if (text.indexOf("=") > 0) {
                            String key = text.substring(0, text.indexOf("="));
                            String value = text.substring(text.indexOf("=") + 1);
                            tables[tableIndex].put(key, value);
                        }
                        line = new StringBuffer();
                    } else {
                        line.append(c);
                    }
                }

                // Process the last line, which has no trailing newline
                String lastLine = line.toString();
                if (lastLine.indexOf("=") > 0) {
                    String key = lastLine.substring(0, lastLine.indexOf("="));
                    String value = lastLine.substring(lastLine.indexOf("=") + 1);
                    tables[tableIndex].put(key, value);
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
            // trim strips spaces and the '\r' left by CRLF line ends from the value; keys are
            // stored untrimmed. A missing key makes get return null, whose toString throws, so the
            // catch returns null.
            return table.get(key).toString().trim();
        } catch (Exception ex) {
            return null;
        }
    }
}

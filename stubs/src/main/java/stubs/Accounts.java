// Shared by the stand-ins for the Facebook SDK and Snap Kit, which are not served here: the signed-in
// accounts come from a properties file, named by the system property lorvozo.accounts (an empty value
// means none), else stubs/accounts.properties under the working directory.
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class Accounts {

    private Accounts() {
    }

    /** The value of key (e.g. "facebook.id"), or null when no account file or no such non-empty key. */
    public static String get(String key) {
        String path = System.getProperty("lorvozo.accounts", "stubs/accounts.properties");
        File file = new File(path);
        if (path.isEmpty() || !file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (Exception e) {
            return null;
        }
        String value = properties.getProperty(key, "").trim();
        return value.isEmpty() ? null : value;
    }
}

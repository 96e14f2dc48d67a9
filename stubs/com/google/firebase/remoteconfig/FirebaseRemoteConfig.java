/** Stand-in for Firebase Remote Config (a server, not available here): values from a local properties file. */
package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    static final String FILE_PROPERTY = "firebase.remoteconfig.file";
    static final String DEFAULT_FILE = "stubs/remote-config.properties";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties pending;
    private Properties active = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are kept but nothing reads them, and each fetch rereads the file with none of
     * the cache expiration Firebase applies between fetches.
     */
    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Reads the values file into the pending set; a missing file fetches nothing. */
    public synchronized Task<Void> fetch() {
        Path file = Paths.get(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
        if (!Files.exists(file)) {
            pending = null;
            return Tasks.forResult(null);
        }
        Properties values = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            values.load(in);
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(new IOException("Cannot read remote config file " + file, e));
        }
        pending = values;
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (pending == null || pending.isEmpty()) {
            return false;
        }
        active = pending;
        pending = null;
        return true;
    }

    public synchronized long getLong(String key) {
        String value = active.getProperty(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

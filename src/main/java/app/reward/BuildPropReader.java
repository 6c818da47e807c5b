/*
 * Loads the system build.prop from the Android root directory into Properties once, at creation,
 * and answers lookups from that snapshot. create throws IOException when the file cannot be opened
 * or read, and getProperty returns defaultValue for absent keys.
 */
package app.reward;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildPropReader {

    private final Properties properties;

    private BuildPropReader() throws IOException {
        properties = new Properties();
        // try-with-resources closes the stream even when load fails.
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    public static BuildPropReader create() throws IOException {
        return new BuildPropReader();
    }
}

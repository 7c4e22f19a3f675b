// A stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig)
// used under Robolectric. Nothing is fetched from a server: fetchAndActivate succeeds at once and
// activates the values the project's server would hold from the file given for the run
// (-Dremote.config=FILE, in the format of the app's res/xml defaults file:
// <defaultsMap><entry><key/><value/></entry>...</defaultsMap>), if any. A key without such a value
// gives the in-app default set by setDefaultsAsync, which parses the app's defaults file for real;
// a key with neither gives "" / 0 / false / 0.0. Reaches no server.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0D;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final Pattern TRUE_REGEX =
            Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> activated = new ConcurrentHashMap<>();
    private volatile FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** One instance per running Application (a new one under each Robolectric test). */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with the entries of the given res/xml file. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            Map<String, String> parsed = parse(parser);
            defaults.clear();
            defaults.putAll(parsed);
        } catch (XmlPullParserException | IOException e) {
            android.util.Log.e("FirebaseRemoteConfig",
                    "Encountered an error while parsing the defaults XML file.", e);
        }
        return Tasks.forResult(null);
    }

    /** The entries of a defaults-format XML document. */
    private static Map<String, String> parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        Map<String, String> parsed = new ConcurrentHashMap<>();
        String tag = null;
        String key = null;
        String value = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.END_TAG) {
                if ("entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        parsed.put(key, value);
                    }
                    key = null;
                    value = null;
                }
                tag = null;
            } else if (event == XmlPullParser.TEXT && tag != null) {
                if ("key".equals(tag)) {
                    key = parser.getText();
                } else if ("value".equals(tag)) {
                    value = parser.getText();
                }
            }
        }
        return parsed;
    }

    /** Succeeds at once, activating the values of the file given by -Dremote.config, if any. */
    public Task<Boolean> fetchAndActivate() {
        String file = System.getProperty("remote.config");
        if (file != null) {
            try (FileReader reader = new FileReader(file)) {
                XmlPullParser parser = android.util.Xml.newPullParser();
                parser.setInput(reader);
                // Merges into the values activated before, so a key dropped from the file keeps
                // its old value; a real activation replaces the whole active set.
                activated.putAll(parse(parser));
            } catch (XmlPullParserException | IOException e) {
                // A file that cannot be read throws here at once, where a failing real fetch gives
                // a failed task instead.
                throw new IllegalArgumentException("-Dremote.config: cannot read " + file, e);
            }
        }
        // Always true, even with no file or nothing new; the real task gives false when the
        // fetched values were already activated.
        return Tasks.forResult(true);
    }

    /**
     * An activated value shadows the default even when it does not parse as the number or boolean
     * asked for; the real getters then fall back to the in-app default.
     */
    private String value(String key) {
        String value = activated.get(key);
        return value != null ? value : defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public long getLong(String key) {
        String value = value(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // not a long: the static default, as Firebase does
            }
        }
        return DEFAULT_VALUE_FOR_LONG;
    }

    public double getDouble(String key) {
        String value = value(key);
        if (value != null) {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
                // not a double: the static default, as Firebase does
            }
        }
        return DEFAULT_VALUE_FOR_DOUBLE;
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        if (value != null) {
            return TRUE_REGEX.matcher(value.trim()).matches();
        }
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }
}

/*
 * Typed accessors for the audio cutter's settings on top of PrefsManager's shared file. Every key
 * is prefixed with cutter_, which keeps it apart from other keys in that file. Values are stored
 * exactly as given, so the ranges noted on the getters are kept by the callers, not checked here.
 */
package prefs;

import android.content.Context;

/**
 * The audio cutter's settings (fade positions and durations, speed mode), kept in the same file as
 * PrefsManager. Fade durations are stored by the callers under "FADE_IN" / "FADE_OUT" in ms.
 */
public class CutterPreferences extends PrefsManager {
    private static final String KEY_SPEED_MODE = "cutter_speed_mode";
    private static final String KEY_FADE_IN_POSITION = "cutter_fade_in_position";
    private static final String KEY_FADE_OUT_POSITION = "cutter_fade_out_position";
    private static final String KEY_FADE_IN_TEXT = "cutter_fade_in_text";

    /** Speed segment 3 of 1..5 is the normal speed. */
    public static final int SPEED_MODE_NORMAL = 3;

    /**
     * Goes through the protected super constructor, so every instance opens the same shared
     * preferences file.
     */
    public CutterPreferences(Context context) {
        super(context);
    }

    /** Selected speed segment, 1 to 5. */
    public int getSpeedMode() {
        // Before any set, this returns the normal segment.
        return getInt(KEY_SPEED_MODE, SPEED_MODE_NORMAL);
    }

    public void setSpeedMode(int speedMode) {
        putInt(KEY_SPEED_MODE, speedMode);
    }

    /** Fade-in spinner position, 0 (OFF) to 5. */
    public int getFadeInPosition() {
        // Unset reads as 0, which means OFF.
        return getInt(KEY_FADE_IN_POSITION, 0);
    }

    public void setFadeInPosition(int position) {
        putInt(KEY_FADE_IN_POSITION, position);
    }

    /** Fade-out spinner position, 0 (OFF) to 5. */
    public int getFadeOutPosition() {
        return getInt(KEY_FADE_OUT_POSITION, 0);
    }

    public void setFadeOutPosition(int position) {
        putInt(KEY_FADE_OUT_POSITION, position);
    }

    /** The fade-in duration last picked in the spinner, in ms as text. */
    public void setFadeInText(String fadeInText) {
        putString(KEY_FADE_IN_TEXT, fadeInText);
    }
}

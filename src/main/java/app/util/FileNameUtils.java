/*
 * isValidFileName rejects blank names and any name containing one of the forbidden characters.
 * matchesQuery folds both strings the same way, removing diacritics and then lower-casing in
 * Locale.ROOT, and tests for a substring. The folding helper is public and can also be used alone.
 */
package app.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * File-name checks and the search matching used by the media lists. Matching ignores case and
 * Vietnamese diacritics, so "viet" finds "Việt".
 */
public class FileNameUtils {
    /** Characters a file name may not contain (the note shown to the user lists the same). */
    private static final String FORBIDDEN_CHARACTERS = "*\\/\":?<>|#%";

    private FileNameUtils() {
    }

    /** True when the name is not blank and has none of the forbidden characters. */
    public static boolean isValidFileName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (FORBIDDEN_CHARACTERS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** True when text contains query, ignoring case and Vietnamese diacritics. */
    public static boolean matchesQuery(String text, String query) {
        if (text == null || query == null) {
            return false;
        }
        // Locale.ROOT makes lower-casing the same on every device, whatever its language setting.
        String foldedText = convertVietnameseToASCII(text).toLowerCase(Locale.ROOT);
        String foldedQuery = convertVietnameseToASCII(query).toLowerCase(Locale.ROOT);
        // An empty query is contained in every text, so it matches all items.
        return foldedText.contains(foldedQuery);
    }

    /** Drops the diacritics of Vietnamese letters ("Đường" gives "Duong"); null gives "". */
    public static String convertVietnameseToASCII(String text) {
        if (text == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // NFD splits a letter such as ệ into e plus combining marks, and \p{M}+ removes the marks.
        // đ and Đ have no decomposition, so they are replaced by hand.
        return decomposed.replaceAll("\\p{M}+", "").replace('đ', 'd').replace('Đ', 'D');
    }
}

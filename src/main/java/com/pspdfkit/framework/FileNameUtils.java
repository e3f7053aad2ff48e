package com.pspdfkit.framework;

/**
 * File names made from titles.
 */
public final class FileNameUtils {

    /**
     * The name with the characters that file systems refuse in a name replaced by underscores.
     */
    public static String toSafeFileName(String name) {
        // For example, "a/b:c" becomes "a_b_c". Control characters 0x00 to 0x1F are replaced too.
        return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
    }
}

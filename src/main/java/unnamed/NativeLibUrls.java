/*
 * Builds the download address of a native PDF library for one CPU ABI by inserting the ABI name
 * into a fixed template.
 */
package unnamed;

import java.util.Locale;

public class NativeLibUrls {

    public static String buildLibraryUrl(String abiName) {
        return String.format(Locale.getDefault(), "https://download.example/software/pdfapp/android/jnilib/v1_0/%s/libmupdf_java.so", abiName);
    }
}

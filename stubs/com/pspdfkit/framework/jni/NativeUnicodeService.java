/*
 * Stand-in for the native engine's unicode service interface (not rebuilt here): the text
 * operations the engine asks of the platform, which UnicodeServiceImpl does in Java.
 */
package com.pspdfkit.framework.jni;

import com.pspdfkit.datastructures.Range;

import java.util.ArrayList;
import java.util.EnumSet;

public abstract class NativeUnicodeService {
    public abstract ArrayList<Range> regexSearch(String text, String pattern, EnumSet<NativeCompareOptionsFlags> options);

    public abstract ArrayList<String> splitIntoCodepoints(String s);

    public abstract String uppercaseString(String s);

    public abstract String lowercaseString(String s);
}

/*
 * Implements the native Unicode service's text operations in Java: regex search that returns match
 * ranges, splitting text at character boundaries, and case conversion in the default locale.
 * Diacritic-insensitive search strips combining marks from both the text and the pattern only when
 * neither length changes, so the reported ranges still index the original text.
 */
package com.pspdfkit.framework.jni;

import com.pspdfkit.datastructures.Range;

import java.text.BreakIterator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeServiceImpl extends NativeUnicodeService {

    public static String removeDiacriticalMarks(String text) {
        // NFD splits precomposed letters into a base letter plus combining marks so the next step
        // can drop the marks, e.g. "é" becomes "e" plus U+0301, then "e".
        text = Normalizer.normalize(text, Normalizer.Form.NFD);
        text = text.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return text;
    }

    @Override
    public ArrayList<Range> regexSearch(String text, String pattern, EnumSet<NativeCompareOptionsFlags> options) {
        int regexFlags = 0;
        if (options.contains(NativeCompareOptionsFlags.CASE_INSENSITIVE)) {
            regexFlags |= Pattern.CASE_INSENSITIVE;
        }
        if (options.contains(NativeCompareOptionsFlags.DIACRITIC_INSENSITIVE)) {
            String patternDiacriticStripped = removeDiacriticalMarks(pattern);
            String textDiacriticStripped = removeDiacriticalMarks(text);
            // Already-decomposed input shrinks when stripped, e.g. "e"+U+0301 goes from 2 units to
            // 1, so offsets would drift; in that case the search uses the unstripped strings.
            if (textDiacriticStripped.length() == text.length() && patternDiacriticStripped.length() == pattern.length()) {
                pattern = patternDiacriticStripped;
                text = textDiacriticStripped;
            }
        }
        Pattern p = Pattern.compile(pattern, regexFlags);
        Matcher matcher = p.matcher(text);
        ArrayList<Range> ranges = new ArrayList<Range>();
        while (matcher.find()) {
            // Range takes a start and a length, e.g. a match spanning [3,7) becomes (3, 4).
            ranges.add(new Range(matcher.start(), matcher.end() - matcher.start()));
        }
        return ranges;
    }

    @Override
    public ArrayList<String> splitIntoCodepoints(String s) {
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(s);
        int start = it.first();

        ArrayList<String> codepoints = new ArrayList<String>();
        while (true) {
            int end = it.next();
            if (end == BreakIterator.DONE) {
                break;
            }

            codepoints.add(s.substring(start, end));
            start = end;
        }
        return codepoints;
    }

    @Override
    public String uppercaseString(String s) {
        return s.toUpperCase(Locale.getDefault());
    }

    @Override
    public String lowercaseString(String s) {
        return s.toLowerCase(Locale.getDefault());
    }
}

package com.zenvitra.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Chinese to pinyin, for sorting and indexing city names.
 */
public class PinYinUtils {

    private static Transliterator sTransliterator;

    /**
     * Lower-case pinyin without tones or spaces, e.g. "北京" gives "beijing". Latin letters and
     * digits pass through. Before Android 10 (no Transliterator) the text comes back unchanged.
     */
    public static synchronized String getPingYin(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sTransliterator.transliterate(text).replace(" ", "");
    }
}

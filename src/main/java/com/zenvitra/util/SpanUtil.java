/*
 * Builds SpannableStrings that color parts of a text and puts them on TextViews. Color resource
 * ids are resolved through the application instance. setUnderLine makes one range underlined,
 * colored and clickable, and turns on link movement so taps reach the span. setColor colors a
 * single range. getSpanString colors several ranges from parallel arrays and returns the string
 * without setting it.
 */
package com.zenvitra.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvitra.application.AppApplication;

/**
 * SpanUtil 字符中局部字体变色
 */

public class SpanUtil {

    /**
     * begin is inclusive and end exclusive. Both must lie within str, or setSpan throws
     * IndexOutOfBoundsException.
     */
    public static void setUnderLine(String str, final int colorId, int begin, int end, TextView textView, final OnTextClickListener listener) {
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onTextClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(AppApplication.getInstance(), colorId));
            }
        };


        UnderlineSpan underLineSpan = new UnderlineSpan();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(AppApplication.getInstance(), colorId));
        spannableString.setSpan(clickableSpan, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the tap background that LinkMovementMethod would otherwise
        // draw over the range.
        textView.setHighlightColor(ContextCompat.getColor(AppApplication.getInstance(), android.R.color.transparent));
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setText(spannableString);
    }

    public static void setColor(String str, int colorId, int begin, int end, TextView textView) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(AppApplication.getInstance(), colorId));
        spannableString.setSpan(foregroundColorSpan, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * ranges holds a begin/end pair for each color. With colorIds {A, B} and ranges {0, 2, 5, 8},
     * A colors chars 0 to 1 and B colors chars 5 to 7. If the lengths do not match it returns
     * null, so callers must handle null.
     */
    public static SpannableString getSpanString(String s, int[] colorIds, int[] ranges) {

        if (colorIds.length * 2 != ranges.length) {
            return null;
        }
        SpannableString spannableString = new SpannableString(s);
        for (int i = 0; i < colorIds.length; i++) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(AppApplication.getInstance(), colorIds[i]));
            spannableString.setSpan(foregroundColorSpan, ranges[i * 2], ranges[i * 2 + 1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return spannableString;
    }




    public interface OnTextClickListener {
        void onTextClick(View view);
    }
}

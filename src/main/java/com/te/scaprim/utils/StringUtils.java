package com.te.scaprim.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * The commons-lang string helpers, plus HTML to styled text.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * Only the pre-N branch uses the deprecated call, which is still needed below API 24.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // The flag form exists from Android N; older systems only have the deprecated form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}

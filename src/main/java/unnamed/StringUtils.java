package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import java.util.List;
import java.util.regex.Pattern;

import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.global.WmsApplication;

/**
 * String helpers: resource text, null-safe comparison, code matching and regex checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Puts the text on the clipboard. */
    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) WmsApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static String getString(@StringRes int resId) {
        return WmsApplication.instance.getString(resId);
    }

    /**
     * Null-safe equality: two nulls are equal, null and text are not.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Codes (item, unit, barcode) match ignoring case; a null code matches nothing.
     */
    public static boolean isSameCode(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    /**
     * True when the whole input matches the regular expression.
     */
    public static boolean matches(String input, String regex) {
        return Pattern.matches(regex, input);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The item code the QR rules read from code, or code itself when no rule reads it.
     */
    public static String analyzeCode(String code, List<QrcodeAnalyzeRulesEntity> rules) {
        ScanResult result = ScanResult.parse(code, rules);
        return result == ScanResult.EMPTY ? code : result.getItemCode();
    }
}

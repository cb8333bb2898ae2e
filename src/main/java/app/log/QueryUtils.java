/*
 * Helpers for URL query strings: appendParam adds a parameter only for a non-null value, and
 * buildQuery joins key=value pairs with & in the map's iteration order, URL-encoding values but
 * not keys.
 */
package app.log;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public final class QueryUtils {
    public static void appendParam(Uri.Builder builder, String key, Object value) {
        if (value == null) return;
        if (value.toString() == null) return;

        builder.appendQueryParameter(key, value.toString());
    }

    public static String buildQuery(Map<String, String> params) {
        ArrayList<String> output = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null map value fails in urlEncode; for example q mapped to "a b" becomes q=a+b,
            // since URLEncoder encodes spaces as +.
            output.add(entry.getKey() + "=" + urlEncode(entry.getValue()));
        }

        return TextUtils.join("&", output);
    }

    public static String urlEncode(String value) {
        Objects.requireNonNull(value);
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("Unable to encode using UTF-8");
        }
    }
}

/*
 * Gathers stateless static helpers that turn result names, numeric codes and connection states
 * into each other, plus small shortcuts for strings, resources, URIs and preferences. A shared
 * singleton also acts as a Firebase ComponentFactory and passes creation on to the first component
 * declared by FirebaseInstallationsRegistrar. getResultCodeName and parseResultCode are inverses
 * over codes 1 to 16. toInternalCode only produces codes in that range, so its output can go
 * straight into getResultCodeName.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public final class ResultCodes implements ComponentFactory<Object> {
    public static final ResultCodes INSTANCE = new ResultCodes();

    @Override
    public Object create(ComponentContainer componentContainer) {
        // Builds a fresh registrar on each call, takes the component at index 0 of its list and
        // runs that component's factory against the given container, so the result depends on the
        // registrar's component order.
        return new FirebaseInstallationsRegistrar().getComponents().get(0).getFactory().create(componentContainer);
    }

    /**
     * The URI text is str followed by str2; str3 is only the label Kotlin's null check puts in its
     * NullPointerException message if parse yields null.
     */
    public static Uri buildUri(String str, String str2, String str3) {
        Uri parse = Uri.parse(Intrinsics.stringPlus(str, str2));
        Intrinsics.checkNotNullExpressionValue(parse, str3);
        return parse;
    }

    /**
     * str is only the label for Kotlin's null check; an unknown resource id makes getString throw
     * Resources.NotFoundException.
     */
    public static String getStringResource(Context context, int i, String str) {
        String string = context.getResources().getString(i);
        Intrinsics.checkNotNullExpressionValue(string, str);
        return string;
    }

    /**
     * For example, concat2("id", 7, "x") gives "id7x".
     */
    public static String concat2(String str, int i, String str2) {
        return str + i + str2;
    }

    public static StringBuilder concatPair(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    /**
     * Stores the column in map under str, then returns a new empty set with initial capacity i;
     * the set has no link to the map entry.
     */
    public static HashSet putAndCreateSet(HashMap map, String str, TableInfo.Column listener, int i) {
        map.put(str, listener);
        return new HashSet(i);
    }

    public static void putBoolean2(SharedPreferences sharedPreferences, String str, boolean z) {
        // apply() changes the in-memory value at once and writes it to disk in the background,
        // without reporting whether the write failed.
        sharedPreferences.edit().putBoolean(str, z).apply();
    }

    /**
     * Codes outside 1 to 16 reach throw null, which raises a NullPointerException.
     */
    public static String getResultCodeName(int i) {
        switch (i) {
            case 1:
                return "SUCCESS";
            case 2:
                return "UNKNOWN";
            case 3:
                return "KEYS_ALREADY_INSTALLED";
            case 4:
                return "KEYS_NOT_INSTALLED";
            case 5:
                return "KEYS_INSTALLATION_FAILED";
            case 6:
                return "NODE_NOT_FOUND";
            case 7:
                return "TIMEOUT";
            case 8:
                return "INTERRUPTED";
            case 9:
                return "ENCRYPT_ERROR";
            case 10:
                return "DECRYPT_ERROR";
            case 11:
                return "CRYPT_UNAVAILABLE";
            case 12:
                return "BUFFER_TOO_SMALL";
            case 13:
                return "BUFFER_TOO_LARGE";
            case 14:
                return "BAD_PASSWORD";
            case 15:
                return "USER_NOT_FOUND";
            case 16:
                return "APP_LOCKED";
            default:
                throw null;
        }
    }

    /**
     * Matching is exact and case-sensitive. For example, "TIMEOUT" gives 7, which
     * getResultCodeName turns back into "TIMEOUT", while "timeout" throws
     * IllegalArgumentException.
     */
    public static int parseResultCode(String str) {
        Objects.requireNonNull(str, "Name is null");
        if (str.equals("SUCCESS")) {
            return 1;
        }
        if (str.equals("UNKNOWN")) {
            return 2;
        }
        if (str.equals("KEYS_ALREADY_INSTALLED")) {
            return 3;
        }
        if (str.equals("KEYS_NOT_INSTALLED")) {
            return 4;
        }
        if (str.equals("KEYS_INSTALLATION_FAILED")) {
            return 5;
        }
        if (str.equals("NODE_NOT_FOUND")) {
            return 6;
        }
        if (str.equals("TIMEOUT")) {
            return 7;
        }
        if (str.equals("INTERRUPTED")) {
            return 8;
        }
        if (str.equals("ENCRYPT_ERROR")) {
            return 9;
        }
        if (str.equals("DECRYPT_ERROR")) {
            return 10;
        }
        if (str.equals("CRYPT_UNAVAILABLE")) {
            return 11;
        }
        if (str.equals("BUFFER_TOO_SMALL")) {
            return 12;
        }
        if (str.equals("BUFFER_TOO_LARGE")) {
            return 13;
        }
        if (str.equals("BAD_PASSWORD")) {
            return 14;
        }
        if (str.equals("USER_NOT_FOUND")) {
            return 15;
        }
        if (!str.equals("APP_LOCKED")) {
            throw new IllegalArgumentException("No enum constant ru.meldator.caltalio.client.ResultCode.".concat(str));
        }
        return 16;
    }

    /**
     * Values outside 1 to 5 return the four-letter text "null", not a null reference, so this
     * method never returns null.
     */
    public static String getConnectionTypeName(int i) {
        if (i == 1) {
            return "UNKNOWN";
        }
        if (i == 2) {
            return "DISCONNECTED";
        }
        if (i == 3) {
            return "WIFI";
        }
        if (i == 4) {
            return "CELLULAR";
        }
        if (i != 5) {
            return "null";
        }
        return "ETHERNET";
    }

    /**
     * Maps codes 1 to 5 onto a different numbering: 1 gives -2, 3 gives 1 and 4 gives 0. Any other
     * input throws a NullPointerException through throw null.
     */
    public static int toLegacyStatus(int i) {
        if (i == 1) {
            return -2;
        }
        if (i == 2) {
            return -1;
        }
        if (i == 3) {
            return 1;
        }
        if (i == 4) {
            return 0;
        }
        if (i == 5) {
            return 3;
        }
        throw null;
    }

    /**
     * 0 maps to 1, which getResultCodeName names SUCCESS. Each listed value maps to one result
     * code, e.g. 655365 gives 6, NODE_NOT_FOUND. Any unlisted value, negatives included, falls
     * through to 2, UNKNOWN.
     */
    public static int toInternalCode(int i) {
        if (i == 0) {
            return 1;
        }
        if (i == 655365) {
            return 6;
        }
        if (i == 655366) {
            return 13;
        }
        if (i == 655361) {
            return 12;
        }
        if (i == 655364) {
            return 10;
        }
        if (i == 655370) {
            return 11;
        }
        if (i != 655363) {
            return 2;
        }
        return 9;
    }
}

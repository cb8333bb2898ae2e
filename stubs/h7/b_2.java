/*
 * Stand-in for the builder of the encrypted shared-preferences library (obfuscated as h7.b_2):
 * Builder(context), field j = password / store id, a() = build(). See a_2.
 */
package h7;

import android.content.Context;
import android.content.SharedPreferences;

public final class b_2 {
    private final Context context;
    /** The encryption password; here it also names the preferences file. */
    public String j;

    public b_2(Context context) {
        this.context = context;
    }

    /** build() */
    public SharedPreferences a() {
        String name = j == null || j.isEmpty() ? "encrypted_prefs" : j;
        return new a_2(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}

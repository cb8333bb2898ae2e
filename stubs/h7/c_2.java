/*
 * Stand-in for the editor of the encrypted shared-preferences library (obfuscated as h7.c_2):
 * a SharedPreferences.Editor plus the obfuscated names the app calls (b putBoolean, d putInt,
 * e putLong, h remove). See a_2.
 */
package h7;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Each put, remove and clear goes to the plain editor as given, so keys and values are stored in
 * clear text, whereas an encrypted preferences editor encrypts both before writing.
 */
public final class c_2 implements SharedPreferences.Editor {
    private final SharedPreferences.Editor editor;

    c_2(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public c_2 b(String key, boolean value) { editor.putBoolean(key, value); return this; }
    public c_2 d(String key, int value) { editor.putInt(key, value); return this; }
    public c_2 e(String key, long value) { editor.putLong(key, value); return this; }
    public c_2 h(String key) { editor.remove(key); return this; }

    @Override public SharedPreferences.Editor putString(String key, String value) { editor.putString(key, value); return this; }
    @Override public SharedPreferences.Editor putStringSet(String key, Set<String> values) { editor.putStringSet(key, values); return this; }
    @Override public SharedPreferences.Editor putInt(String key, int value) { return d(key, value); }
    @Override public SharedPreferences.Editor putLong(String key, long value) { return e(key, value); }
    @Override public SharedPreferences.Editor putFloat(String key, float value) { editor.putFloat(key, value); return this; }
    @Override public SharedPreferences.Editor putBoolean(String key, boolean value) { return b(key, value); }
    @Override public SharedPreferences.Editor remove(String key) { return h(key); }
    @Override public SharedPreferences.Editor clear() { editor.clear(); return this; }
    @Override public boolean commit() { return editor.commit(); }
    @Override public void apply() { editor.apply(); }
}

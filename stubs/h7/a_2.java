/*
 * Stand-in for the encrypted shared-preferences library the app used (obfuscated as h7.*; the
 * real one, e.g. androidx.security-crypto, is not available here). It keeps the same API over a
 * plain private SharedPreferences file named after the builder's password/store id; values are
 * not encrypted.
 */
package h7;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/** The encrypted preferences store (a SharedPreferences). */
public final class a_2 implements SharedPreferences {
    final SharedPreferences backing;

    a_2(SharedPreferences backing) {
        this.backing = backing;
    }

    @Override public Map<String, ?> getAll() { return backing.getAll(); }
    @Override public String getString(String key, String defValue) { return backing.getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return backing.getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return backing.getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return backing.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return backing.getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return backing.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return backing.contains(key); }
    @Override public SharedPreferences.Editor edit() { return new c_2(backing.edit()); }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { backing.registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { backing.unregisterOnSharedPreferenceChangeListener(l); }
}

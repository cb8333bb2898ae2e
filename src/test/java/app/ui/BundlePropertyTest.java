/*
 * Builds Kotlin property references by hand so that BundleProperty can be driven from Java. Each
 * reference supplies a name, which is the Bundle key the delegate reads and writes. Writes and
 * reads go through separate BundleProperty instances over one Bundle, so the values live in the
 * Bundle, not in a delegate.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.reflect.KProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screen state kept in a saved-instance Bundle under the property's name, with defaults for absent values. */
@RunWith(RobolectricTestRunner.class)
public class BundlePropertyTest {
    private static KProperty<?> property(String name) {
        // Only the name reaches BundleProperty; the signature is built from it in the getter form
        // Kotlin uses.
        return new MutablePropertyReference0Impl(BundlePropertyTest.class, name, "get" + name + "()Ljava/lang/Object;", 0);
    }

    @Test
    public void valuesAreStoredUnderPropertyNameAndNullRemovesThem() {
        Bundle saved = new Bundle();
        new BundleProperty<Integer>(saved).setValue(property("attempts"), 3);
        new BundleProperty<String>(saved).setValue(property("server"), "vpn.example");
        // The stored value reads back with the plain Bundle getter under the property name.
        assertEquals(3, saved.getInt("attempts"));
        assertEquals("vpn.example", new BundleProperty<String>(saved).getValue(property("server")));

        new BundleProperty<String>(saved).setValue(property("server"), null);
        // Setting null removes the key rather than keeping an entry with a null value.
        assertFalse(saved.containsKey("server"));
    }

    @Test
    public void defaultPropertyFallsBackWhenBundleHasNoValue() {
        Bundle saved = new Bundle();
        // With the key absent the default 5 comes back; once 9 is stored under "timeout", the
        // stored value wins over the default.
        assertEquals(5L, new BundleProperty.DefaultProperty<Long>(saved, 5L).getValue(property("timeout")));
        saved.putLong("timeout", 9L);
        assertEquals(9L, new BundleProperty.DefaultProperty<Long>(saved, 5L).getValue(property("timeout")));
    }
}

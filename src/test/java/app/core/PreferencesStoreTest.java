/*
 * Walks isSecretPlaceholder through no secret, a '#'-prefixed one, an empty one and a real one,
 * then reads the secret back through a second store.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app preferences: a missing, empty or '#'-prefixed secret counts as no credentials. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesStoreTest {
    @Test
    public void secretIsPlaceholderUntilARealOneIsStored() {
        PreferencesStore store = new PreferencesStore(RuntimeEnvironment.getApplication());
        assertTrue(store.isSecretPlaceholder());
        store.setSecret("#pending");
        assertTrue(store.isSecretPlaceholder());
        store.setSecret("");
        assertTrue(store.isSecretPlaceholder());
        store.setSecret("5f4dcc3b");
        assertFalse(store.isSecretPlaceholder());
        // A new instance sees the value, so setSecret persists beyond the object it was called on.
        assertEquals("5f4dcc3b", new PreferencesStore(RuntimeEnvironment.getApplication()).getSecret());
    }
}

/*
 * Exercises the Room DAOs of PoliciesDatabase on an in-memory database recreated for every test.
 * It checks that replaceAll leaves only the last list and that clear empties a store. It checks
 * that findAccounts filters on both account type and list action. It checks that the key store
 * returns the MASTER key as active and lists the CACTUS key. It also finds, updates and deletes a
 * POLICY key by scope and type.
 */
package com.meldator.policies.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import access.control.DisabledApp;
import access.control.KeyType;
import access.control.PublicKeyInfo;
import access.control.PublicKeyStore;
import access.control.ListAction;
import access.control.UserAccount;
import access.control.WhitelistApp;

/** The policy stores: replaceAll swaps the whole list, accounts are found by type and action, keys by type and scope. */
@RunWith(RobolectricTestRunner.class)
public class PoliciesDatabaseTest {
    /**
     * Reassigned in setUp and closed in tearDown, so no rows carry over between tests.
     */
    private PoliciesDatabase db;

    @Before
    public void setUp() {
        // In memory, so nothing is written to disk; main-thread queries are allowed because the
        // DAO calls run directly on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PoliciesDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void replaceAllSwapsTheWholeList() {
        db.whitelistAppStore().replaceAll(List.of(new WhitelistApp(0, "org.a", "sigA"), new WhitelistApp(0, "org.b", "sigB")));
        // The second call leaves one row in place of the earlier two rather than adding to them.
        db.whitelistAppStore().replaceAll(List.of(new WhitelistApp(0, "org.c", "sigC")));
        List<WhitelistApp> all = db.whitelistAppStore().getAll();
        assertEquals(1, all.size());
        assertEquals("org.c", all.get(0).packageName);
        assertEquals("sigC", all.get(0).signature);

        db.disabledAppStore().replaceAll(List.of(new DisabledApp(0, "org.games")));
        // clear() empties a store that replaceAll had filled.
        db.disabledAppStore().clear();
        assertTrue(db.disabledAppStore().getAll().isEmpty());
    }

    @Test
    public void accountsAreFoundByTypeAndAction() {
        db.userAccounts().replaceAll(List.of(
                new UserAccount(0, "com.google", "a@x", ListAction.ADDITION_WHITELIST),
                new UserAccount(0, "com.google", "b@x", ListAction.REMOVAL_BLACKLIST),
                new UserAccount(0, "com.mail", "c@x", ListAction.ADDITION_WHITELIST)));
        // Only the first account matches both values: the second differs in action, the third in
        // type.
        List<UserAccount> found = db.userAccounts().findAccounts("com.google", ListAction.ADDITION_WHITELIST);
        assertEquals(1, found.size());
        assertEquals("a@x", found.get(0).account);
        assertEquals(ListAction.ADDITION_WHITELIST, found.get(0).action);
    }

    @Test
    public void keysAreSelectedByTheirType() {
        PublicKeyStore keys = db.cactusAccessPublicKeyRepository();
        keys.addKeys(new PublicKeyInfo(0, KeyType.MASTER, "m", null, "RSA", "SHA256withRSA"),
                new PublicKeyInfo(0, KeyType.CACTUS, "c", null, "RSA", "SHA256withRSA"),
                new PublicKeyInfo(0, KeyType.POLICY, "p", "corp", "RSA", "SHA256withRSA"));
        // Of the three keys, the MASTER one is returned as active.
        assertEquals("m", keys.getActiveKey().key);
        // getKeysList returns only the CACTUS key, leaving out the MASTER and POLICY keys.
        List<PublicKeyInfo> cactus = keys.getKeysList();
        assertEquals(1, cactus.size());
        assertEquals("c", cactus.get(0).key);

        PublicKeyInfo policy = keys.findKey("corp", KeyType.POLICY);
        // After the scope is changed and saved, a lookup by the old scope finds nothing.
        policy.scope = "branch";
        keys.updateKey(policy);
        assertNull(keys.findKey("corp", KeyType.POLICY));
        // Looked up under its new scope and removed, leaving 2 of the 3 keys.
        keys.deleteKey(keys.findKey("branch", KeyType.POLICY));
        assertEquals(2, keys.getCount());
    }
}

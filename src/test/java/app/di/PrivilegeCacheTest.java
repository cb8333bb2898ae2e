package app.di;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.meldator.caltalio.dst.ap.PrivilegeLevel;

/** The privilege flags are read from the profile once and kept until the cache is cleared. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeCacheTest {
    @Test
    public void flagsKeepFirstAnswerUntilCleared() {
        PrivilegeCache.clearCache();
        assertFalse(PrivilegeCache.hasDst());
        assertFalse(PrivilegeCache.isMaxPrivilege());

        // A profile with the maximum privilege is loaded (as updateProfile does from the export DB).
        ProfileInformation profile = new ProfileInformation();
        profile.privilegeLevel = PrivilegeLevel.MAXIMUM;
        AppStartup.getProfileManager().profile = profile;
        assertFalse(PrivilegeCache.isMaxPrivilege());

        PrivilegeCache.clearCache();
        assertTrue(PrivilegeCache.isMaxPrivilege());
        assertFalse(PrivilegeCache.hasDst());
    }
}

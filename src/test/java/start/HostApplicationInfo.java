package start;

import android.content.pm.ApplicationInfo;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part of an installed app that Robolectric leaves out: a device's package manager gives every app a
 * native library folder (ApplicationInfo.nativeLibraryDir), which the app's paths read at start. Here it is a
 * folder under the JVM's temp folder. Named in robolectric.properties, so every run and test has it.
 */
@Implements(ApplicationInfo.class)
public class HostApplicationInfo {
    @RealObject private ApplicationInfo real;

    @Implementation
    protected void __constructor__() {
        Shadow.invokeConstructor(ApplicationInfo.class, real);
        real.nativeLibraryDir = new File(System.getProperty("java.io.tmpdir"), "robolectric-native-lib").getPath();
    }
}

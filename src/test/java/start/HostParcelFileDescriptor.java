package start;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * The host's part that Robolectric leaves out: ParcelFileDescriptor.detachFd, which needs the Android runtime's
 * descriptor ownership (absent on the JVM). It hands out the raw descriptor of Robolectric's own file, as a device
 * hands out its descriptor. Named in robolectric.properties.
 */
@Implements(ParcelFileDescriptor.class)
public class HostParcelFileDescriptor extends ShadowParcelFileDescriptor {
    @Implementation
    protected int detachFd() {
        return getFd();
    }
}

/*
 * Registers an attached accessory with the shadow UsbManager, grants permission for it, then fires
 * the implicit ACCESSORY_ATTACHED intent carrying the accessory as an extra. The test expects
 * AdkActivity in front and reads the UsbAccessoryController view model scoped to that activity;
 * its log must record that the accessory was opened.
 */
package ru.meldator.vipnetandroidclient.ui.awp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.usb.UsbAccessoryController;
import start.Launch;

/** An attached USB accessory: the system's USB_ACCESSORY_ATTACHED start reaches AdkActivity through the manifest, which opens the accessory. */
@RunWith(RobolectricTestRunner.class)
public class AdkActivityTest {
    @Test
    public void attachedAccessoryOpensTheAccessoryScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The six strings are manufacturer, model, description, version, URI and serial, in that
        // order.
        UsbAccessory accessory = new UsbAccessory("Meldator", "PolicyStation", "policy host", "1.0", "http://example.invalid", "SN1");
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        Shadows.shadowOf(usbManager).setAttachedUsbAccessory(accessory);
        // the system grants the accessory to the app whose manifest filter it starts
        Shadows.shadowOf(usbManager).grantPermission(accessory);
        Activity screen = Launch.start(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, accessory));
        // The class name is the failure message, so a mismatch shows which screen opened instead.
        assertTrue(screen.getClass().getName(), screen instanceof AdkActivity);
        // With the activity as owner, ViewModelProvider returns the instance already stored for
        // that activity, not a separate one.
        UsbAccessoryController usb = new ViewModelProvider((AdkActivity) screen).get(UsbAccessoryController.class);
        // The log text is HTML-escaped, so the angle brackets are matched as &lt; and &gt;.
        assertTrue(usb.getLog(), usb.getLog().contains("&lt;accessory opened&gt;"));
    }
}

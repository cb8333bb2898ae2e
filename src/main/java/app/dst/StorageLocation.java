/*
 * Roots that the app can scan, each with its directory and an icon resource. Both constants get
 * the same icon.
 */
package app.dst;

import android.os.Environment;

import androidx.annotation.DrawableRes;

import java.io.File;

import ru.meldator.vipnetandroidclient.R;

public enum StorageLocation {
    /**
     * The external storage path is read once, when the enum is first loaded.
     */
    INTERNAL_STORAGE(Environment.getExternalStorageDirectory()),
    ROOT(new File("/"));

    public final File directory;
    @DrawableRes
    public int iconRes;

    StorageLocation(File directory) {
        this.directory = directory;
        this.iconRes = R.drawable.ic_phone_android_black_16dp;
    }
}

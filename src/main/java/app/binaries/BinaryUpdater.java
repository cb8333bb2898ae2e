/*
 * Extracts bundled executables, their companion files and ABI-specific libraries from the app
 * assets into the data directories, but only when the stored version string differs from this
 * build's. The static initializer fixes the ABI once per process, and the constructor runs the
 * whole update. copyAsset and copyAbiAsset perform the per-file copies. The new version is stored
 * only after every step has run without an IOException.
 */
package app.binaries;

import android.os.Build;
import android.util.Log;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.settings2.AppPaths;

public final class BinaryUpdater {
    public static final Logger log = LoggerFactory.getLogger(BinaryUpdater.class);

    public static String abi;
    public static final List<String> supportedAbis = Arrays.asList("arm64-v8a", "armeabi-v7a");
    public final AppPaths paths;
    public final VersionStore versionStore;
    /** True when the executables were re-extracted over a previously installed version. */
    public final boolean upgraded;

    static {
        String found = null;
        // Build.SUPPORTED_ABIS is ordered by device preference, so the first match wins: a device
        // listing arm64-v8a then armeabi-v7a gets arm64-v8a. A device with neither makes class
        // initialization fail, so no instance can ever be created there.
        for (String str : Build.SUPPORTED_ABIS) {
            if (supportedAbis.contains(str)) {
                found = str;
                break;
            }
        }
        if (found == null) {
            Log.wtf("SecureTunnelClient_app", "No supported ABIs detected!");
            throw new RuntimeException("No supported ABIs detected!");
        }
        abi = found;
    }

    public BinaryUpdater(AppPaths appPaths, VersionStore versionStore) {
        this.paths = appPaths;
        this.versionStore = versionStore;
        versionStore.clear();
        // The key joins version name, flavor and build type with dashes, so a change in any one of
        // them triggers a fresh extraction.
        String currentVersion = String.format("%s-%s-%s", "4.0.0.141", "gostRu", "release");
        String version = versionStore.getVersion();
        boolean wasUpgraded = false;
        if (version == null || currentVersion == null || !version.equals(currentVersion)) {
            log.info("Update executables version from {} to {}", version, currentVersion);
            try {
                log.debug("Extracting assets...");
                // Directory creation is the step here that can throw IOException; copyAsset
                // reports its own failures through its return value instead.
                FileUtils.createDirectory(appPaths.dataRoot + "var/run/");
                FileUtils.createDirectory(appPaths.getLogDir());
                FileUtils.createDirectory(appPaths.getTmpDir());
                FileUtils.createDirectory(appPaths.dataRoot + "dev/");
                FileUtils.createDirectory(appPaths.getEtcDir());
                FileUtils.createDirectory(appPaths.getFilesDir() + "shared/");
                FileUtils.createDirectory(appPaths.getVarLibDir());
                copyAsset("iplirprg", new File(appPaths.getEtcDir(), "iplirprg"));
                copyAsset("iplirprg.crg", new File(appPaths.getEtcDir(), "iplirprg.crg"));
                copyAsset("rules.xsd", new File(appPaths.getVarLibDir(), "rules.xsd"));
                copyAsset("rules.xsd.crg", new File(appPaths.getVarLibDir(), "rules.xsd.crg"));
                for (String library : AppPaths.cryptedLibraries) {
                    copyAbiAsset(library);
                }
                log.debug("Assets extracted");
                // Written after all steps; on IOException the catch stores null instead, so the
                // next construction sees a mismatch and extracts again.
                this.versionStore.setVersion(currentVersion);
                // A null previous version means a first install, which does not count as an
                // upgrade.
                if (version != null) {
                    wasUpgraded = true;
                }
            } catch (IOException e) {
                log.error("Error updating binaries", (Throwable) e);
                this.versionStore.setVersion(null);
            }
        }
        this.upgraded = wasUpgraded;
    }

    public final boolean copyAsset(String assetName, File file) {
        // A failed delete is only logged; FileOutputStream then opens the existing file with
        // truncation anyway.
        if (file.exists() && !file.delete()) {
            log.error("Cannot delete file {}", file.getAbsolutePath());
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            try {
                inputStream = this.paths.assets.open(assetName);
            } catch (IOException e) {
                log.error("Failed extracting asset '{}' (could not open)", assetName);
                throw e;
            }
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; the 4096-byte buffer keeps
            // memory use fixed whatever the asset size.
            for (int read = inputStream.read(buffer); read > 0; read = inputStream.read(buffer)) {
                fileOutputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            log.error("", (Throwable) e);
            return false;
        } finally {
            FileUtils.closeQuietly(fileOutputStream);
            FileUtils.closeQuietly(inputStream);
        }
    }

    public final void copyAbiAsset(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append('.');
        sb.append(abi);
        // Reads the ABI-suffixed asset but writes it under the plain name: for libx.so on
        // arm64-v8a, asset libx.so.arm64-v8a becomes libx.so in the etc directory.
        copyAsset(sb.toString(), new File(this.paths.getEtcDir(), name));
    }
}

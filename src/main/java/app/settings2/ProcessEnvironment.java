/*
 * Collects the environment for native code from the app paths, settings, region and the app's own
 * package info, which the constructor reads once and treats as fatal if missing. buildEnvironment
 * returns a new map on each call. The map holds the inherited library path with the native library
 * directory appended and the temp directory under two names. It also holds the data root without
 * its trailing slash, the version name, the region and a 0/1 SQL trace flag.
 */
package app.settings2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import ru.meldator.vipnetandroid.core.AppSettings;

/**
 * Builds the environment variables passed to native code.
 */
public final class ProcessEnvironment
{
    public final PackageInfo packageInfo;
    public AppPaths paths;
    public AppSettings settings;
    public String region;

    public ProcessEnvironment(Context appContext, AppPaths config, AppSettings core, String region)
    {
        this.paths = config;
        this.settings = core;
        this.region = region;
        try
        {
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Looking up the app's own package by its own name is expected to succeed, so a
            // failure becomes an unchecked exception.
            throw new RuntimeException("FATAL! This should never happen! Can't get own package info!", e);
        }
    }

    public Map<String, String> buildEnvironment()
    {
        Map<String, String> env = new HashMap<>();

        // Paths
        String nativeLibraryDir = paths.nativeLibDir;
        String ldLibraryPath = System.getenv("LD_LIBRARY_PATH");
        if (ldLibraryPath != null)
        {
            // Appending after the inherited value means directories already on the path are
            // searched first; e.g. "/system/lib" becomes "/system/lib:" followed by the native
            // library directory.
            ldLibraryPath = ldLibraryPath + ":" + nativeLibraryDir;
        }
        else
        {
            ldLibraryPath = nativeLibraryDir;
        }
        env.put("LD_LIBRARY_PATH", ldLibraryPath);
        env.put("SQLITE_TMPDIR", paths.getTmpDir());
        env.put("TMPDIR", paths.getTmpDir());

        // Application settings
        String appRootDir = paths.dataRoot;
        // Only one trailing slash is removed: "/data/app/" gives "/data/app" and "/" gives an
        // empty string.
        if (appRootDir.length() > 0 && appRootDir.charAt(appRootDir.length() - 1) == '/')
        {
            appRootDir = appRootDir.substring(0, appRootDir.length() - 1);
        }
        env.put("CALTALIO_ROOT_DIR", appRootDir);
        env.put("APP_VERSION", packageInfo.versionName);
        env.put("APP_REGION", region);
        env.put("LOG_SQL_TRACE", settings.isLogSqlTrace() ? "1" : "0");
        return env;
    }
}

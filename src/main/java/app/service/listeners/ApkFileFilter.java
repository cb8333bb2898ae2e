/*
 * Accepts only file names ending in lowercase ".apk"; the match is case-sensitive and ignores the
 * directory.
 */
package app.service.listeners;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkFileFilter implements FilenameFilter {

  public static final ApkFileFilter INSTANCE = new ApkFileFilter();

  @Override
  public boolean accept(File dir, String name) {
    return name.endsWith(".apk");
  }
}

/*
 * Describes one downloaded update: an apk plus sibling files named by appending .version and .up1
 * to its path. The constructor reads the .version text, which holds a product name, a "Product
 * version:" line, a "Package name:" line, and then optional lines that are dispatched to
 * LINE_HANDLERS until the first blank line. When the package name or version is missing, it falls
 * back to the apk's own manifest, and then it looks up the currently installed version.
 * isSatisfied checks the parsed requirements against installed apps. deleteUpdate removes the
 * files and moves the .up1 status file into targetDirectory under a name that records the outcome.
 * compareTo orders updates by package name, then by product version.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import app.core.BinaryXmlDecoder;
import app.core.PreferencesStore;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.meldator.vipnetandroidclient.main.Utils;

/** Incapsulates update package info. */
public final class UpdatePackage implements Serializable, Comparable {
    /** Logger facade. */
    public static final Logger LOG =
        LoggerFactory.getLogger(UpdatePackage.class);
    /** The product version regexp pattern. */
    public static final Pattern PRODUCT_VERSION_PATTERN =
        Pattern.compile("Product version:\\s*([^\\s]*).*");
    /** The package name regexp pattern.*/
    public static final Pattern PACKAGE_NAME_PATTERN =
        Pattern.compile("Package name:\\s*(.*)");
    /** Handlers for the optional lines of the .version file.*/
    public static final HashMap<Pattern, LineHandler> LINE_HANDLERS =
        new HashMap<>();
    /** Base directory for the apk install copies.*/
    public final File externalFilesDir;
    /** Directory that contains apk.*/
    public final String apkDirectory;
    /** Directory that receives the renamed .up1 file.*/
    public final File targetDirectory;
    /** Apk file. */
    public final File apkFile;
    /** File with update info.*/
    public final File versionFile;
    /** The .up1 status file next to the apk.*/
    public final File up1File;
    /**Product name. */
    public String productName;
    /**Product version. */
    public PackageVersion productVersion;
    /** Application package name.*/
    public String packageName;
    /** Installed application version (empty until read).*/
    public PackageVersion installedVersion = InstalledVersions.EMPTY_VERSION;
    /** Upgrade available flag.*/
    public boolean upgradeReady;
    /** List of application requirements.*/
    public final ArrayList<VersionRequirement> requirements
        = new ArrayList<>();
    /** Update Package hash.*/
    public int hash;
    
    /**
     * A missing .version file, or any exception while parsing it, does not escape: upgradeReady
     * ends false. It is true only when the file was read without error and yielded a product name,
     * a package name and a parsed version.
     */
    public UpdatePackage(final Context context,
                         final File targetApkFile,
                         final File targetDirectory) {
        boolean ready = true;
        LOG.debug("{}", targetApkFile);
        // Without a context, install copies go under a fixed /sdcard path instead of the app's
        // external files directory.
        this.externalFilesDir = context != null ?
            context.getExternalFilesDir(null) :
            new File("/sdcard");
        this.apkDirectory = targetApkFile.getParent();
        this.targetDirectory = targetDirectory;
        this.apkFile = targetApkFile;
        // Sibling files are found by appending suffixes to the full apk path: /u/app.apk gives
        // /u/app.apk.version and /u/app.apk.up1.
        this.versionFile = new File(targetApkFile.getAbsolutePath() +
            ".version");
        this.up1File = new File(targetApkFile.getAbsolutePath() +
            ".up1");
        
        if (this.versionFile.exists()) {
            try {
                String line = null;
                final Matcher matcher;
                final String versionLine;
                try (BufferedReader reader = new BufferedReader(
                    new FileReader(this.versionFile))) {
                    // reads the product name
                    this.productName = reader.readLine();
                    // read the product version
                    versionLine = reader.readLine();
                    // readLine returns null at end of file, so a .version file with fewer than two
                    // lines fails here and ends in the outer catch.
                    if (versionLine == null) {
                        throw new IllegalArgumentException("line is null");
                    }
                    matcher = PRODUCT_VERSION_PATTERN.matcher(versionLine);
                    
                    if (matcher.matches() && matcher.groupCount() >= 1) {
                        final String versionString;
                        versionString = matcher.group(1);
                        this.productVersion =
                            new PackageVersion(versionString);
                        final String packageLine = reader.readLine();
                        if (packageLine == null) {
                            throw new IllegalArgumentException("line is null");
                        }
                        final Matcher packageMatcher =
                            PACKAGE_NAME_PATTERN.matcher(packageLine);
                        
                        if (packageMatcher.matches() &&
                            packageMatcher.groupCount() >= 1) {
                            // The package name is everything after the label and its leading
                            // spaces, including any trailing spaces.
                            this.packageName = packageMatcher.group(1);
                            
                            // An IOException while reading the optional lines is swallowed.
                            // Requirements read before it are kept, and parsing continues as if
                            // the file had ended there.
                            try {
                                // Reading stops at the first empty line or at end of file, because
                                // isEmpty is true for null. Each line is tried against every
                                // registered pattern and handed to the handler of each pattern it
                                // fully matches.
                                while (!TextUtils.isEmpty(
                                    line = reader.readLine())) {
                                    for (final Pattern pattern
                                            : LINE_HANDLERS.keySet()) {
                                        final Matcher lineMatcher =
                                            pattern.matcher(line);
                                        
                                        if (lineMatcher.matches() &&
                                            lineMatcher.groupCount() > 0) {
                                            LINE_HANDLERS.get(pattern)
                                                .handle(this, lineMatcher);
                                        } else {
                                            LOG.debug("skip line: {}", line);
                                        }
                                    }
                                }
                            } catch (final IOException e) {
                                // do nothing
                            }
                        } else {
                            // A third line that does not start with the "Package name:" label
                            // aborts parsing through the outer catch, just like a bad version
                            // line.
                            throw new IllegalStateException(
                                "Failed to read package name");
                        }
                    } else {
                        throw new IllegalStateException(
                            "Failed to read product version");
                    }
                }
                
                // An empty first line falls back to the apk file name, such as "app.apk".
                if (TextUtils.isEmpty(this.productName)) {
                    this.productName = this.getApkFileName();
                }
                
                // The manifest is consulted only when .version gave no package name or an
                // unparsable version, and its values then replace both, even the one that was
                // fine. A manifest whose first tag is not a manifest tag yields null for both,
                // which later makes upgradeReady false.
                if (TextUtils.isEmpty(this.packageName) ||
                    !this.productVersion.parsed) {
                    final ManifestInfo info = this.parseManifest(this.apkFile);
                    this.packageName = info.packageName;
                    final String versionStr = info.versionName;
                    this.productVersion = new PackageVersion(versionStr);
                }
                
                // The installed version is read once here and stored; deleteUpdate compares
                // against this stored value, not a fresh lookup.
                this.installedVersion = InstalledVersions.getInstalledVersion(
                    context, this.packageName);
            } catch (final Exception e) {
                // On failure, upgradeReady is false and fields set before the failure keep their
                // values; the readiness check below is skipped.
                LOG.error("Failed to parse {}", this.versionFile, e);
                this.upgradeReady = false;
                this.hash = this.hashCode();
                return;
            }
            
            // All three values must be present for the update to count as ready.
            if (TextUtils.isEmpty(this.productName) ||
                TextUtils.isEmpty(this.packageName) ||
                !this.productVersion.parsed) {
                ready = false;
            }
        } else {
            ready = false;
        }
        
        this.upgradeReady = ready;
        this.hash = this.hashCode();
    }
    
    /**
     * Returns requirements satisfaction state.
     * @param context application context
     * @return {@code true} if there are no requirements, any requirement is
     * met or none of the required packages is installed, {@code false}
     * otherwise
     */
    public boolean isSatisfied(final Context context) {
        boolean ok = false;
        
        // No requirement lines means the update is always allowed.
        if (this.requirements.isEmpty()) {
            ok = true;
        } else {
            for (final VersionRequirement requirement : this.requirements) {
                final String reqAppPackage = requirement.appPackage;
                final String reqVersionMin = requirement.versionMin;
                final String reqVersionMax = requirement.versionMax;
                final PackageVersion appVersion =
                    InstalledVersions.getInstalledVersion(context,
                    reqAppPackage);
                boolean satisfied = false;
                
                // With a minimum of "2.1", installed "2.1.5" matches because the next character is
                // ".", while "2.10" does not because "0" is a digit. A missing package has empty
                // text, so it matches no non-empty prefix.
                if (appVersion.matchesPrefix(reqVersionMin) ||
                    appVersion.matchesPrefix(reqVersionMax)) {
                    satisfied = true;
                } else {
                    // upgrade can be performed if current version equal or
                    // more then required minimum and if current version is
                    // less or equal to required maximum
                    final PackageVersion minVer =
                        new PackageVersion(reqVersionMin, 2);
                    // The bounds are parsed in lenient mode 2, so missing trailing parts become 0
                    // and "2.1" gives 2.1.0.0. The installed version was parsed strictly, and
                    // compareTo ranks an unparsed version below a parsed one. An installed text
                    // with fewer than four parts therefore fails the range test whenever the
                    // minimum parsed.
                    final PackageVersion maxVer =
                        new PackageVersion(reqVersionMax, 2);
                    
                    if (minVer.compareTo(appVersion) <= 0 &&
                        appVersion.compareTo(maxVer) <= 0) {
                        satisfied = true;
                    }
                }
                
                LOG.trace("{} is met: {}", requirement, satisfied);
                // The result is an OR over all requirements, so one met requirement is enough.
                ok |= satisfied;
            }
            
            // When no requirement is met, the update is still allowed if none of the required
            // packages is installed. getInstalledVersion returns the shared EMPTY_VERSION object
            // for a missing package or a null context, and the identity check detects that case.
            if (!ok) {
                for (final VersionRequirement requirement : this.requirements) {
                    final String reqAppPackage = requirement.appPackage;
                    final boolean viable =
                        InstalledVersions.EMPTY_VERSION !=
                        InstalledVersions.getInstalledVersion(context,
                        reqAppPackage);
                    LOG.trace("{} is viable: {}", requirement, viable);
                    ok |= viable;
                }
                
                // Inverts the flag: at this point ok being true means some required package is
                // installed at an unmet version, so the update is refused.
                if (!ok) {
                    ok = true;
                } else {
                    ok = false;
                }
            }
        }
        
        return ok;
    }
    
    /**
     * Delete package.
     * @param successfullyInstalled {@code true} if package has been
     * installed successfully, {@code false} otherwise
     */
    public void deleteUpdate(final boolean successfullyInstalled) {
        LOG.debug("Delete update package {}, installed={}", this.apkFile,
            successfullyInstalled);
        
        // The apk and .version files are removed first, whatever the outcome; a failed deletion is
        // only logged.
        if (!this.apkFile.delete()) {
            LOG.error("Cannot delete file {}", this.apkFile.getAbsolutePath());
        }
        
        if (!this.versionFile.delete()) {
            LOG.error("Cannot delete file {}",
                this.versionFile.getAbsolutePath());
        }
        
        // getInstallPath also creates the install directory when it is absent, so this call can
        // create a directory just before deleting the file inside it.
        final File installPath = this.getInstallPath();
        
        if (installPath.exists() && !installPath.delete()) {
            LOG.error("Cannot delete file {}",
                installPath.getAbsolutePath());
        }
        
        // The caller's flag is only a starting value and may be overridden below.
        boolean successful = successfullyInstalled;
        
        if (this.packageName != null) {
            final SharedPreferences store = PreferencesStore.prefs;
            final String installing =
                store.getString("softUpgradePkgName", null);
            
            // A stored softUpgradePkgName marks a pending install for this package. For the one
            // package name hard-coded below, success is forced when the installed version recorded
            // at construction is at least the product version; otherwise the caller's flag stands.
            // The marker is cleared either way.
            if (this.packageName.equals(installing)) {
                if ("ru.meldator.vipnetandroidclient".equals(
                    this.packageName) && this.installedVersion.compareTo(
                        this.productVersion) >= 0) {
                    successful = true;
                }
                
                store.edit().putString("softUpgradePkgName", null).apply();
            } else {
                successful = this.installedVersion.compareTo(
                    this.productVersion) == 0;
            }
        } else {
            LOG.error("Upgrade service detected inconsistent update, " +
                    "packageName is null, apk={}, version file {}",
                this.apkFile.getName(),
                this.versionFile.exists() ? "exists" : "is absent!");
            // Without a package name, the method returns before the .up1 step, so that file stays
            // where it is.
            return;
        }
        
        // The status file is renamed by replacing its final "1": app.apk.up1 becomes app.apk.up2
        // on success or app.apk.up0 on failure, and it is written into targetDirectory.
        if (this.up1File.exists()) {
            // copy .up1 file
            final String up1Name =
                this.up1File.getName().replaceAll("1$",
                successful ? "2" : "0");
            
            if (!this.targetDirectory.exists()) {
                LOG.debug("{} doesnt exist, creating!",
                    this.targetDirectory.getAbsolutePath());
                
                // A failed directory creation is only logged, and the copy is still attempted.
                if (!Utils.mkdirs(this.targetDirectory)) {
                    LOG.error("Cannot create {}",
                        this.targetDirectory.getAbsolutePath());
                }
            }
            
            final File newUp1 = new File(this.targetDirectory, up1Name);
            LOG.debug("Rename .up1 {} to {}", this.up1File.getAbsolutePath(),
                newUp1.getAbsolutePath());
            
            // Any file already at the target name is removed first so that the copy writes a fresh
            // file.
            if (newUp1.exists()) {
                LOG.error(".up1 file {} already exists, will be removed!",
                    newUp1.getAbsolutePath());
                
                if (newUp1.delete()) {
                    LOG.debug(".up1 file {} has been removed!",
                        newUp1.getAbsolutePath());
                } else {
                    LOG.error("Cannot delete .up1 file {}, lastModified: {}",
                        newUp1.getAbsolutePath(), new Date(newUp1
                            .lastModified()));
                }
            }
            
            // The source .up1 is deleted only after a successful copy, so a failed copy leaves it
            // in place next to the apk.
            try {
                Utils.copyFile(this.up1File, newUp1);
                
                if (!this.up1File.delete()) {
                    LOG.error("Cannot delete .up1 file {}",
                        this.up1File.getAbsolutePath());
                }
            } catch (final IOException e) {
                LOG.error("Cannot copy .up1 {} to {}",
                    this.up1File.getAbsolutePath(), newUp1.getAbsolutePath(),
                    e);
            }
        } else {
            LOG.error(".up1 file {} does not exist!",
                this.up1File.getAbsolutePath());
        }
    }
    
    /**
     * Compares this update with another one.
     *
     * @param another object to compare this update with
     * @return negative value, zero or positive value if this update is
     * less, equal or more then another one
     */
    @Override
    public int compareTo(final Object another) {
        // Throws ClassCastException for anything that is not an UpdatePackage, and needs
        // packageName and productVersion set on both sides. Package name is compared first, so
        // versions are compared only between updates of the same package.
        final UpdatePackage version = (UpdatePackage) another;
        int result = this.packageName.compareTo(version.packageName);
        
        if (result == 0) {
            result = this.productVersion.compareTo(version.productVersion);
        }
        
        return result;
    }
    
    /**
     * Returns the full apk install path.
     *
     * @return File pointed to apk file
     */
    public File getInstallPath() {
        // Mirrors the apk's parent folder name under externalFilesDir: an apk at /x/core/app.apk
        // gives externalFilesDir/core/app.apk. mkdirs runs on every call.
        final File appDir = new File(this.apkDirectory);
        final File externalDir = new File(this.externalFilesDir, appDir
            .getName());
        LOG.trace("{} apk install path: {}", this.toString(), externalDir
            .getAbsolutePath());
        Utils.mkdirs(externalDir);
        return new File(externalDir, this.getApkFileName());
    }
    
    /**
     * Parses appplication manifest to get package name and app version.
     *
     * @param apkFile input .apk application file
     * @return package name and version name from the manifest
     */
    public ManifestInfo parseManifest(final File apkFile)
            throws IOException, XmlPullParserException {
        ManifestInfo info;
        
        // A missing apk throws, and the constructor's catch turns that into upgradeReady false.
        if (apkFile.exists()) {
            try (JarFile jar = new JarFile(apkFile)) {
                // The manifest entry is read into a buffer and converted from binary form to XML
                // text by BinaryXmlDecoder; empty text counts as a failure.
                final ZipEntry entry = jar.getEntry("AndroidManifest.xml");
                final InputStream ins = jar.getInputStream(entry);
                final byte[] buffer = new byte[ins.available()];
                ins.read(buffer);
                final String xmlManifest = BinaryXmlDecoder.decodeXml(buffer);
                
                if (xmlManifest.isEmpty()) {
                    throw new IllegalStateException("Failed to parse " +
                        "apkFileName");
                }
                
                final InputStream inpStream =
                    new ByteArrayInputStream(xmlManifest.getBytes());
                final XmlPullParser parser = Xml.newPullParser();
                // Namespace processing is off, so the attributes below are looked up by raw name
                // with a null namespace.
                parser.setFeature(
                    "http://xmlpull.org/v1/doc/features.html#process-namespaces",
                    false);
                parser.setInput(inpStream, null);
                // Only the first start tag is examined; if its name is not "manifest" in any
                // letter case, both ManifestInfo fields stay null.
                parser.nextTag();
                info = new ManifestInfo();
                
                if (parser.getName().equalsIgnoreCase("Manifest")) {
                    info.packageName =
                        parser.getAttributeValue(null, "package");
                    info.versionName =
                        parser.getAttributeValue(null, "versionName");
                }
            }
        } else {
            throw new IllegalStateException("Failed to parse apkFileName");
        }
        
        return info;
    }
    
    /**
     * Returns a string representation of the object.
     *
     * @return string representation of the object
     */
    @Override
    public String toString() {
        final StringBuilder info = new StringBuilder();
        info.append(String.format(
            Locale.ENGLISH,
            "%s %s %s (%s) Installed(%s)",
            this.productName, this.packageName, this.productVersion,
            this.getApkFileName(), this.installedVersion));
        
        for (final VersionRequirement requirement
                : this.requirements) {
            info.append("\nRequirement: ");
            info.append(requirement);
        }
        
        return info.toString();
    }
    
    /** Incapsulated AndroidManifest info. */
    public static final class ManifestInfo {
        /**
         * Each field stays null when the manifest lacks the attribute or its first tag is not a
         * manifest tag.
         */
        public String packageName;
        public String versionName;
    }
    
    /**
     * Returns apk file name.
     * @return file name of .apk file
     */
    public String getApkFileName() {
        return apkFile.getName();
    }
    
    /**
     * Possible line handler.
     */
    public interface LineHandler {
        /**
         * Parse line.
         * @param update current UpdatePackage instance
         * @param matcher regular expression matcher
         */
        void handle(UpdatePackage update, Matcher matcher);
    }
    
    /**
     * Group of update packages.
     */
    public static final class PackageGroup {
        /** Packages of the group.*/
        public List<UpdatePackage> packages;
        /** Forced flag of the group.*/
        public boolean forced;
        
        /**
         * Keeps the given list reference rather than a copy, so later changes to that list show up
         * here.
         */
        public PackageGroup(final List<UpdatePackage> value,
                            final boolean forcedValue) {
            this.packages = value;
            this.forced = forcedValue;
        }
    }
    
    static {
        // Static initializers run in source order, so LINE_HANDLERS already exists here. The
        // pattern takes "Requires:", a package, a minimum version, and an optional "-max" part, as
        // in "Requires: some.app 1.2-1.5".
        LINE_HANDLERS.put(
            Pattern.compile("Requires:\\s*(.*)\\s+(\\d[\\d\\.]*)" +
                "(\\-(\\d[\\d\\.]*))?"),
            RequirementLineHandler.INSTANCE);
    }
}

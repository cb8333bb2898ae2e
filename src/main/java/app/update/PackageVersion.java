package app.update;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Incapsulates application version info.*/
public final class PackageVersion implements Serializable, Comparable<PackageVersion> {
    /** Logger facade. */
    public static final Logger LOG =
        LoggerFactory.getLogger(PackageVersion.class);
    /** Full version text. */
    public String text;
    /** Major version number. */
    public Integer major = 0;
    /** Minor version number. */
    public Integer minor = 0;
    /** Patch version number. */
    public Integer patch = 0;
    /** Build version number. */
    public Integer build = 0;
    /** Flag that specifies that version was parsed successfully. */
    public boolean parsed = false;
    /** Same as parsed: the version text was valid. */
    public boolean valid = false;
    
    /**
     * Defaults to strict mode 1, where all four parts must be present. For example, "1.2.3" is not
     * parsed and leaves parsed false.
     */
    public PackageVersion(final String versionText) {
        this(versionText, 1);
    }
    
    public PackageVersion(final String versionText, final int parsingMode) {
        this.text = versionText;
        boolean ok = false;
        
        if (!TextUtils.isEmpty(versionText)) {
            // Groups 1, 3, 5 and 7 hold major, minor, patch and build, and the even groups are the
            // dotted wrappers. For "2.5", group 1 is "2", group 3 is "5", and groups 5 and 7 are
            // null.
            final Pattern pattern = Pattern.compile(
                "(\\d+)(\\.(\\d+)(\\.(\\d+)(\\.(\\d+))?)?)?");
            final Matcher matcher = pattern.matcher(versionText);
            
            if (matcher.matches()) {
                try {
                    this.major = this.parseGroup(matcher, 1, parsingMode);
                    this.minor = this.parseGroup(matcher, 3, parsingMode);
                    this.patch = this.parseGroup(matcher, 5, parsingMode);
                    this.build = this.parseGroup(matcher, 7, parsingMode);
                    ok = true;
                } catch (final VersionParseException e) {
                    LOG.error("Failed to parse version: ", e);
                    // Resets the fields so that a partly parsed version reads as 0.0.0.0.
                    this.major = 0;
                    this.minor = 0;
                    this.patch = 0;
                    this.build = 0;
                }
            }
        }
        
        this.parsed = ok;
        this.valid = ok;
    }
    
    /**
     * In any mode other than 1, a missing group reaches parseInt as null and counts as 0. For
     * example, in mode 2 "2.5" becomes 2.5.0.0.
     */
    public Integer parseGroup(final Matcher matcher,
                              final int groupNum,
                              final int mode)
            throws VersionParseException {
        final String group = matcher.group(groupNum);
        int result;
        
        // in strict mode (1) a missing group is an error
        if (mode == 1 && group == null) {
            throw new VersionParseException(
                "Group is empty: " + Integer.toString(groupNum));
        }
        
        try {
            result = Integer.parseInt(group);
        } catch (final NumberFormatException e) {
            // in strict mode an unparsable group is an error, otherwise it counts as 0
            if (mode == 1) {
                throw new VersionParseException(
                    "Group is not a number: " + group);
            }
            
            result = 0;
        }
        
        return result;
    }
    
    /**
     * Checks whether the version text starts with the given prefix and the
     * prefix is not followed by another digit.
     *
     * @param prefix version prefix
     * @return {@code true} if the version text matches the prefix
     */
    public boolean matchesPrefix(final String prefix) {
        // The prefix must end on a part boundary. Prefix "4" matches "4.1" but not "41.0".
        if (!this.text.startsWith(prefix)) {
            return false;
        }
        
        final String rest = this.text.substring(prefix.length());
        return rest.isEmpty() || !Character.isDigit(rest.charAt(0));
    }
    
    /**
     * Compares objects.
     *
     * @param object object to compare
     * @return negative if this < oth, 0 if this == oth or positive if this > oth
     */
    @Override
    public int compareTo(final PackageVersion object) {
        int result = 0;
        
        // A parsed version always ranks above an unparsed one. Two unparsed versions hold only
        // zeros, so they compare equal.
        if (this.parsed != object.parsed) {
            return this.parsed ? 1 : -1;
        } else {
            final Integer[] thisOrd = {this.major, this.minor, this.patch,
                this.build};
            final Integer[] objOrd = {object.major, object.minor, object.patch,
                object.build};
            
            for (int i = 0; i < 4; i++) {
                final Integer thisVerPart = thisOrd[i];
                final Integer objVerPart = objOrd[i];
                result = thisVerPart.compareTo(objVerPart);
                
                if (result != 0) {
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns a string representation of the object.
     *
     * @return string representation of the object
     */
    @Override
    public String toString() {
        // Prints the numeric fields, not the text, so an unparsed version prints 0.0.0.0.
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d",
            this.major, this.minor, this.patch, this.build);
    }
    
    /** Version parse exception. */
    public final class VersionParseException extends Exception {
        /**
         * Constructor.
         *
         * @param message an exception message.
         */
        public VersionParseException(final String message) {
            super(message);
        }
    }
}

/*
 * Turns one matched "Requires:" line of a .version file into a VersionRequirement and appends it
 * to the update's requirements list, which isSatisfied reads later.
 */
package app.update;

import java.util.regex.Matcher;

/** Requirement definition line handler.*/
public final class RequirementLineHandler
        implements UpdatePackage.LineHandler {
    /** Singleton instance. */
    public static final RequirementLineHandler INSTANCE =
        new RequirementLineHandler();
    
    @Override
    public void handle(final UpdatePackage update,
                       final Matcher matcher) {
        // Group 4 is the optional upper bound. Without it, the upper bound repeats the lower one,
        // so "Requires: some.app 2.0" gives a range of 2.0 to 2.0.
        final VersionRequirement requirement =
            new VersionRequirement(
                matcher.group(1),
                matcher.group(2),
                matcher.group(4) != null ?
                    matcher.group(4) :
                    matcher.group(2));
        UpdatePackage.LOG.debug("req: {}", requirement);
        update.requirements.add(requirement);
    }
}

/*
 * Builds the versions.txt entry from fixed application build values and from the native library's
 * commit, branch and build date reported by NativeCore.
 */
package app.diagnostics;

import app.di2.AppComponentImpl;

import ru.meldator.vipnetandroid.core.CoreBuildDetails;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public final class VersionsReport extends ReportSource {
    public NativeCore core;

    public VersionsReport() {
        super("versions.txt");
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectVersionsReport(this);
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        // core is injected in the constructor; generate asks it for build details once and reads
        // three fields from the result.
        CoreBuildDetails buildDetails = this.core.getBuildDetails();
        StringBuilder sb = new StringBuilder();
        // Labels are padded to 24 characters so the colons line up in one column; "Application
        // id", for example, is 14 characters plus 10 spaces.
        appendLine(sb, "Application version name", "4.0.0.141");
        appendLine(sb, "Application version code", Integer.toString(6291597));
        appendLine(sb, "Application id          ", "org.example.securetunnelclient");
        appendLine(sb, "Application brand       ", "securetunnel");
        appendLine(sb, "Application cryptography", "gost");
        appendLine(sb, "Application build type  ", "release");
        appendLine(sb, "Application VCS version ", "c975a63@release/2022-certification-android");
        appendLine(sb, "Native VCS version      ", buildDetails.getCommit());
        appendLine(sb, "Native VCS branch       ", buildDetails.getBranch());
        appendLine(sb, "Native build date       ", buildDetails.getDate());
        return sb.toString();
    }

    public final void appendLine(StringBuilder sb, String str, String value) {
        sb.append(str);
        sb.append(": ");
        sb.append(value);
        sb.append('\n');
    }
}

/*
 * Runs the native diagnostic with the given arguments through NativeCore and writes its text
 * output into an entry under the "iplirdiag/" prefix.
 */
package app.diagnostics;

import app.di2.AppComponentImpl;

import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public final class IplirDiagReport extends StreamReport {
    public static final Logger log = LoggerFactory.getLogger(IplirDiagReport.class);
    public final String[] args;
    public NativeCore core;

    public IplirDiagReport(String str, String... strArr) {
        super("iplirdiag/" + str);
        this.args = strArr;
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectIplirDiagReport(this);
    }

    @Override // app.diagnostics.StreamReport
    public final void writeTo(OutputStream outputStream) {
        String diagOutput = this.core.runIplirDiag(this.args);
        try {
            // getBytes uses the platform default charset; a write failure is logged without the
            // exception, and the entry may be left partial.
            outputStream.write(diagOutput.getBytes());
        } catch (IOException e) {
            log.error("Cannot write iplirdiag output");
        }
    }
}

/*
 * Has NativeCore export the packet database to a temporary text file, streams that file into the
 * report entry through FileReport, then deletes it.
 */
package app.diagnostics;

import app.di2.AppComponentImpl;

import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public final class PacketDbReport extends FileReport {
    public static final Logger log = LoggerFactory.getLogger(PacketDbReport.class);
    public NativeCore core;

    public PacketDbReport(String str, String name) {
        // The first argument is a directory ending in a separator, and the file is packetdb.txt
        // inside it; the entry name comes from the second argument.
        super(name, str + "packetdb.txt");
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectPacketDbReport(this);
    }

    @Override // app.diagnostics.FileReport, app.diagnostics.StreamReport
    public final void writeTo(OutputStream outputStream) {
        this.core.exportPacketdbToFile(this.file.getAbsolutePath());
        // A missing file is only logged; FileReport.writeTo then writes nothing to the entry.
        if (this.file.exists()) {
            log.trace("Created {}, length={}", this.file, Long.valueOf(this.file.length()));
        } else {
            log.debug("{} wasn't been created", this.file);
        }
        super.writeTo(outputStream);
        if (this.file.exists() && !this.file.delete()) {
            log.error("Cannot delete file {}", this.file.getAbsolutePath());
        }
    }
}

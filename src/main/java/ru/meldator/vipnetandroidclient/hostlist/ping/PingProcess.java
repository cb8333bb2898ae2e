/*
 * Runs the system ping command through a native library and exposes its output as a stream. The
 * caller sets the public fields, and buildCommand turns them into an argument list.
 * openOutputStream creates a pipe, hands the pipe's write end to native startPing and keeps the
 * returned pid. isRunning and terminate then act on that pid, so they only make sense after
 * openOutputStream, because pid stays -1 until then.
 */
package ru.meldator.vipnetandroidclient.hostlist.ping;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PingProcess {
    static {
        // The library loads when the class initializes. Without it, the native methods fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("ping");
    }

    public ParcelFileDescriptor[] pipes;
    public int pid = -1;

    public String host;
    public int count;
    public int packetSize;
    public int timeoutSeconds;
    /**
     * A negative value leaves out -i. Zero still passes, because buildCommand checks for a value
     * of 0 or more.
     */
    public double intervalSeconds = -1.0;
    public boolean quiet;

    private native int startPing(List<String> command, int outputDescriptor);
    private native void stopPing(int pid);
    private native boolean isRun(int pid);

    @Override
    public String toString() {
        ArrayList<String> command = (ArrayList<String>)this.buildCommand();
        // The brackets and commas that Arrays.toString adds are stripped. For example, [ping, -n,
        // -c, 4, h] becomes "Command: ping -n -c 4 h".
        return ("Command: " + Arrays.toString(command.toArray())).replaceAll("(\\[|\\]|,)", "");
    }

    public InputStream openOutputStream() throws IOException {
        pipes = ParcelFileDescriptor.createPipe();

        final ParcelFileDescriptor writeEnd = pipes[1];

        // detachFd gives the raw descriptor to the native side, which writes the ping output into
        // it.
        int fd = writeEnd.detachFd();
        pid = startPing(buildCommand(), fd);

        // close write end of the pipe in parent process
        writeEnd.close();
        // Only the read end stays in pipes; the returned stream reads from it.
        pipes[1] = null;

        // return FileInputStream of the read end
        return new FileInputStream(pipes[0].getFileDescriptor());
    }

    public boolean isRunning() {
        return isRun(pid);
    }

    /**
     * -n always comes first, the numeric options are added only for positive values (interval for
     * 0 or more), and the host is always last. For example, count 3 with the other fields at their
     * defaults gives "ping -n -c 3 host".
     */
    public List<String> buildCommand() {
        final List<String> cmd = new ArrayList<>();

        cmd.add("ping");
        cmd.add("-n");

        if (count > 0) {
            cmd.add("-c");
            cmd.add(String.valueOf(count));
        }

        if (packetSize > 0) {
            cmd.add("-s");
            cmd.add(String.valueOf(packetSize));
        }

        if (timeoutSeconds > 0) {
            cmd.add("-W");
            cmd.add(String.valueOf(timeoutSeconds));
        }

        if (intervalSeconds >= 0) {
            cmd.add("-i");
            cmd.add(String.valueOf(intervalSeconds));
        }

        if (quiet) {
            cmd.add("-q");
        }

        cmd.add(host);

        return cmd;
    }

    public void terminate() {
        stopPing(pid);
    }
}

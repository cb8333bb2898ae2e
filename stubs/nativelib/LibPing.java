/*
 * Each ping runs on its own thread, which reads the flags, probes the host and prints ping-style
 * text; the running map holds the thread under its number until it ends, and stopPing and isRun
 * look it up there.
 */
package nativelib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library ping, which can't be had (nor has this host a ping program): the JNI methods of
 * PingProcess, as a Robolectric shadow named in robolectric.properties. startPing runs the command's pings on a
 * thread of its own, each an echo probe through InetAddress.isReachable, and writes ping's text to the given
 * descriptor: the PING header, one line per answer (none with -q), and the statistics. The "pid" is this stand-in's
 * own number for the thread.
 */
@Implements(className = "ru.meldator.vipnetandroidclient.hostlist.ping.PingProcess")
public class LibPing {
    private static final AtomicInteger lastPid = new AtomicInteger(1000);
    private static final Map<Integer, Thread> running = new ConcurrentHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int startPing(List<String> command, int outputDescriptor) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream("/proc/self/fd/" + outputDescriptor, true), true);
        int pid = lastPid.incrementAndGet();
        Thread thread = new Thread(() -> {
            try {
                ping(command, out);
            } finally {
                out.close();
                running.remove(pid);
            }
        }, "ping-" + pid);
        running.put(pid, thread);
        thread.start();
        return pid;
    }

    @Implementation
    protected void stopPing(int pid) {
        Thread thread = running.get(pid);
        if (thread != null) thread.interrupt();
    }

    @Implementation
    protected boolean isRun(int pid) {
        return running.containsKey(pid);
    }

    private static void ping(List<String> command, PrintStream out) {
        int count = 0, size = 56, timeoutSeconds = 10;
        double interval = 1.0;
        boolean quiet = false;
        for (int i = 1; i < command.size() - 1; i++) {
            switch (command.get(i)) {
                case "-c": count = Integer.parseInt(command.get(++i)); break;
                case "-s": size = Integer.parseInt(command.get(++i)); break;
                case "-W": timeoutSeconds = Integer.parseInt(command.get(++i)); break;
                case "-i": interval = Double.parseDouble(command.get(++i)); break;
                case "-q": quiet = true; break;
                default: break;
            }
        }
        String host = command.get(command.size() - 1);
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            out.println("ping: " + host + ": Name or service not known");
            return;
        }
        String ip = address.getHostAddress();
        out.printf(Locale.US, "PING %s (%s) %d(%d) bytes of data.%n", host, ip, size, size + 28);
        long start = System.nanoTime();
        int sent = 0, received = 0;
        double min = Double.MAX_VALUE, max = 0, sum = 0, sumSquares = 0;
        while ((count == 0 || sent < count) && !Thread.currentThread().isInterrupted()) {
            if (sent > 0) {
                try {
                    Thread.sleep((long) (interval * 1000));
                } catch (InterruptedException e) {
                    break;
                }
            }
            sent++;
            long probe = System.nanoTime();
            boolean answered;
            try {
                // isReachable typically sends an ICMP echo only when the JVM may do so, and
                // otherwise tries a TCP connection to port 7, so an answer need not be a ping
                // reply; -s changes only the printed sizes.
                answered = address.isReachable(timeoutSeconds * 1000);
            } catch (IOException e) {
                answered = false;
            }
            if (!answered) continue;
            double ms = (System.nanoTime() - probe) / 1e6;
            received++;
            min = Math.min(min, ms);
            max = Math.max(max, ms);
            sum += ms;
            sumSquares += ms * ms;
            if (!quiet) out.printf(Locale.US, "%d bytes from %s: icmp_seq=%d time=%.3f ms%n", size + 8, ip, sent, ms);
        }
        out.println();
        out.printf(Locale.US, "--- %s ping statistics ---%n", host);
        out.printf(Locale.US, "%d packets transmitted, %d received, %d%% packet loss, time %dms%n", sent, received,
                sent == 0 ? 0 : (sent - received) * 100 / sent, (System.nanoTime() - start) / 1000000);
        if (received > 0) {
            double avg = sum / received;
            out.printf(Locale.US, "rtt min/avg/max/mdev = %.3f/%.3f/%.3f/%.3f ms%n", min, avg, max,
                    Math.sqrt(Math.max(0, sumSquares / received - avg * avg)));
        }
    }
}

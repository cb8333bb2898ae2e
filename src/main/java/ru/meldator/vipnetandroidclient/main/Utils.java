/*
 * Static helpers shared across the client. They cover stream and file copying, recursive directory
 * creation and removal, hashing through HashHelper implementations picked by algorithm name,
 * scanning /proc for processes by command line, and Gson-based JSON reading and string-array
 * conversion, plus small UI, socket and environment helpers. The only static fields are a logger,
 * a digits pattern for /proc entries and a precomputed hex lookup table; there is no mutable
 * shared state. Several helpers log a failure and return a fallback, such as an empty map, false
 * or an empty hash helper, instead of throwing.
 */
package ru.meldator.vipnetandroidclient.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Keep;

import app.binaries.FileUtils;
import app.digest.AlgorithmHashHelper;
import app.digest.CertifiedHashHelper;
import app.digest.DefaultHashHelper;
import app.digest.EmptyHashHelper;
import app.digest.HashHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Keep
public class Utils {
    private static final Logger LOG = LoggerFactory.getLogger(Utils.class);
    private static final Pattern DIGITS_PATTERN = Pattern.compile("^(\\d+)$");
    /**
     * The table holds 512 chars. Positions 2*b and 2*b+1 hold the two lowercase hex digits of byte
     * value b, so 0xA7 maps to 'a' then '7'.
     */
    private static final char[] byteToHexPair = createByteToHexPair();

    public static void copyAndClose(InputStream in, FileOutputStream fout) throws IOException {
        try {
            byte[] buf = new byte[4096];
            // The loop stops when read returns 0 or less, where -1 marks the end of the stream.
            for (int l = in.read(buf); l > 0; l = in.read(buf)) {
                fout.write(buf, 0, l);
            }
        } finally {
            // Both streams are closed even when a read or write throws, the output first.
            safeClose(fout);
            safeClose(in);
        }
    }

    /** Copies in into the file out; in is closed also when out cannot be opened. */
    public static void copyAndClose(InputStream in, File out) throws IOException {
        FileOutputStream fout;
        try {
            // Opening can throw FileNotFoundException or a runtime SecurityException. Both paths
            // close in and rethrow.
            fout = new FileOutputStream(out);
        } catch (IOException | RuntimeException e) {
            safeClose(in);
            throw e;
        }
        copyAndClose(in, fout);
    }

    public static void copyFile(File source, File dest) throws IOException {
        // If dest is a directory, the copy lands inside it under the source's name.
        if (dest.isDirectory())
            dest = new File(dest, source.getName());

        // Despite the names, fromCh writes dest and toCh reads source. transferFrom pulls source's
        // full size into dest starting at position 0, and try-with-resources closes both channels.
        try (FileChannel fromCh = new FileOutputStream(dest).getChannel();
             FileChannel toCh = new FileInputStream(source).getChannel()) {
            fromCh.transferFrom(toCh, 0L, toCh.size());
        }
    }

    public static Intent createGetContentIntent() {
        Intent result = new Intent(Intent.ACTION_GET_CONTENT);
        result.setType("*/*");
        result.addCategory(Intent.CATEGORY_OPENABLE);
        return result;
    }

    public static String getClassName(Object obj) {
        // A nested or anonymous class reports its enclosing class, so an anonymous Foo$1 yields
        // Foo's name.
        Class<?> enclosingClass = obj.getClass().getEnclosingClass();
        return enclosingClass != null ? enclosingClass.getName() : obj.getClass().getName();
    }

    public static HashHelper getDefaultHashHelper() {
        // isCertified always returns true, so this returns CertifiedHashHelper on every call.
        if (isCertified())
            return new CertifiedHashHelper();

        try {
            return new DefaultHashHelper();
        } catch (NoSuchAlgorithmException e) {
            return new EmptyHashHelper();
        }
    }

    public static String getHash64(byte[] bytes) {
        return getDefaultHashHelper().hash64(bytes);
    }

    public static String getHashByLocale(CharSequence chars) {
        // The chars are encoded as UTF-8 before hashing, whatever the platform charset.
        return Utils.getHash64(getUTF8bytes(chars));
    }

    public static boolean isCertified() {
        return true;
    }

    public static HashHelper getHashHelper(String algName) {
        try {
            // The three SHA names map to AlgorithmHashHelper and "ST-256" maps to
            // CertifiedHashHelper. Any other name gets EmptyHashHelper without logging; only a
            // failed algorithm lookup is logged.
            switch (algName) {
                case "SHA-256":
                case "SHA-384":
                case "SHA-512":
                    return new AlgorithmHashHelper(algName);
                case "ST-256":
                    return new CertifiedHashHelper();
                default:
                    return new EmptyHashHelper();
            }
        } catch (NoSuchAlgorithmException e) {
            LOG.error("Unknown hashing algorithm {}", algName, e);
            return new EmptyHashHelper();
        }
    }

    /**
     * Both schemes return the URI's path component. Any other scheme, or none, gives null.
     */
    public static String getPath(final Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        } else if ("content".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }

        return null;
    }

    public static List<Integer> getPids(List<String> processNames) {
        List<Integer> pids = new ArrayList<>();
        File[] procs = new File("/proc").listFiles();
        if (procs == null) return pids;
        for (File proc : procs) {
            // The anchored pattern accepts only names made entirely of digits, which are the
            // per-process directories in /proc.
            if (DIGITS_PATTERN.matcher(proc.getName()).find() && proc.isDirectory()) {
                final File cmdFile = new File("/proc/" + proc.getName() + "/cmdline");
                if (cmdFile.exists() && cmdFile.canRead()) {
                    BufferedReader stream = null;
                    try {
                        stream = new BufferedReader(new FileReader(cmdFile));
                        // cmdline separates arguments with NUL bytes and has no newline, so
                        // readLine returns the whole command. The prefix test means "ping" also
                        // matches "pinger".
                        final String cmdString = stream.readLine();
                        if (cmdString == null) {
                            continue;
                        }
                        for (String processName : processNames) {
                            if (cmdString.startsWith(processName)) {
                                pids.add(Integer.valueOf(proc.getName()));
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        safeClose(stream);
                    }
                }
            }
        }
        return pids;
    }

    public static String getStringOfIntent(Intent intent) {
        // For example, this gives "android.intent.action.VIEW/Intent@123". A missing action prints
        // "null" before the slash, and a null intent gives just "null".
        return intent == null ? "null" : (intent.getAction() != null ? intent.getAction() : "null") + "/" + getClassNameAndHashCode(intent);
    }

    public static Map<?, ?> getStringOfJson(File name) {
        Gson gson = new Gson();

        try (Reader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(name)))) {
            // Any failure, such as a missing file or malformed JSON, is logged, and an empty
            // HashMap is returned below.
            return gson.fromJson(bufferedReader, Map.class);
        } catch (Exception e) {
            LOG.error("Cannot read" + name.getPath());
        }
        return new HashMap<>();
    }

    public static byte[] getUTF8bytes(CharSequence chars) {
        // The encoded buffer starts at position 0, and its limit is the byte count. Copying
        // exactly limit bytes gives, for example, 2 bytes for "é".
        ByteBuffer byteBuffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        byte[] bytes = new byte[byteBuffer.limit()];
        byteBuffer.get(bytes, 0, byteBuffer.limit());

        return bytes;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (activity.getWindow().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static boolean isDifferentLists(List<?> list1, List<?> list2) {

        // Null on either side, including both, counts as different. Equal sizes plus containsAll
        // ignore order and counts, so [a,a,b] and [a,b,b] are treated as equal.
        if (list1 == null || list2 == null) return true;

        if (list1.size() != list2.size()) return true;

        return !list1.containsAll(list2);
    }

    @SneakyThrows
    public static boolean isHostReachable(String host, int timeOut) {
        LOG.info("Check inet address: " + host);
        boolean status = false;
        try {
            status = InetAddress.getByName(host).isReachable(timeOut);
        } catch (UnknownHostException e) {
            LOG.error("Reachable host error: " + e.getMessage());
        }
        LOG.info("Host is reachable: " + status);

        return status;
    }

    public static boolean isValidZip(File zipfile) {
        ZipFile zipFile;
        try {
            // Opening reads the zip's central directory. Any IOException there means the file is
            // not a valid zip, and errors on close are ignored.
            zipFile = new ZipFile(zipfile);
        } catch (IOException e) {
            return false;
        }
        try {
            zipFile.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    /**
     * Missing parents are created by recursion from the top down. An existing directory returns
     * true at once, and reaching a missing path with no parent returns false.
     */
    public static boolean mkdirs(File d) {
        if (d.exists()) return true;
        File parent = d.getParentFile();
        if (parent == null) {
            LOG.error("Cannot get parent dir of {}", d.getAbsolutePath());
            return false;
        }

        if (!mkdirs(parent)) {
            LOG.error("Cannot create dir {}", parent.getAbsolutePath());
            return false;
        }
        boolean result = d.mkdir();
        if (result) {
            LOG.error("Created {}", d.getAbsolutePath());
        }

        return result;
    }

    public static void releaseAcceptOnLocalServerSocket(LocalServerSocket socket) {
        // Android 4 accept() workaround: a local connection releases a pending accept() on the server socket
        if (null != socket) {
            LOG.trace("Android4 accept() workaround, creating local connection for: {}", socket);
            LocalSocket localSocket = new LocalSocket();
            try {
                // Any failure to connect is ignored, and the socket is still closed.
                localSocket.connect(socket.getLocalSocketAddress());
                LOG.trace("Android4 accept() workaround, connected to server socket {} successfully!", socket);
                // close the newly created local socket
                localSocket.close();
                LOG.trace("Android4 accept() workaround, closed socket: {}", socket);
            } catch (IOException ignored) {
                try {
                    localSocket.close();
                } catch (IOException ignoredOnClose) {
                }
            }
        }
    }

    /**
     * The contents are removed depth-first before the directory itself, because deleting a
     * non-empty directory fails. For a plain file, listFiles is null, so only the final
     * exists-and-delete step runs, which removes that file.
     */
    public static void removeDirectory(String dirName) {
        File dir = new File(dirName);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    removeDirectory(f.getAbsolutePath());
                } else {
                    if (!f.delete()) {
                        LOG.error("Cannot remove file: {}", f.getName());
                    }
                }
            }
        }
        if (dir.exists()) {
            if (!dir.delete()) {
                LOG.error("Cannot remove dir: {}", dirName);
            }
        }
    }

    public static void removeFile(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            if (!file.delete()) {
                LOG.error("Cannot remove file: {}", filename);
            }
        }
    }

    public static void safeClose(Closeable obj) {
        FileUtils.closeQuietly(obj);
    }

    public static void safeClose(LocalServerSocket obj) {
        // A null socket is ignored, and errors on close are swallowed.
        if (null != obj) {
            try {
                obj.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Spannable setColorOfCharsInText(String text, String charSequence, int colorId, boolean wholeTextIsHighlightedIfNothingFound) {
        Spannable spannableText = new SpannableString(text);
        // Both strings are lowercased, so the match is case-insensitive and only the first
        // occurrence is colored. For example, "Hello" with "LL" colors 2..4. Empty text skips the
        // match branch even though indexOf("") is 0.
        int firstOccurrenceIndex  = text.toLowerCase().indexOf(charSequence.toLowerCase());
        int lastOccurrenceIndex  = firstOccurrenceIndex  + charSequence.length();

        if(firstOccurrenceIndex  != -1 && !text.isEmpty()) {
            spannableText.setSpan(new BackgroundColorSpan(colorId), firstOccurrenceIndex , lastOccurrenceIndex , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (wholeTextIsHighlightedIfNothingFound){
            spannableText.setSpan(new BackgroundColorSpan(colorId), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableText;
    }

    public static void setLibraryPath(String libPath, ProcessBuilder pb) {
        String newLdLibraryPath;
        // libPath is appended after any existing value. For example, "/a" plus "/b" gives "/a:/b";
        // with the variable unset, the result is just "/b".
        final String ldLibraryPath = pb.environment().get("LD_LIBRARY_PATH");
        if (ldLibraryPath == null) {
            newLdLibraryPath = libPath;
        } else {
            newLdLibraryPath = ldLibraryPath + ":" + libPath;
        }

        pb.environment().put("LD_LIBRARY_PATH", newLdLibraryPath);
    }

    public static void makeDir(String path) throws IOException {
        FileUtils.createDirectory(path);
    }

    public static String getHash64(byte[] bytes, String algName) {
        // The helper is picked as in getHashHelper, so an unknown name hashes with
        // EmptyHashHelper.
        return getHashHelper(algName).hash64Bytes(bytes);
    }

    /** Explains in a dialog why the denied permission is needed; the screen, unable to go on, closes with it. */
    public static void showDialogForPermission(Activity activity, int messageId) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> activity.finish())
                .show();
    }

    public static long currentTimeSec() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }


    public static String serializeStringArray(String[] value) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(value, String[].class);
    }

    public static String[] deserializeStringArray(String value) {
        Gson gson = new GsonBuilder().create();
        // Malformed JSON makes Gson throw JsonSyntaxException.
        return gson.fromJson(value, String[].class);
    }

    private static char[] createByteToHexPair() {
        char[] hexDigits = "0123456789abcdef".toCharArray();
        char[] pairs = new char[256 * 2];
        for (int x = 0, y = 0; x < 256; x++) {
            // x >>> 4 selects the high nibble's digit, and x & 0xf selects the low one.
            pairs[y++] = hexDigits[x >>> 4];
            pairs[y++] = hexDigits[x & 0xf];
        }
        return pairs;
    }

    public static String getClassNameAndHashCode(Object obj) {
        return obj.getClass().getSimpleName() + "@" + obj.hashCode();
    }
}

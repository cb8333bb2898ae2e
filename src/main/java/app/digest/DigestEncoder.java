/*
 * Hashes byte arrays, files and streams through one ReportCollector and returns the raw digest or
 * a hex or Base64 string. Each path calls collector.begin(), writes the data and then calls
 * collector.digest(), so the collector carries state between those calls. digestFile opens the
 * file and passes the stream to digestStream, which restarts the collector before reading.
 */
package app.digest;

import android.util.Base64;

import digest.ReportCollector;

import hex.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DigestEncoder implements InventoryEntity {

    public static final Logger LOGGER = LoggerFactory.getLogger(DigestEncoder.class);

    public final ReportCollector collector;

    public DigestEncoder(ReportCollector collector) {
        this.collector = collector;
    }

    @Override
    @Deprecated public final String hexHash(byte[] value) {
        collector.begin();
        String hash;
        // Only value.length bytes are passed, so the whole array is hashed; a null value throws
        // before anything is written.
        collector.write(value, value.length);
        hash = HexUtils.toHex(collector.digest());
        return hash;
    }
    @Override
    public final String base64Hash(byte[] value) {
        collector.begin();
        String hashString;
        byte[] bytes;
        collector.write(value, value.length);
        bytes = collector.digest();
        // NO_WRAP keeps the encoded digest on one line with no trailing newline.
        hashString = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return hashString;
    }

    /**
     * Stream 'n hash
     *
     * @param file File to stream ino the collector
     */
    public final byte[] digestFile(File file) {
        collector.begin();

        FileInputStream in = null;
        try
        {

            in = new FileInputStream(file);
            return digestStream(in);
        } catch (FileNotFoundException e)
        {
            LOGGER.error("Unable to open file {}", file, e);
        } catch (IOException e)
        {
            LOGGER.error("Unable to read file {}", file, e);
        }
        finally
        {
            // in stays null when the file could not be opened, so there is nothing to close.
            if (null != in)
            {
                try
                {
                    in.close();
                } catch (IOException ignore) {
                    // No biggie
                }
            }
        }
        // Reached only after a logged open or read failure; callers get an empty array rather than
        // null, so hexFileHash converts zero bytes.
        return new byte[0];
    }

    /**
     * Stream 'n hash
     *
     * @param in Stream to hash
     * @throws IOException If any reading error occurs
     */
    public final byte[] digestStream(InputStream in) throws IOException {
        collector.begin();

        byte[] buffer = new byte[4096];
        int read = in.read(buffer);
        while (read > -1)
        {
            // A read may fill less than the 4096-byte buffer, so only the first read bytes are
            // written; the loop stops when read returns -1.
            collector.write(buffer, read);
            // Repeat until end of file
            read = in.read(buffer);
        }

        return collector.digest();
    }

    @Override
    @Deprecated
    public final String hexFileHash(File file) {
        return HexUtils.toHex(digestFile(file));
    }

}

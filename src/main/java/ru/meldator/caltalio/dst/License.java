package ru.meldator.caltalio.dst;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class License {
	private static final Logger L = LoggerFactory.getLogger("License");

	public final static SimpleDateFormat EXPIRE_FORMAT = new SimpleDateFormat("dd.MM.yyyy"); // ex: 12.02.2018

	public final List<String> lines;

	/**
	 * Takes a 1-based number, so line(3) is lines.get(2); a file with fewer lines makes get throw
	 * IndexOutOfBoundsException.
	 */
	private String line(int lineNumber) {
		return lines.get(lineNumber - 1);
	}

	public String getNetworkName() {
		return line(3);
	}

	public String getNetworkNumber() {
		return line(4);
	}

	public Date getExpireAt() {
		String s = line(12);
		// A line without a dot gives null. A line such as "12.02.2018" is parsed, and an
		// unparsable one is logged and rethrown as IllegalArgumentException.
		if (!s.contains(".")) {
			return null;
		} else {
			try {
				return EXPIRE_FORMAT.parse(s);
			} catch (ParseException e) {
				String message = "Can't parse date from: " + s;
				L.error(message, e);
				throw new IllegalArgumentException(message, e);
			}
		}
	}


	public License(File reFile) throws IOException {
		// The stream is closed here in all cases, since readDecodedLines leaves it open.
		final FileInputStream fis = new FileInputStream(reFile);
		try {
			lines = DstUtils.readDecodedLines(fis);
		} finally {
			try { fis.close(); } catch (IOException e) {
				L.error("Error closing stream", e);
			}
		}
	}

	public License(String reFile) throws IOException {
		this(new File(reFile));
	}


}

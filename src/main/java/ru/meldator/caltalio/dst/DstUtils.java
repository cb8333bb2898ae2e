/*
 * Normalises ids and turns raw text files into decoded lines. Input is buffered whole, and its
 * charset is guessed by driving a CharsetDetector by hand over the full byte array in one pass.
 * The bytes are then decoded with that charset, falling back to IBM850 when no guess is made.
 * getDnsMatchListSafe wraps DnsConfig so that a read failure yields an empty list.
 */
package ru.meldator.caltalio.dst;

import app.stream.ChunkedByteStream;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import chardet.CharsetDetector;
import chardet.CharsetNames;

import probers.EscCharsetProber;
import probers.Latin1Prober;
import probers.MultiByteProber;
import probers.SingleByteProber;

import charset.CharsetProber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.dst.dns.DnsConfig;

public class DstUtils {
	private static final Logger L = LoggerFactory.getLogger("DstUtils");

	/**
	 * Upper-cases and strips every "0X" occurrence, e.g. "0x1a2B" becomes "1A2B"; null or blank
	 * input gives null.
	 */
	public static String canonizeDbId(String id) {
		if (id == null || id.trim().isEmpty()) return null;
		return id.toUpperCase().replace("0X", "");
	}

	/**
	 * Lower-cases and ensures a leading "0x", e.g. "1A2B" and "0X1A2B" both become "0x1a2b"; null
	 * or blank input gives null.
	 */
	public static String canonizeId(String id) {
		if (id == null || id.trim().isEmpty()) return null;
		id = id.toLowerCase();
		if (!id.startsWith("0x")) id = "0x" + id;
		return id;
	}

	/**
	 * Detection is a single feed followed by the detector's finishing step. A byte order mark
	 * decides at once; otherwise probers examine the bytes, and if none is certain, the most
	 * confident one above 0.2 wins.
	 */
	public static String detectEncoding(byte[] bytes) {
		CharsetDetector detector = new CharsetDetector();
		int length = bytes.length;
		feed: {
			if (!detector.done) {
				if (length > 0) {
					detector.gotData = true;
				}
				if (detector.start) {
					detector.start = false;
					// byte order mark
					if (length > 3) {
						int b0 = bytes[0] & 0xff;
						int b1 = bytes[1] & 0xff;
						int b2 = bytes[2] & 0xff;
						int b3 = bytes[3] & 0xff;
						if (b0 == 0) {
							if (b1 == 0 && b2 == 254 && b3 == 255) {
								detector.detectedCharset = CharsetNames.UTF_32BE;
							} else if (b1 == 0 && b2 == 255 && b3 == 254) {
								detector.detectedCharset = CharsetNames.UCS4_2143;
							}
						} else if (b0 == 239) {
							if (b1 == 187 && b2 == 191) {
								detector.detectedCharset = CharsetNames.UTF_8;
							}
						} else if (b0 == 254) {
							if (b1 == 255 && b2 == 0 && b3 == 0) {
								detector.detectedCharset = CharsetNames.UCS4_3412;
							} else if (b1 == 255) {
								detector.detectedCharset = CharsetNames.UTF_16BE;
							}
						} else if (b0 == 255) {
							if (b1 == 254 && b2 == 0 && b3 == 0) {
								detector.detectedCharset = CharsetNames.UTF_32LE;
							} else if (b1 == 254) {
								detector.detectedCharset = CharsetNames.UTF_16LE;
							}
						}
						if (detector.detectedCharset != null) {
							detector.done = true;
							break feed;
						}
					}
				}
				// 1: plain ASCII, 2: escape sequences, 3: high bytes
				for (int i = 0; i < length; i++) {
					int c = bytes[i] & 0xff;
					if ((c & 0x80) != 0 && c != 160) {
						if (detector.inputState != 3) {
							detector.inputState = 3;
							if (detector.escCharsetProber != null) {
								detector.escCharsetProber = null;
							}
							CharsetProber[] probers = detector.probers;
							if (probers[0] == null) {
								probers[0] = new MultiByteProber();
							}
							if (probers[1] == null) {
								probers[1] = new SingleByteProber();
							}
							if (probers[2] == null) {
								probers[2] = new Latin1Prober();
							}
						}
					} else {
						if (detector.inputState == 1 && (c == 27 || c == 123 && detector.lastChar == 126)) {
							detector.inputState = 2;
						}
						detector.lastChar = bytes[i];
					}
				}
				// prober state 2: charset found
				int state = detector.inputState;
				// A prober result of 2 means it is certain; the first certain prober ends
				// detection with its charset.
				if (state == 2) {
					if (detector.escCharsetProber == null) {
						detector.escCharsetProber = new EscCharsetProber();
					}
					if (detector.escCharsetProber.handleData(bytes, length) == 2) {
						detector.done = true;
						detector.detectedCharset = detector.escCharsetProber.detectedCharset;
					}
				} else if (state == 3) {
					for (int i = 0; i < detector.probers.length; i++) {
						if (detector.probers[i].handleData(bytes, length) == 2) {
							detector.done = true;
							detector.detectedCharset = detector.probers[i].getCharsetName();
							break;
						}
					}
				}
			}
		}
		// For empty input gotData is never set here, so no prober guess is taken and the result
		// falls back to IBM850.
		if (detector.gotData) {
			if (detector.detectedCharset != null) {
				detector.done = true;
			} else if (detector.inputState == 3) {
				// take the most confident prober
				float maxConfidence = 0.0F;
				int best = 0;
				CharsetProber[] probers = detector.probers;
				for (int i = 0; i < probers.length; i++) {
					float confidence = probers[i].getConfidence();
					if (confidence > maxConfidence) {
						maxConfidence = confidence;
						best = i;
					}
				}
				if (maxConfidence > 0.2F) {
					detector.detectedCharset = probers[best].getCharsetName();
				}
			}
		}
		String charsetName = detector.detectedCharset;
		if (charsetName != null) {
			L.trace("Detected encoding: {}", charsetName);
		} else {
			L.trace("No encoding detected, using IBM850.");
			charsetName = "IBM850";
		}
		detector.reset();
		return charsetName;
	}

	public static BufferedReader getDecodedReader(InputStream input) throws IOException {
		// The whole stream is copied into memory before decoding because detection needs every
		// byte; the input is not closed here, so callers must close it.
		final ChunkedByteStream baos = new ChunkedByteStream();
		IOUtils.copy(input, baos);
		byte[] bytes = baos.toByteArray();
		return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), detectEncoding(bytes)));
	}

	public static List<String> readDecodedLines(InputStream input) throws IOException {
		final BufferedReader reader = getDecodedReader(input);
		final List<String> res = new ArrayList<>();
		while (true) {
			// readLine strips line terminators; the list keeps file order, including empty lines.
			String s = reader.readLine();
			if (s == null) break;
			res.add(s);
		}
		return res;
	}

	public static List<String> getDnsMatchListSafe(String dns) {
		List<String> empty = new ArrayList<>();
		// Only IOException is caught; other exceptions from DnsConfig propagate.
		try {
			return new DnsConfig(new File(dns)).getDnsMatchList();
		} catch (IOException e) {
			L.error("Cannot read {}", dns, e);
			return empty;
		}
	}
}

/*
 * Wraps three native routines from the jniproxy library behind the ReportCollector calls: begin()
 * initialises the state buffer, write() feeds bytes into it, and digest() finishes into the digest
 * buffer. Any nonzero native return code becomes a RuntimeException.
 */
package ru.meldator.caltalio.crypto.hash;

import digest.ReportCollector;

public class Hash256Algorithm implements ReportCollector {

	public byte[] state = new byte[272];
	/**
	 * digest() fills and returns this same array, so each call overwrites what an earlier caller
	 * still holds.
	 */
	public byte[] digest = new byte[32];

	static {
		System.loadLibrary("jniproxy");
	}

	public native int init(byte[] state);
	public native int update(byte[] state, byte[] data, int len);
	public native int finish(byte[] state, byte[] digest);


	@Override
	public final void begin() {
		final int rc = init(state);
		if (rc != 0) {
			throw new RuntimeException(getClass().getName() + ".init() rc = " + rc);
		}
	}

	@Override
	public final byte[] digest() {
		final int rc = finish(state, this.digest);
		if (rc != 0) {
			throw new RuntimeException(getClass().getName() + ".finish() rc = " + rc);
		}
		return this.digest;
	}

	@Override
	public final void write(byte[] b, int len) {
		// Only the first len bytes of b are passed on, so len may range from 0 up to b.length.
		if (len < 0 || len > b.length) {
			throw new RuntimeException(getClass().getName() + ".update() bad length = " + len);
		}
		final int rc = update(state, b, len);
		if (rc != 0) {
			throw new RuntimeException(getClass().getName() + ".update() rc = " + rc);
		}
	}

}

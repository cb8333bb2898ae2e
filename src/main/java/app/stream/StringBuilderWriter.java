/*
 * Writer that appends every character to an in-memory StringBuilder and returns the collected text
 * from toString; close and flush do nothing, so text can still be added or read after closing.
 */
package app.stream;

import java.io.Serializable;
import java.io.Writer;

public final class StringBuilderWriter extends Writer implements Serializable {
	public final StringBuilder builder;
	public StringBuilderWriter(int buffSize) {
		this.builder = new StringBuilder(4);
	}
	public StringBuilderWriter() {
		this.builder = new StringBuilder();
	}
	@Override
	public final Writer append(char value) {
		this.builder.append(value);
		return this;
	}
	@Override
	public final Writer append(CharSequence value) {
		this.builder.append(value);
		return this;
	}
	@Override
	public final Writer append(CharSequence value, int start, int end) {
		this.builder.append(value, start, end);
		return this;
	}

	@Override
	public final void close() {
	}

	@Override
	public final void flush() {
	}

	@Override
	public final void write(String value) {
		// A null string is skipped, leaving the collected text unchanged.
		if (value != null) {
			this.builder.append(value);
		}
	}

	@Override
	public final void write(char[] value, int offset, int length){
		// A null array is skipped the same way; otherwise offset and length pick the slice that is
		// appended.
		if (value != null) {
			this.builder.append(value, offset, length);
		}
	}

	@Override
	public final String toString() {
		return this.builder.toString();
	}
}

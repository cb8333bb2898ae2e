/*
 * Collects written bytes in a growing list of byte arrays instead of reallocating one array, and
 * joins them on toByteArray. count is the total written, currentBuffer the array being filled,
 * index its position in buffers, and bufferStartOffset the bytes held by the arrays before it.
 * Every buffer before the current one is full, which lets toByteArray copy them front to back.
 * Both write methods and toByteArray synchronize on the instance.
 */
package app.stream;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class ChunkedByteStream extends OutputStream {
	public static final byte[] EMPTY_BYTES = new byte[0];
	public final ArrayList buffers;
	public int count;
	public int index;
	public byte[] currentBuffer;
	public int bufferStartOffset;

	public ChunkedByteStream() {
		buffers = new ArrayList();

		synchronized (this) {
			addBuffer(1024);
		}
	}

	// Moves on to the next already allocated buffer, or allocates a new one of at least double the current size.
	public final void addBuffer(int minimumSize) {
		if (index < buffers.size() - 1) {
			bufferStartOffset += currentBuffer.length;
			currentBuffer = (byte[])buffers.get(++index);
		} else {
			int newBufferSize;
			if (currentBuffer == null) {
				newBufferSize = minimumSize;
				bufferStartOffset = 0;
			} else {
				// Takes double the current size or what minimumSize still needs beyond the earlier
				// buffers, whichever is larger; with a full 1024-byte first buffer and minimumSize
				// 3000, the new buffer holds 3000 bytes.
				newBufferSize = Math.max(currentBuffer.length << 1, minimumSize - bufferStartOffset);
				bufferStartOffset += currentBuffer.length;
			}

			++index;
			currentBuffer = new byte[newBufferSize];
			buffers.add(currentBuffer);
		}

	}

	public final synchronized byte[] toByteArray() {
		int remaining = count;
		if (remaining == 0) {
			return EMPTY_BYTES;
		} else {
			byte[] newbuf = new byte[remaining];
			int writtenByteCount = 0;

			for (Object buffer1 : buffers) {
				byte[] buffer = (byte[]) buffer1;
				int helpCount = Math.min(buffer.length, remaining);
				System.arraycopy(buffer, 0, newbuf, writtenByteCount, helpCount);
				writtenByteCount += helpCount;
				remaining -= helpCount;
				if (remaining == 0) {
					break;
				}
			}
			return newbuf;
		}
	}

	@Override
	public final void write(byte[] buffer1, int offset, int length1) {
		// The last test catches int overflow of offset + length1, which the <= check alone would
		// miss.
		if (offset >= 0 && offset <= buffer1.length && length1 >= 0 && (offset + length1) <= buffer1.length && (offset + length1) >= 0) {
			if (length1 == 0) {
				return;
			}

			synchronized (this) {
				int newcount = count + length1;
				int remainingLength = length1;
				int inputOffset = offset;

				// Each pass fills the rest of the current buffer; only the first pass starts
				// partway in. With count 1000 in a 1024-byte buffer and length1 100, 24 bytes go
				// here and 76 go into a new 2048-byte buffer.
				for (int posInBuffer = count - bufferStartOffset; remainingLength > 0; posInBuffer = 0) {
					int helpLen = Math.min(remainingLength, currentBuffer.length - posInBuffer);
					System.arraycopy(buffer1, inputOffset, currentBuffer, posInBuffer, helpLen);
					remainingLength -= helpLen;
					inputOffset += helpLen;
					if (remainingLength > 0) {
						addBuffer(newcount);
					}
				}

				count = newcount;
			}
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public final synchronized void write(int buffer) {
		// When the current buffer is exactly full, a new one is added before writing; only the low
		// 8 bits of the int are stored.
		int pos = count - bufferStartOffset;
		if (pos == currentBuffer.length) {
			addBuffer(count + 1);
			pos = 0;
		}

		currentBuffer[pos] = (byte) buffer;
		++count;
	}

	@Override
	@Deprecated
	public final String toString() {
		// Decodes with the platform default charset, so the text depends on that setting.
		return new String(toByteArray(), Charset.defaultCharset());
	}


	@Override
	public final void close() {
	}
}

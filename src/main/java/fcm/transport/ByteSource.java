/*
 * Abstract byte source with a size and offset/length slices. close() casts this to VariableCache
 * and closes whatever its storeProvider supplies.
 */
package fcm.transport;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ByteSource implements Closeable
{
  public abstract long getSize();

  public abstract InputStream openSlice(long offset, long length) throws IOException;

  @Override
  public void close() throws IOException
  {
    ((VariableCache) this).storeProvider.get().close();
  }
}

/*
 * Each add method returns a ValueEncoder, so calls can be chained, and either may throw
 * IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoder
{
  ValueEncoder addString(String value) throws IOException;

  ValueEncoder addBoolean(boolean value) throws IOException;



}

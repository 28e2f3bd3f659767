/*
 * Defines an IOException subtype whose only constructor passes a message to its superclass.
 */
package cl.bouncycastle.util.io;

import java.io.IOException;

public class StreamOverflowException extends IOException
{
  public StreamOverflowException(String msg)
  {
    super(msg);
  }
}

/*
 * Declares a single method that turns a PemObject into an arbitrary object and may throw
 * IOException.
 */
package cl.bouncycastle.util.io.pem;

import java.io.IOException;

public interface PemObjectParser
{
  public Object parseObject(PemObject obj)
    throws IOException;
}

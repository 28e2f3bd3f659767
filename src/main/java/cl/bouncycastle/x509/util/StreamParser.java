/*
 * Declares reading parsed objects one at a time or all together, failing with
 * StreamParsingException.
 */
package cl.bouncycastle.x509.util;

import java.util.Collection;

public interface StreamParser
{
  public Object read()
    throws StreamParsingException;

  public Collection readAll()
    throws StreamParsingException;
}

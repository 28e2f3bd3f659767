/*
 * Abstract parser service that engineInit binds to an InputStream; it then reads objects one at a
 * time or all at once and reports failures as StreamParsingException.
 */
package cl.bouncycastle.x509;

import cl.bouncycastle.x509.util.StreamParsingException;

import java.io.InputStream;
import java.util.Collection;

public abstract class X509StreamParserSpi
{
  public abstract void engineInit(InputStream in);

  public abstract Object engineRead()
    throws StreamParsingException;

  public abstract Collection engineReadAll()
    throws StreamParsingException;
}

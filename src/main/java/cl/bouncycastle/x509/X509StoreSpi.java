/*
 * Abstract store service with an init step that takes parameters and a query that returns a
 * Collection of entries matched by a Selector.
 */
package cl.bouncycastle.x509;

import cl.bouncycastle.util.Selector;

import java.util.Collection;

public abstract class X509StoreSpi
{
  public abstract void engineInit(X509StoreParameters parameters);

  public abstract Collection engineGetMatches(Selector selector);
}

/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package cl.bouncycastle.x509;

public class NoSuchStoreException extends Exception
{
  public NoSuchStoreException(String message)
  {
    super(message);
  }
}

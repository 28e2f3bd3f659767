/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package cl.bouncycastle.x509;

public class NoSuchParserException extends Exception
{
  public NoSuchParserException(String message)
  {
    super(message);
  }
}

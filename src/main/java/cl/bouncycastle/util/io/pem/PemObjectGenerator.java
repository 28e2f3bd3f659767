/*
 * Declares a single factory method that produces a PemObject or fails with PemGenerationException.
 */
package cl.bouncycastle.util.io.pem;

public interface PemObjectGenerator
{
  public PemObject generate()
    throws PemGenerationException;
}

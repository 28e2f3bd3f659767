package cl.bouncycastle.util.io.pem;

public abstract interface PemObjectGenerator
{
  public abstract PemObject generate()
    throws PemGenerationException;
}

package cl.bouncycastle.util.io.pem;

import java.io.IOException;

public abstract interface PemObjectParser
{
  public abstract Object parseObject(PemObject obj)
    throws IOException;
}

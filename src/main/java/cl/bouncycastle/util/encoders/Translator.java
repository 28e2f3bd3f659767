package cl.bouncycastle.util.encoders;

public abstract interface Translator
{
  public abstract int getEncodedBlockSize();

  public abstract int encode(byte[] in, int inOff, int length, byte[] out, int outOff);

  public abstract int getDecodedBlockSize();

  public abstract int decode(byte[] in, int inOff, int length, byte[] out, int outOff);
}

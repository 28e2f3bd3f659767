package cl.bouncycastle.util.test;

public abstract interface Test
{
  public abstract String getName();

  public abstract TestResult perform();
}

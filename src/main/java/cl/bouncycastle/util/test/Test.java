/*
 * Declares a named test whose perform method runs it and reports a TestResult.
 */
package cl.bouncycastle.util.test;

public interface Test
{
  public String getName();

  public TestResult perform();
}

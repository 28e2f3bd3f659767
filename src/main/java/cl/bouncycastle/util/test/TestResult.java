/*
 * Declares a test outcome: a success flag, an optional Throwable and a text form.
 */
package cl.bouncycastle.util.test;

public interface TestResult
{
  public boolean isSuccessful();

  public Throwable getException();

  public String toString();
}

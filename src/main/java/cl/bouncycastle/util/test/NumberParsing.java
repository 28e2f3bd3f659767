/*
 * Parses hexadecimal strings into long or int values, dropping a two-character prefix when the
 * second character is x or X, so "0x1F" and "1F" both give 31.
 */
package cl.bouncycastle.util.test;

public final class NumberParsing
{
  private NumberParsing()
  {
  }

  public static long decodeLongFromHex(String longAsString)
  {
    // Callers must pass at least two characters, because charAt(1) is read before any parsing.
    if ((longAsString.charAt(1) == 'x') || (longAsString.charAt(1) == 'X')) {
      return Long.parseLong(longAsString.substring(2), 16);
    }
    return Long.parseLong(longAsString, 16);
  }

  public static int decodeIntFromHex(String intAsString)
  {
    if ((intAsString.charAt(1) == 'x') || (intAsString.charAt(1) == 'X')) {
      return Integer.parseInt(intAsString.substring(2), 16);
    }
    return Integer.parseInt(intAsString, 16);
  }
}

/*
 * Marker interface with no members that gives store parameters a common type.
 */
package cl.bouncycastle.x509;

public interface X509StoreParameters
{
}

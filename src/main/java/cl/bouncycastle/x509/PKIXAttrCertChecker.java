/*
 * Abstract, cloneable checker for attribute certificates: subclasses report which extensions they
 * support and check a certificate against its path, its holder's path and the unresolved critical
 * extensions, throwing CertPathValidatorException.
 */
package cl.bouncycastle.x509;

import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.util.Collection;
import java.util.Set;

public abstract class PKIXAttrCertChecker
  implements Cloneable
{
  public abstract Set getSupportedExtensions();

  public abstract void check(X509AttributeCertificate attrCert, CertPath certPath, CertPath holderCertPath, Collection unresolvedCritExts)
    throws CertPathValidatorException;

  public abstract Object clone();
}

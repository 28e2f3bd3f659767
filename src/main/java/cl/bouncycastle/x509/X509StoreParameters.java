package cl.bouncycastle.x509;

public abstract interface X509StoreParameters
{
}

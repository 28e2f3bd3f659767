/*
 * Demo that generates file keys for the given prefix and folder, encrypts and decrypts the text
 * argument by blocks, then builds an in-memory 2048-bit pair and prints its public XML.
 */
import cl.welderel.RSA;

// java -cp target/security-1.0.jar:deps/target/security-deps-1.0.jar example/Example.java <prefix> <folder> <text>
public class Example {
    public static void main(String[] args) throws Exception{
        RSA rsa=new RSA(args[0],args[1]);
        rsa.generarKeysToFile();
        String cipher=rsa.encryptarPorBloques(args[2]);
        System.out.println(cipher);
        System.out.println(rsa.desencriptarPorBloques(cipher));
        RSA memoria=new RSA(2048);
        memoria.generarKeysToByteArray();
        System.out.println(new String(memoria.getPublicXML(),"UTF-8"));
    }
}

/*
 * Unit tests for RSA key generation and encryption with 1024-bit keys configured through a
 * config.properties under the TEST prefix. Generated keys are read back as Base64 X.509 and PKCS#8
 * encodings with the JDK KeyFactory and compared with the Modulus, Exponent, P, InverseQ and D
 * elements of the XML output. The encryption tests check ciphertext sizes, round trips with one
 * block and with several blocks, and null results for a missing configuration or input that cannot
 * be decrypted.
 */
package cl.welderel;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSATest {
    @Rule
    public TemporaryFolder tmp=new TemporaryFolder();
    
    /**
     * Writes the settings under the TEST prefix. RSABdTest also calls this to place the file in
     * its own folders.
     */
    static File config(File dir) throws Exception{
        dir.mkdirs();
        FileWriter w=new FileWriter(new File(dir,"config.properties"));
        w.write("TEST.PUBLIC_KEY_FILE=pub.key\nTEST.PRIVATE_KEY_FILE=priv.key\nTEST.RSA_KEY_BITS=1024\n");
        w.close();
        return dir;
    }
    
    /**
     * Decodes the first match's Base64 text as an unsigned big-endian integer (signum 1), so a set
     * high bit in the leading byte is not read as negative; the greedy .* relies on each tag
     * appearing once.
     */
    static BigInteger xml(String xml, String tag){
        Matcher m=Pattern.compile("<"+tag+">(.*)</"+tag+">").matcher(xml);
        assertTrue(tag, m.find());
        return new BigInteger(1, Base64.getDecoder().decode(m.group(1)));
    }
    
    /**
     * Creates keys under the temporary root and generates the files there, and the tests then look
     * the files up by that same folder name.
     */
    private RSA keysInFolder() throws Exception{
        RSA rsa=new RSA("TEST", config(tmp.newFolder("keys")).getPath());
        rsa.generarKeysToFile();
        return rsa;
    }
    
    /**
     * The key files hold Base64 text, and this returns the decoded DER bytes that the key specs
     * expect.
     */
    private static byte[] read(File f) throws Exception{
        return Base64.getDecoder().decode(Files.readAllBytes(f.toPath()));
    }
    
    @Test
    public void generarKeysToFileWritesKeysAndXml() throws Exception{
        keysInFolder();
        File dir=new File(tmp.getRoot(),"keys");
        KeyFactory kf=KeyFactory.getInstance("RSA");
        RSAPublicKey pub=(RSAPublicKey)kf.generatePublic(new X509EncodedKeySpec(read(new File(dir,"pub.key"))));
        RSAPrivateCrtKey priv=(RSAPrivateCrtKey)kf.generatePrivate(new PKCS8EncodedKeySpec(read(new File(dir,"priv.key"))));
        // A bit length of 1024 shows that RSA_KEY_BITS from the config was applied.
        assertEquals(1024, pub.getModulus().bitLength());
        assertEquals(pub.getModulus(), priv.getModulus());
        String pubXml=new String(Files.readAllBytes(new File(dir,"pub.xml").toPath()),"UTF-8");
        String privXml=new String(Files.readAllBytes(new File(dir,"priv.xml").toPath()),"UTF-8");
        assertEquals(pub.getModulus(), xml(pubXml,"Modulus"));
        assertEquals(pub.getPublicExponent(), xml(pubXml,"Exponent"));
        // The public XML must not carry the private exponent.
        assertFalse(pubXml.contains("<D>"));
        assertEquals(priv.getPrimeP(), xml(privXml,"P"));
        // InverseQ is the CRT coefficient, q^-1 mod p.
        assertEquals(priv.getCrtCoefficient(), xml(privXml,"InverseQ"));
        assertEquals(priv.getPrivateExponent(), xml(privXml,"D"));
    }
    
    @Test
    public void generarKeysToByteArrayFillsGetters() throws Exception{
        RSA rsa=new RSA(1024);
        rsa.generarKeysToByteArray();
        KeyFactory kf=KeyFactory.getInstance("RSA");
        // Without any file configuration the getters hold Base64 key text and XML bytes.
        RSAPublicKey pub=(RSAPublicKey)kf.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(rsa.getPublicKey())));
        RSAPrivateCrtKey priv=(RSAPrivateCrtKey)kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(rsa.getPrivateKey())));
        assertEquals(1024, pub.getModulus().bitLength());
        assertEquals(pub.getModulus(), xml(new String(rsa.getPublicXML(),"UTF-8"),"Modulus"));
        assertEquals(priv.getPrivateExponent(), xml(new String(rsa.getPrivateXML(),"UTF-8"),"D"));
    }
    
    @Test
    public void encryptDataThenDecryptData() throws Exception{
        RSA rsa=keysInFolder();
        String cipher=rsa.encryptData("hola mundo");
        // A 1024-bit modulus gives a 128-byte ciphertext whatever the length of the 10-byte input.
        assertEquals(128, Base64.getDecoder().decode(cipher).length);
        assertEquals("hola mundo", rsa.decryptData(cipher));
    }
    
    @Test
    public void porBloquesLongAndShortText() throws Exception{
        RSA rsa=keysInFolder();
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<30;i++) sb.append("bloque ").append(i).append(';');
        String text=sb.toString();
        String cipher=rsa.encryptarPorBloques(text);
        // Each block takes at most 117 plain bytes and yields 128 bytes, so the size is 128 times
        // the ceiling of length/117. The text is ASCII, so characters equal bytes. Here 10
        // segments of 9 characters plus 20 of 10 make 290, so (290+116)/117=3 blocks, or 384
        // bytes.
        assertEquals(128*((text.length()+116)/117), Base64.getDecoder().decode(cipher).length);
        assertEquals(text, rsa.desencriptarPorBloques(cipher));
        // Text shorter than one block must still round-trip.
        assertEquals("corto", rsa.desencriptarPorBloques(rsa.encryptarPorBloques("corto")));
    }
    
    @Test
    public void noConfigEncryptsNothing() throws Exception{
        // The empty folder has no config.properties, and encryptData is then expected to return
        // null rather than throw.
        RSA rsa=new RSA("TEST", tmp.newFolder("vacio").getPath());
        assertNull(rsa.encryptData("hola"));
    }
    
    @Test
    public void decryptDataOfNoCipherIsNull() throws Exception{
        // A buffer of zeros the same size as a real ciphertext must make decryptData return null
        // rather than throw.
        assertNull(keysInFolder().decryptData(Base64.getEncoder().encodeToString(new byte[128])));
    }
}

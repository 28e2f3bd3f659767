/*
 * Generates RSA key pairs and encrypts or decrypts strings with PKCS#1 v1.5 padding over the
 * lightweight RSAEngine. The first two constructors fix a directory PATH and call cargarConfig,
 * which reads config.properties there to get the key file paths and key size under a prefix. The
 * third sets only the key size. Generation writes Base64 of the keys' encoded forms, plus XML
 * RSAKeyValue documents, either to those files or to byte-array fields. Every encrypt and decrypt
 * call reads its key file again. Failures are logged and not thrown, so callers see a null result
 * or unchanged fields.
 */
package cl.welderel;

import cl.apache.commons.codec.binary.Base64;
import cl.bouncycastle.crypto.AsymmetricBlockCipher;
import cl.bouncycastle.crypto.encodings.PKCS1Encoding;
import cl.bouncycastle.crypto.engines.RSAEngine;
import cl.bouncycastle.crypto.params.AsymmetricKeyParameter;
import cl.bouncycastle.crypto.util.PrivateKeyFactory;
import cl.bouncycastle.crypto.util.PublicKeyFactory;
import cl.bouncycastle.jce.provider.BouncyCastleProvider;
import cl.welderel.admcmr.data.ADMGFRSACrypt;
import cl.welderel.admcmr.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Properties;

public class RSA {
    /**
     * Directory prefix for the config and key files; it stays "" when no directory is given, so
     * names then resolve against the working directory.
     */
    private String PATH="";
    /**
     * Full paths set by cargarConfig; they stay null for the key-size-only constructor, and the
     * file-based methods then only log an error.
     */
    private String PUBLIC_KEY_FILE=null; 
    private String PRIVATE_KEY_FILE=null;
    /**
     * Modulus size in bits passed to KeyPairGenerator.initialize; it is 0 until config or the
     * third constructor sets it.
     */
    private int RSA_KEY_BITS=0;
    private final String properties="config.properties";
    private final String RSA="RSA";
    /**
     * These four arrays are filled only by generarKeysToByteArray. The key arrays hold Base64 text
     * bytes and the XML arrays hold UTF-8 documents.
     */
    private byte[] publicKey=null;
    private byte[] privateKey=null;
    private byte[] publicXML=null;
    private byte[] privateXML=null;
    
    /**
     * Appends a separator when it is missing, e.g. "/keys" becomes "/keys/" on Unix, so that
     * PATH+"config.properties" forms a valid path.
     */
    public RSA(String prefix, String path){        
        if(!path.endsWith(File.separator)){
            PATH=path+File.separator;
        }else{
            PATH=path;
        }        
        Log.info(PATH);        
        cargarConfig(prefix);
    }
    /**
     * env names a JVM system property, not an environment variable. If the property is absent,
     * PATH stays "". When bd is true, the database value is appended with no separator check; a
     * failed lookup is logged and leaves an empty suffix.
     */
    public RSA(String prefix, String env, boolean bd){    
        String varEnv=System.getProperty(env);
        String KEY_FILES_PATH="";
        if(bd){
            try{
                KEY_FILES_PATH=ADMGFRSACrypt.getConfigParam("KEY_FILES_PATH");
            }catch(Exception e){
                Log.error("RSA(prefix,env,bd): "+e.getMessage());
            }
        }
        if(varEnv!=null){
            PATH=varEnv+KEY_FILES_PATH;
        }
        cargarConfig(prefix);
    }    
    /**
     * Sets no file paths, so only the byte-array generation path has what it needs.
     */
    public RSA(int RSA_KEY_BITS){
        this.RSA_KEY_BITS=RSA_KEY_BITS;
    }
    
    /**
     * Reads keys such as "app.PUBLIC_KEY_FILE" for prefix "app". A missing path entry turns into
     * PATH followed by "null". The paths are assigned before the bits are parsed, so an absent or
     * non-numeric RSA_KEY_BITS makes parseInt throw while the paths stay set. The exception is
     * only logged.
     */
    private final void cargarConfig(String prefix){
        Properties prop =new Properties();
        InputStream input = null;
        System.out.println(prefix);
        System.out.println(PATH+properties);
		try{
			input =new FileInputStream(PATH+properties);
			prop.load(input);
			PUBLIC_KEY_FILE=PATH+prop.getProperty(prefix+".PUBLIC_KEY_FILE");
			PRIVATE_KEY_FILE=PATH+prop.getProperty(prefix+".PRIVATE_KEY_FILE");
			RSA_KEY_BITS=Integer.parseInt(prop.getProperty(prefix+".RSA_KEY_BITS"));
		} catch(Exception ex){
			Log.error("cargarConfig: "+ex.getMessage());
		} finally {
			// Closed in finally so the stream is released even when load or parsing fails.
			if (input!=null) {
				try {
					input.close();
				} catch(IOException e) {
                    Log.error("cargarConfig: "+e.getMessage());
				}
			}
		}
    }
    
    /**
     * These getters return the internal arrays themselves, so callers share them; they return null
     * until generarKeysToByteArray succeeds.
     */
    public byte[] getPublicKey(){
        return publicKey;
    }
    
    public byte[] getPrivateKey(){
        return privateKey;
    }
    
    public byte[] getPrivateXML(){
        return privateXML;
    }
    
    public byte[] getPublicXML(){
        return publicXML;
    }
    
    /**
     * The public document holds only Modulus and Exponent, while the private one holds all CRT
     * values plus D. Both are written next to the key files with ".key" swapped for ".xml".
     * String.replace changes every ".key" occurrence in the path, directories included.
     */
    private void generarXmlKeyToFile(RSAPrivateCrtKey privKey){
        try{
            BigInteger n = privKey.getModulus();
            BigInteger e = privKey.getPublicExponent();
            BigInteger d = privKey.getPrivateExponent();
            BigInteger p = privKey.getPrimeP();
            BigInteger q = privKey.getPrimeQ();
            BigInteger dp = privKey.getPrimeExponentP();
            BigInteger dq = privKey.getPrimeExponentQ();
            BigInteger inverseQ = privKey.getCrtCoefficient();
            StringBuffer publica = new StringBuffer();
            publica.append("<RSAKeyValue>\n");
            write(publica,"Modulus",n);
            write(publica,"Exponent",e);
            publica.append("</RSAKeyValue>");
            StringBuffer privada= new StringBuffer();
            privada.append("<RSAKeyValue>\n");
            write(privada,"Modulus",n);
            write(privada,"Exponent",e);
            write(privada,"P",p);
            write(privada,"Q",q);
            write(privada,"DP",dp);
            write(privada,"DQ",dq);
            write(privada,"InverseQ",inverseQ);
            write(privada,"D",d);
            privada.append("</RSAKeyValue>");
            saveXmlKeys(PUBLIC_KEY_FILE.replace(".key",".xml"),publica.toString().trim());
            saveXmlKeys(PRIVATE_KEY_FILE.replace(".key", ".xml"), privada.toString().trim());
        }catch (Exception e){
            Log.error("generarXmlKeyToFile: "+e.getMessage());
        }
    }
    
    /**
     * Builds the same two XML documents as generarXmlKeyToFile but keeps them as UTF-8 bytes. If
     * anything throws, the fields keep their earlier values.
     */
    private void generarXmlKeyBytes(RSAPrivateCrtKey privKey){
        try{
            BigInteger n = privKey.getModulus();
            BigInteger e = privKey.getPublicExponent();
            BigInteger d = privKey.getPrivateExponent();
            BigInteger p = privKey.getPrimeP();
            BigInteger q = privKey.getPrimeQ();
            BigInteger dp = privKey.getPrimeExponentP();
            BigInteger dq = privKey.getPrimeExponentQ();
            BigInteger inverseQ = privKey.getCrtCoefficient();
            StringBuffer publica = new StringBuffer();
            publica.append("<RSAKeyValue>\n");
            write(publica,"Modulus",n);
            write(publica,"Exponent",e);
            publica.append("</RSAKeyValue>");
            StringBuffer privada= new StringBuffer();
            privada.append("<RSAKeyValue>\n");
            write(privada,"Modulus",n);
            write(privada,"Exponent",e);
            write(privada,"P",p);
            write(privada,"Q",q);
            write(privada,"DP",dp);
            write(privada,"DQ",dq);
            write(privada,"InverseQ",inverseQ);
            write(privada,"D",d);
            privada.append("</RSAKeyValue>");
            publicXML=publica.toString().getBytes("UTF-8");
            privateXML=privada.toString().getBytes("UTF-8");
        }catch (Exception e){
            Log.error("generarXmlKeyBytes: "+e.getMessage());
        }
    }
    
    /**
     * Base64 of the integer's bytes in the form Base64.encodeInteger gives, then read as ASCII,
     * which suffices because Base64 output is ASCII.
     */
    private String encode(BigInteger bigInt) throws UnsupportedEncodingException{
        return new String(Base64.encodeInteger(bigInt),"ASCII");                
    }
    
    /**
     * Appends one line of the form "\t<Name>base64</Name>\n"; the opening tag is appended before
     * encode runs.
     */
    private void write(StringBuffer e,String str, BigInteger bigInt){
        try{
            e.append("\t<");
            e.append(str);
            e.append(">");
            e.append(encode(bigInt));
            e.append("</");
            e.append(str);
            e.append(">\n");
        }catch(Exception e1){
            Log.error("write: "+e1.getMessage());
        }
    }
    
    /**
     * Writes the XML files first, then one line of Base64 per key with no trailing newline.
     * encryptData and decryptData read these same files back. The cast needs a provider key that
     * exposes CRT values; otherwise the ClassCastException is only logged.
     */
    public void generarKeysToFile(){
        try{
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(RSA);
            keyPairGenerator.initialize(RSA_KEY_BITS);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            Key pubKey = keyPair.getPublic();
            RSAPrivateCrtKey privKey=(RSAPrivateCrtKey)keyPair.getPrivate();
            generarXmlKeyToFile(privKey);
            BufferedWriter out = new BufferedWriter(new FileWriter(PUBLIC_KEY_FILE));
            out.write(Base64.encodeBase64String(pubKey.getEncoded()));
            out.close();
            out = new BufferedWriter(new FileWriter(PRIVATE_KEY_FILE));
            out.write(Base64.encodeBase64String(privKey.getEncoded()));
            out.close();
        }catch (Exception e){
            Log.error("generarKeysToFile: "+e.getMessage());
        }
    }
    
    /**
     * Same generation as generarKeysToFile, but results stay in fields. publicKey and privateKey
     * hold Base64 text bytes, not raw DER, so callers must decode them first.
     */
    public void generarKeysToByteArray(){
        try{
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(RSA);
            keyPairGenerator.initialize(RSA_KEY_BITS);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            PublicKey pubKey = keyPair.getPublic();
            RSAPrivateCrtKey privKey=(RSAPrivateCrtKey)keyPair.getPrivate();
            generarXmlKeyBytes(privKey);
            publicKey=Base64.encodeBase64(pubKey.getEncoded());
            privateKey=Base64.encodeBase64(privKey.getEncoded());
        }catch (Exception e){
            Log.error("generarKeysToByteArray: "+e.getMessage());
        }
    }
    
    /**
     * Overwrites the file using the platform default charset. Write errors are logged, while an
     * error from close propagates as IOException to the caller's catch.
     */
    private void saveXmlKeys(String fileName, String content) throws IOException{
		BufferedWriter bw = null;
        try{
            bw= new BufferedWriter(new FileWriter(fileName));
			bw.write(content);
			bw.flush();
        }catch(Exception e){
            Log.error("saveXmlKeys: "+e.getMessage());
        }finally{
            if(bw != null) bw.close();
        }
    }    
    
    /**
     * Decodes the Base64 public key text to DER and builds cipher parameters. PKCS1Encoding over
     * RSAEngine accepts at most modulus bytes minus 11: a 2048-bit key gives a 256-byte block and
     * 245 data bytes. Longer input throws, which is logged, and the method returns null. getBytes
     * uses the default charset, matching the new String in decryptData.
     */
    public String encryptData(String data) {
        String encryptedData=null;
        try {
            Log.info("encryptData()");
            Log.info("Llave Publica: "+PUBLIC_KEY_FILE);
            // Security.addProvider returns -1 and changes nothing when the provider is already
            // installed, so repeated calls add no duplicates.
            Security.addProvider(new BouncyCastleProvider());
            System.out.println(PUBLIC_KEY_FILE);
            String key = readFileAsString(PUBLIC_KEY_FILE);
            AsymmetricKeyParameter pubKey =PublicKeyFactory.createKey(Base64.decodeBase64(key));
            AsymmetricBlockCipher e = new RSAEngine();
            e = new PKCS1Encoding(e);
            e.init(true, pubKey);
            byte[] dataToEncrypt=data.getBytes();
            byte[] EncodedCipher = e.processBlock(dataToEncrypt, 0, dataToEncrypt.length);
            encryptedData=new String(Base64.encodeBase64(EncodedCipher),"ASCII");
        } catch (Exception e) {
            Log.error("encryptData: "+e.getMessage());
            e.printStackTrace();
        }
        return encryptedData;
    }
    
    /**
     * Decodes Base64 and decrypts exactly one block. A wrong key or bad padding throws inside
     * processBlock; the error is logged and the method returns null.
     */
    public String decryptData(String data){
        String outputData=null;
        try{
            Log.info("decryptData("+data+")");
            Log.info("Llave Privada: "+PRIVATE_KEY_FILE);
            Security.addProvider(new BouncyCastleProvider());     
            String key = readFileAsString(PRIVATE_KEY_FILE);
            AsymmetricKeyParameter privKey =PrivateKeyFactory.createKey(Base64.decodeBase64(key));
            AsymmetricBlockCipher e = new RSAEngine();
            e = new PKCS1Encoding(e);
            e.init(false, privKey);
            byte[] messageBytes = Base64.decodeBase64(data);
            byte[] decryptedData = e.processBlock(messageBytes, 0,messageBytes.length);
            outputData=new String(decryptedData);
        }catch(Exception e){
            Log.error("decryptData: "+e.getMessage());
        }
        return outputData;
    }
    
    /**
     * Splits the plaintext into chunks of getInputBlockSize (modulus bytes minus 11) and
     * concatenates each chunk's full-modulus ciphertext. With a 1024-bit key and 300 bytes,
     * numChunks is ceil(300/117) = 3, with chunks of 117, 117 and 66 bytes, giving 384 ciphertext
     * bytes before Base64. Input that fits one block goes to encryptData, which reads the key
     * again.
     */
    public String encryptarPorBloques(String data){
        String encryptedData=null;
        try{
            Security.addProvider(new BouncyCastleProvider());     
            String key = readFileAsString(PUBLIC_KEY_FILE);
            AsymmetricKeyParameter pubKey =PublicKeyFactory.createKey(Base64.decodeBase64(key));
            AsymmetricBlockCipher e = new RSAEngine();
            e = new PKCS1Encoding(e);
            e.init(true, pubKey);
            byte[] dataToEncrypt=data.getBytes();
            byte[] EncodedCipher=null;
            if(dataToEncrypt.length>e.getInputBlockSize()){
                // Input larger than one RSA block: encrypt block by block and concatenate
                int start=0;
                int chunkSize=e.getInputBlockSize();
                int numChunks=(int)Math.ceil((double)dataToEncrypt.length/chunkSize);
                EncodedCipher = e.processBlock(dataToEncrypt, start,chunkSize);
                start+=chunkSize; 
                for(int i=1;i<numChunks;i++){
                    // The last chunk takes whatever remains, e.g. 300 - 234 = 66 bytes, because it
                    // may be shorter than chunkSize.
                    if((i+1)==numChunks){
                        int chSize=dataToEncrypt.length-start;
                        byte[] chunk = e.processBlock(dataToEncrypt, start,chSize);    
                        EncodedCipher=appendArray(EncodedCipher,chunk);
                        start+=chSize;    
                    }else{
                        byte[] chunk = e.processBlock(dataToEncrypt, start,chunkSize); 
                        EncodedCipher=appendArray(EncodedCipher,chunk);
                        start+=chunkSize; 
                    }
                }    
                encryptedData=new String(Base64.encodeBase64(EncodedCipher),"ASCII");  
            }else{
                encryptedData=encryptData(data);        
            }   
        }catch(Exception e){
            Log.error("encryptarPorBloques: "+e.getMessage());
        }
        return encryptedData;
    }
    
    /**
     * When decrypting, PKCS1Encoding's input block size is the full modulus length, so a
     * ciphertext from encryptarPorBloques, a multiple of that length, splits back into its blocks.
     * For example, 384 bytes with a 128-byte block gives 3 chunks. A ciphertext of one block or
     * less goes to decryptData.
     */
    public String desencriptarPorBloques(String data){
        String outputData=null;
        try{
            Security.addProvider(new BouncyCastleProvider());     
            String key = readFileAsString(PRIVATE_KEY_FILE);
            AsymmetricKeyParameter privKey =PrivateKeyFactory.createKey(Base64.decodeBase64(key));
            AsymmetricBlockCipher e = new RSAEngine();
            e = new PKCS1Encoding(e);
            e.init(false, privKey);
            byte[] messageBytes = Base64.decodeBase64(data);
            byte[] decryptedData=null;
            if(messageBytes.length>e.getInputBlockSize()){
                // Ciphertext spans several RSA blocks: decrypt each and concatenate
                int start=0;
                int chunkSize=e.getInputBlockSize();
                int numChunks=(int)Math.ceil((double)messageBytes.length/chunkSize);
                decryptedData = e.processBlock(messageBytes, start,chunkSize);
                start+=chunkSize; 
                for(int i=1;i<numChunks;i++){
                    if((i+1)==numChunks){
                        int chSize=messageBytes.length-start;
                        byte[] chunk = e.processBlock(messageBytes, start,chSize);
                        decryptedData=appendArray(decryptedData,chunk);
                        start+=chSize;    
                    }else{
                        byte[] chunk = e.processBlock(messageBytes, start,chunkSize); 
                        decryptedData=appendArray(decryptedData,chunk);
                        start+=chunkSize; 
                    }
                }    
                // Bytes from all chunks are joined before a single String conversion, so a
                // multibyte character split across chunk boundaries is rebuilt whole.
                outputData=new String(decryptedData);  
            }else{
                outputData=decryptData(data);        
            }   
        }catch(Exception e){
            Log.error("desencriptarPorBloques: "+e.getMessage());
        }
        return outputData;
    }
    
    /**
     * Reads the whole file in 1024-char reads using the default charset and returns it unchanged,
     * including any trailing newline.
     */
    private String readFileAsString(String filePath) throws IOException {
        StringBuffer fileData = new StringBuffer();
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        char[] buf = new char[1024];
        int numRead=0;
        while((numRead=reader.read(buf)) != -1){
            fileData.append(buf, 0, numRead);
        }
        reader.close();
        return fileData.toString();
    }
    
    /**
     * Returns a new array of start followed by end, e.g. 128 + 128 bytes gives 256. Each call
     * copies the full prefix again, so the total copying grows with the square of the chunk count.
     */
    private byte[] appendArray(byte[] start,byte[] end){
        byte[] toReturn = new byte[start.length + end.length];
        for(int i = 0; i < start.length; i++) {
            toReturn[i] = start[i];
        }
        for( int i = 0; i < end.length; i++) {
            toReturn[i + start.length] = end[i];    
        }  
        return toReturn;
    }
}

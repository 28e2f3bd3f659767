/*
 * Checks that the Bouncy Castle utility classes packaged under cl.bouncycastle still behave as
 * expected: hex parsing with and without a 0x prefix in either case, and a PEM write followed by a
 * read that returns the same type and bytes.
 */
package cl.bouncycastle.util;

import static org.junit.Assert.*;

import cl.bouncycastle.util.io.pem.PemObject;
import cl.bouncycastle.util.io.pem.PemReader;
import cl.bouncycastle.util.io.pem.PemWriter;
import cl.bouncycastle.util.test.NumberParsing;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class RelocatedBouncyCastleTest {
    @Test
    public void numberParsingWithAndWithoutPrefix(){
        assertEquals(0x1F, NumberParsing.decodeIntFromHex("0x1F"));
        assertEquals(0x1F, NumberParsing.decodeIntFromHex("1f"));
        // Ten hex F digits exceed the int range, so this exercises the long decoder with a 40-bit
        // value.
        assertEquals(0xFFFFFFFFFFL, NumberParsing.decodeLongFromHex("0XFFFFFFFFFF"));
        assertEquals(0xFFFFFFFFFFL, NumberParsing.decodeLongFromHex("FFFFFFFFFF"));
    }
    
    @Test
    public void pemWriterThenPemReader() throws Exception{
        byte[] content=new byte[100];
        // Casting i*7 to byte wraps past 127, so the content includes negative bytes, and 100
        // bytes encode to 136 Base64 characters, more than one 64-character PEM line.
        for(int i=0;i<content.length;i++) content[i]=(byte)(i*7);
        StringWriter out=new StringWriter();
        PemWriter w=new PemWriter(out);
        w.writeObject(new PemObject("RSA PUBLIC KEY", content));
        // Closing flushes the writer, so the StringWriter holds the whole block before it is
        // checked and read back.
        w.close();
        assertTrue(out.toString().startsWith("-----BEGIN RSA PUBLIC KEY-----"));
        PemObject back=new PemReader(new StringReader(out.toString())).readPemObject();
        assertEquals("RSA PUBLIC KEY", back.getType());
        assertArrayEquals(content, back.getContent());
    }
}

/*
 * Tests that RSA, when built with a property name and the true flag, puts key files under a
 * KEY_FILES_PATH value read from the database if one exists, and otherwise in the folder named by
 * the rsa.home property. Before each test the parameter table is recreated in an in-memory H2
 * database from db/admgf_parametro.sql, and rsa.home is pointed at a fresh temporary folder.
 */
package cl.welderel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSABdTest {
    @Rule
    public TemporaryFolder tmp=new TemporaryFolder();
    
    /**
     * Each statement uses its own connection with the fixed sa user and an empty password.
     */
    private void sql(String sql) throws Exception{
        Connection con=DriverManager.getConnection(System.getProperty("admcmr.db.url"),"sa","");
        con.createStatement().execute(sql);
        con.close();
    }
    
    @Before
    public void baseDatos() throws Exception{
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, since every
        // sql call and every parameter lookup opens and closes its own.
        System.setProperty("admcmr.db.url","jdbc:h2:mem:admcmr;DB_CLOSE_DELAY=-1");
        System.setProperty("admcmr.db.user","sa");
        System.setProperty("admcmr.db.password","");
        sql("DROP TABLE IF EXISTS ADMGF_PARAMETRO");
        sql(new String(Files.readAllBytes(Paths.get("db","admgf_parametro.sql")),"UTF-8"));
        // The trailing separator matches the form of the KEY_FILES_PATH value, which also ends in
        // one.
        System.setProperty("rsa.home",tmp.getRoot().getPath()+File.separator);
    }
    
    @Test
    public void keyFilesPathFromBd() throws Exception{
        sql("INSERT INTO ADMGF_PARAMETRO (NOMBRE, VALOR) VALUES ('KEY_FILES_PATH', 'llaves"+File.separator+"')");
        // config.properties is written only inside llaves, which is also where the pub.key
        // assertion looks.
        RSATest.config(new File(tmp.getRoot(),"llaves"));
        new RSA("TEST","rsa.home",true).generarKeysToFile();
        assertTrue(new File(tmp.getRoot(),"llaves"+File.separator+"pub.key").isFile());
    }
    
    @Test
    public void sinKeyFilesPathKeepsPropertyFolder() throws Exception{
        RSATest.config(tmp.getRoot());
        new RSA("TEST","rsa.home",true).generarKeysToFile();
        assertTrue(new File(tmp.getRoot(),"pub.key").isFile());
    }
}

/*
 * Looks up one configuration value by name in the ADMGF_PARAMETRO table, opening a new JDBC
 * connection from the admcmr.db.url, user and password system properties on every call.
 */
package cl.welderel.admcmr.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ADMGFRSACrypt {
    private static final String SQL="SELECT VALOR FROM ADMGF_PARAMETRO WHERE NOMBRE=?";
    
    public static String getConfigParam(String name) throws Exception{
        Connection con=null;
        try{
            con=DriverManager.getConnection(System.getProperty("admcmr.db.url"),
                    System.getProperty("admcmr.db.user"),System.getProperty("admcmr.db.password"));
            PreparedStatement ps=con.prepareStatement(SQL);
            ps.setString(1,name);
            ResultSet rs=ps.executeQuery();
            // A name with no row raises an exception instead of returning null, and the finally
            // block still closes the connection.
            if(!rs.next()){
                throw new Exception("parametro "+name+" no encontrado");
            }
            // If several rows share the name, the first row the database returns is used.
            return rs.getString(1);
        }finally{
            if(con!=null) con.close();
        }
    }
}

/*
 * Thin wrapper that sends messages to the shared cl.welderel java.util.logging logger at INFO or
 * SEVERE level.
 */
package cl.welderel.admcmr.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private static final Logger logger=Logger.getLogger("cl.welderel");
    
    public static void info(String msg){
        logger.log(Level.INFO,msg);
    }
    
    public static void error(String msg){
        logger.log(Level.SEVERE,msg);
    }
}

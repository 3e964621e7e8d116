/*
 * Stand-in for the com.digev.fw framework's logger, which no registry serves: only the members that
 * this library calls, handed on to java.util.logging.
 */
package com.digev.fw.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(Class<?> type) {
        return new Log(Logger.getLogger(type.getName()));
    }

    public void error(Throwable t) {
        logger.log(Level.SEVERE, t.getMessage(), t);
    }

    public void trace(String message) {
        logger.finest(message);
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }
}

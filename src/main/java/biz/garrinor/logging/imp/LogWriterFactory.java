/*
 * Hands out LogWriter instances that send each message to the java.util.logging logger named after
 * the given class, always at SEVERE.
 */
package biz.garrinor.logging.imp;

import biz.garrinor.logging.core.LogLevel;
import biz.garrinor.logging.core.LogWriter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Makes log writers that write through java.util.logging.
 */
public final class LogWriterFactory {

    private LogWriterFactory() {
    }

    /**
     * Each call makes a new writer; the writer holds no state, so one can serve any class.
     */
    public static LogWriter makeLogWriter() {
        return new LogWriter() {

            @Override
            public void writeLog(LogLevel level, Class clazz, String message) {
                // ERROR is the only level
                Logger.getLogger(clazz.getName()).log(Level.SEVERE, message);
            }
        };
    }
}

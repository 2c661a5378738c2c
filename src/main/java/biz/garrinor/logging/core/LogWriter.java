package biz.garrinor.logging.core;

/**
 * LogWriterFactory makes one that writes through java.util.logging.
 */
public interface LogWriter {

    /**
     * Writes a message to the log of the given class.
     *
     * @param level level of the message
     * @param clazz class whose log receives the message
     * @param message text to write
     */
    void writeLog(LogLevel level, Class clazz, String message);
}

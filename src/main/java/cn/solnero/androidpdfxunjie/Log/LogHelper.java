/*
 * Static facade over one shared TagLogger: create swaps in either a TagLoggerImpl or a silent
 * NoOpLogger, and log and info pass their message and args to whichever is current.
 */
package cn.solnero.androidpdfxunjie.Log;

public final class LogHelper {
    private static TagLogger logger = new TagLoggerImpl();
    private LogHelper() {
    }

    /**
     * Replaces the shared logger for all later log and info calls; with isShow false,
     * NoOpLogger.tag returns null, so the result is null.
     */
    public static LogConfig create(String tag,boolean isShow) {
        if (isShow){
            logger = new TagLoggerImpl();
        }else {
            logger = new NoOpLogger();
        }
        return logger.tag(tag);
    }

    public static void log(String message, Object... args) {
        logger.logThrowable(null, message, args);
    }
    public static void info(String message,Object... args) {
        logger.logMessage(message, args);
    }

}

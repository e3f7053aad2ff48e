/*
 * Logging contract LogHelper delegates to: tag yields a LogConfig, plus two message methods.
 */
package cn.solnero.androidpdfxunjie.Log;

public interface TagLogger {
    LogConfig tag(String tag);
    void logThrowable(Throwable throwable, String msg, Object... args);
    void logMessage(String message, Object... args);
}

/*
 * TagLogger that discards every message and returns null from tag; LogHelper.create selects it
 * when output is turned off.
 */
package cn.solnero.androidpdfxunjie.Log;

public class NoOpLogger implements TagLogger {

    @Override
    public LogConfig tag(String tag) {
        return null;
    }

    @Override
    public void logThrowable(Throwable throwable, String msg, Object... args) {

    }


    @Override
    public void logMessage(String message, Object... args) {

    }

}

/*
 * Contract for tag-and-message logging at six priorities, implemented by AndroidLogger through
 * android.util.Log.
 */
package cn.solnero.androidpdfxunjie.Log;

public interface Logger {

    void debug(String tag,String message);
    void warn(String tag,String message);
    void error(String tag,String message);
    void info(String tag,String message);
    void verbose(String tag,String message);
    void wtf(String tag,String message);


}

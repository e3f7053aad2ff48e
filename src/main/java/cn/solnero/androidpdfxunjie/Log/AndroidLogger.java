/*
 * Implements Logger by passing each call unchanged to the matching android.util.Log method, so a
 * tag and message go straight to logcat at debug, error, warn, info, verbose or wtf priority.
 */
package cn.solnero.androidpdfxunjie.Log;

import android.util.Log;

public class AndroidLogger implements Logger{
    @Override
    public void debug(String tag, String message) {
        Log.d(tag,message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag,message);
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(tag,message);

    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag,message);

    }

    @Override
    public void verbose(String tag, String message) {
        Log.v(tag,message);

    }

    @Override
    public void wtf(String tag, String message) {
        Log.wtf(tag,message);
    }
}

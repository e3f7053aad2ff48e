/*
 * Lazily creates one instance whose constructor calls LogHelper.create with output shown, so
 * obtaining it switches LogHelper to TagLoggerImpl.
 */
package cn.solnero.androidpdfxunjie.Log;

public class LogHolder {
    private static LogHolder instance;

    public static LogHolder getInstance() {
        if (null == instance){
            instance = new LogHolder();
        }
        return instance;
    }


    public LogHolder() {

            LogHelper.create("888", true);

    }
}

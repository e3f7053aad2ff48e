package unnamed;

import cn.solnero.androidpdfxunjie.Log.LogHelper;

/**
 * 异常记录
 */
public class ErrorLogger {

    public static void logException(Throwable e) {
        LogHelper.log("exception = " + e);
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 应用信息：上下文、版本与屏幕尺寸，由第一个 BaseActivity 初始化
 */
public class AppInfo {
    public static boolean initialized;
    public static Context appContext;
    public static int versionCode;
    public static String versionName;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /** Wi-Fi 传输服务的端口 */
    public static int wifiServerPort = 8090;

    public static void init(Activity activity) {
        appContext = activity.getApplicationContext();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logException(e);
        }
    }
}

/*
 * Shows short toasts with the context held in AppInfo.appContext.
 */
package unnamed;

import android.widget.Toast;

public class ToastUtil {

    public static void showToast(CharSequence text) {
        Toast.makeText(AppInfo.appContext, text, Toast.LENGTH_SHORT).show();
    }

}

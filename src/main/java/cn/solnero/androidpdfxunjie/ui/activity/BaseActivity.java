/*
 * Shared base for the app's screens. On the first creation in the process it flips the static
 * AppInfo.initialized flag, touches LogHolder and calls AppInfo.init with the subclass's
 * getActivity(); later activities skip that step. It then applies the theme color stored in
 * preferences to the status bar. Each activity gets its own lazily created cached thread pool and
 * reports resume and pause to Baidu mobile statistics. It holds at most one progress dialog, which
 * onDestroy dismisses.
 */
package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import cn.solnero.androidpdfxunjie.Log.LogHolder;
import cn.solnero.androidpdfxunjie.R;

import com.baidu.mobstat.StatService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppInfo;
import unnamed.Preferences;

public abstract class BaseActivity extends AppCompatActivity {

    private ExecutorService executorService;
    private int themeColor = R.color.button_pressed;
    private int currentThemeStyle = 0;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppInfo.initialized) {
            // The flag is set before init runs, so another activity created while init is under
            // way will not start it again.
            AppInfo.initialized = true;
            LogHolder.getInstance();
            AppInfo.init(getActivity());
        }

        applyTheme();
    }

    /**
     * 设置为统一的主题样式
     */
    public void applyTheme() {
        Preferences preferences = Preferences.getInstance(AppInfo.appContext);
        int theme_style = preferences.getInt("theme_style");
        // currentThemeStyle starts at 0 and themeColor starts at button_pressed, which is what
        // style 0 maps to. A stored style of 0 therefore leaves both unchanged and skips
        // setThemeColor.
        if (theme_style != currentThemeStyle) {
            // Example: a stored value of 2 selects seek_thumb_2. An unknown value such as 5 falls
            // to the default color, but 5 is still recorded as currentThemeStyle.
            switch (theme_style) {
                case 1:
                    themeColor = R.color.seek_thumb_1;
                    break;
                case 2:
                    themeColor = R.color.seek_thumb_2;
                    break;
                case 3:
                    themeColor = R.color.seek_thumb_3;
                    break;
                case 0:
                default:
                    themeColor = R.color.button_pressed;
                    break;
            }
            currentThemeStyle = theme_style;
            setThemeColor(themeColor);
        }

    }

    public int getThemeColor() {
        return themeColor;
    }

    public abstract Activity getActivity();

    public ExecutorService getExecutorService() {
        // Created on first request and reused after that; the cached pool adds threads as tasks
        // need them.
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        // While a dialog exists, further calls do nothing, and their message is ignored.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, msg, true);

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // A back press dismisses the dialog only when the caller allowed it.
                        // Returning false leaves the key unconsumed.
                        if (cancelable) {
                            dismissProgressDialog();
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        dismissProgressDialog();
        super.onDestroy();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared so the next showProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        // setStatusBarColor exists from Lollipop on. Older versions only store the color for
        // getThemeColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(this.themeColor));
        }
    }
}

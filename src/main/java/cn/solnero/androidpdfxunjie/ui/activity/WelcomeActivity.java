/*
 * Splash screen. It scales the logo to the screen and then, on each resume, copies the guide PDF
 * into the external cache on a pool thread and posts a three-second timer that opens MainActivity.
 * The hasNavigated flag lets the timer and a successful onFinished open the main screen at most
 * once. A back press sets the same flag. ProgressListener callbacks drive the progress bar and
 * text, and onDestroy drops any pending timer.
 */
package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solnero.androidpdfxunjie.Log.LogHelper;
import cn.solnero.androidpdfxunjie.R;

import java.io.File;
import java.util.Locale;

import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.Preferences;
import unnamed.ProgressListener;
import unnamed.ToastUtil;

public class WelcomeActivity extends BaseActivity
        implements ProgressListener {
    @BindView(R.id.photo)
    ImageView photo;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.progress_txt)
    TextView mPText;
    private Handler handler = new Handler();
    private Preferences preferences;
    @BindView(R.id.init_progress)
    LinearLayout initProgress;
    @BindView(R.id.bottom)
    LinearLayout mBottom;
    @BindView(R.id.head)
    LinearLayout head;
    // 是否进入主页面
    private boolean hasNavigated;
    private String cachePath;

    @Override
    public Activity getActivity() {
        return WelcomeActivity.this;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // Full-screen flags are set before super.onCreate applies the theme and status bar color.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        photo.setImageResource(R.drawable.wel_logo);
        preferences = Preferences.getInstance(AppInfo.appContext);
        // Scales from a 750-px-wide design. On a 1080-px-wide screen the logo is 1080×100/750 =
        // 144 px square.
        int logoSize = (int) (AppInfo.screenWidth * 100.0 / 750.0);
        ViewGroup.LayoutParams layoutParams = photo.getLayoutParams();
        layoutParams.width = logoSize;
        layoutParams.height = logoSize;
        photo.setLayoutParams(layoutParams);
        // Same idea on a 1334-px design height: a 1920-px screen gets 1920×436/1334 ≈ 627 px of
        // top padding.
        int topPadding = (int) (AppInfo.screenHeight * 436.0 / 1334);
        head.setPadding(0, topPadding, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a new copy task and timer start each time; hasNavigated
        // stops a second navigation.
        startSplashFlow();
    }

    private void startSplashFlow() {
        File externalCacheDir = getExternalCacheDir();
        if (externalCacheDir != null) {
            cachePath = externalCacheDir.getAbsolutePath() + "/";
        }
        String cpuAbis = AppUtils.getCpuAbis();
        //路径
        String path = getFilesDir().getPath();
        System.out.println(" cpu arc = " + cpuAbis + " path = " + path);
        File file = new File("/data/data/cn.solnero.androidpdfreader/files/libmupdf_java.so");

        mProgressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.button_pressed), PorterDuff.Mode.MULTIPLY);
        preferences.getLong("file_length");
        initProgress.setVisibility(View.GONE);
        mBottom.setVisibility(View.VISIBLE);
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String guidePath = cachePath + "迅捷PDF阅读器APP教程.pdf";
                String manualPath = cachePath + "使用说明.pdf";
                File manualFile = new File(manualPath);
                // The manual PDF is deleted on every start.
                if (manualFile.exists()) {
                    manualFile.delete();
                }
                File guideFile = new File(guidePath);

                LogHelper.info("file exists = " + cachePath + guideFile.exists());
                // The guide is copied only when it is not already in the cache.
                if (!guideFile.exists() && !guideFile.isFile()) {
                    LogHelper.info("fPath = " + cachePath);
                    FileUtils.copyGuidePdf(cachePath, AppInfo.appContext);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToMain();
            }
        }, 3000);

    }

    private void navigateToMain() {
        if (!hasNavigated) {
            // finish removes the splash, so back from the main screen does not return here.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            hasNavigated = true;
        }
    }


    @Override
    public void onFinished(long type, int status, String data) {
        LogHelper.info(String.format(Locale.getDefault(),
                "type : %s;responseCode : %s;data : %s;", type, status, data));
        // Status 200 moves on. Any other status shows data as a toast when it is non-empty and
        // stays on this screen.
        if (status == 200) {
            navigateToMain();
        } else {
            if (!TextUtils.isEmpty(data)) {
                ToastUtil.showToast(data);
            }

        }
    }

    @Override
    public void onProgress(int soFar, int total) {
        // Example: soFar 30 of total 120 gives 30/120×100 = 25, shown as "25 %".
        int progress = (int) (soFar * 1.0 / total * 100);
        mProgressBar.setIndeterminate(false);
        mPText.setText(String.format(Locale.getDefault(),
                "%d %s", progress, "%"));
        mProgressBar.setProgress(progress);
    }

    @Override
    protected void onDestroy() {
        // A timer still pending would open the main screen from a screen already gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before leaving so a pending timer cannot open the main screen afterwards.
        hasNavigated = true;
        super.onBackPressed();
    }


}

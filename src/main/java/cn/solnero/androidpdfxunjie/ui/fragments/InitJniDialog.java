/*
 * Shows a progress dialog that, when its arguments carry action "download_so", asks HttpTaskRunner
 * to download from the URL NativeLibUrls builds for the "arc" argument into "outPath". The dialog
 * is itself the ProgressListener for that request. onProgress turns the indeterminate spinner into
 * a percentage bar. onFinished closes the dialog on a 200 response; on a failure with a message it
 * toasts the message and also finishes the host activity.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solnero.androidpdfxunjie.Log.LogHelper;
import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.HttpBean;

import java.util.Locale;

import unnamed.DimenUtil;
import unnamed.HttpTaskRunner;
import unnamed.NativeLibUrls;
import unnamed.ProgressListener;
import unnamed.ToastUtil;

public class InitJniDialog extends BaseDialogFragment implements ProgressListener {

    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.progress_txt)
    TextView mPText;
    @BindView(R.id.init_progress)
    LinearLayout initProgress;

    /**
     * Read from the arguments in onViewCreated and passed on into the request bean.
     */
    private String outPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initProgress.setPadding(DimenUtil.dpToPx(20.0F), 0, DimenUtil.dpToPx(20.0F), 0);
        initProgress.setGravity(Gravity.CENTER);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setMax(100);
        // With no arguments, an empty action or any other action, no request is made and the bar
        // stays indeterminate.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String action = arguments.getString("action");
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("download_so")) {
                    String abi = arguments.getString("arc");
                    outPath = arguments.getString("outPath");
                    requestDownload(abi, outPath);
                }
            }
        }
    }

    private void requestDownload(String abi, String outPath) {
        HttpBean bean = new HttpBean();
        bean.request_type = 0;
        bean.outPath = outPath;
        bean.url = NativeLibUrls.buildLibraryUrl(abi);
        System.out.println(" url ==== " + bean.url);
        bean.type = 39L;
        HttpTaskRunner.getInstance().request(this, bean);
    }

    @Override
    public void onFinished(long type, int responseCode, String data) {
        LogHelper.info(String.format(Locale.getDefault(), "type : %s;responseCode : %s;data : %s;"
                , type, responseCode, data));
        // A failing code with empty data matches neither branch, so the dialog stays open.
        if (responseCode == 200) {
            dismiss();
        } else if (!TextUtils.isEmpty(data)) {
            ToastUtil.showToast(data);
            dismiss();
            getActivity().finish();
        }
    }

    @Override
    public void onProgress(int current, int total) {
        // Dividing as doubles keeps the fraction: current 512 of total 2048 gives 0.25 * 100 = 25,
        // where int division would give 0.
        int percent = (int) (((double) current / (double) total) * 100);
        LogHelper.info("progress = " + current + " size == " + percent);
        // The first progress callback switches the bar from the indeterminate state set in
        // onViewCreated to the determinate 0 to 100 range.
        mProgressBar.setIndeterminate(false);
        mPText.setText(String.format(Locale.getDefault(), "%s", percent) + " %");
        mProgressBar.setProgress(percent);
    }
}

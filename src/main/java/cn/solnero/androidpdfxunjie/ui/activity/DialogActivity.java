/*
 * Shows XiaoDialogFragment as a non-cancelable dialog set up from the launching intent's extras,
 * and reports the user's choice as an activity result. Confirm checks the optional text input,
 * then returns result 100 with the launching intent plus an "edit" extra. Negative closes the
 * activity without setting a result, and neutral does nothing. The arguments bundle is kept in
 * saved state, so a recreated activity rebuilds the dialog with the same setup.
 */
package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.solnero.androidpdfxunjie.ui.fragments.XiaoDialogFragment;

import unnamed.AppUtils;
import unnamed.ToastUtil;

public class DialogActivity extends BaseActivity {

    private Intent intent;
    private XiaoDialogFragment dialogFragment;
    private Bundle arguments = new Bundle();

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            /*如果横竖屏切换会回调onCreate, 所以在这里进行处理*/
        if (savedInstanceState != null) {
            // On recreation, such as after a rotation, the saved bundle is used instead of the
            // intent extras.
            arguments = savedInstanceState.getBundle("arguments");
        } else {
            initArguments();
        }
        dialogFragment = new XiaoDialogFragment();
        dialogFragment.setArguments(arguments);
        dialogFragment.showDialog(getSupportFragmentManager(), "dialogFragment")
                .setPositiveListener(confirmClickListener)
                .setNegativeListener(negativeClickListener)
                .setNeutralListener(neutralClickListener);

        // Not cancelable, so the dialog only closes through its buttons or through this activity
        // dismissing it.
        dialogFragment.setCancelable(false);
    }

    private void initArguments() {
        intent = getIntent();
        arguments = intent.getExtras();
    }

    View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            negativeListener(view);
        }
    };

    public void negativeListener(View view) {
        dialogFragment.dismissDialog();
        finish();
    }

    View.OnClickListener neutralClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            neutralListener(view);
        }
    };

    public void neutralListener(View view) {

    }


    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            confirmAndReturn();
        }
    };

    private void confirmAndReturn() {
        // Without an edit field the result carries an empty "edit". With one, empty input, or
        // input that removeSpecialChars reduces to nothing, shows a toast and leaves the dialog
        // open.
        boolean showEditText = arguments.getBoolean("showEditText", false);
        String edit = "";
        if (showEditText) {
            String inputText = getInputText();
            if (!TextUtils.isEmpty(inputText)) {
                edit = AppUtils.removeSpecialChars(inputText);
                if (TextUtils.isEmpty(edit)) {
                    ToastUtil.showToast("不允许输入特殊字符！");
                    return;
                }
            } else {
                ToastUtil.showToast("文件名不能为空！");
                return;
            }
        }
        // getIntent() is returned with the extra added, so the caller gets back its own extras
        // together with "edit".
        setResult(100, getIntent().putExtra("edit", edit));
        dialogFragment.dismissDialog();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putBundle("arguments", arguments);
    }

    private String getInputText() {
        return dialogFragment.getInputText();
    }

    @Override
    public void onBackPressed() {
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismissDialog();
        }
        super.onBackPressed();
    }

}

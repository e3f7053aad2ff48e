package cn.solnero.androidpdfxunjie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.WindowManager;

import cn.solnero.androidpdfxunjie.R;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after recreation the window flag and style are not set
        // again here.
        if (savedInstanceState == null){
            // FLAG_ALT_FOCUSABLE_IM is set on the host activity's window while the dialog is
            // there, and cleared as it goes.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            setStyle(STYLE_NO_TITLE, R.style.dialogTheme);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}

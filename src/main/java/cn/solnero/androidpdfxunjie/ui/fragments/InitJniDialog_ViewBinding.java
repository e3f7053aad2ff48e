package cn.solnero.androidpdfxunjie.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.solnero.androidpdfxunjie.R;

import unnamed.ViewFinder;

/**
 * Binds the three progress views of InitJniDialog; each lookup is required, so a layout missing
 * one of the ids fails at bind time.
 */
public class InitJniDialog_ViewBinding implements Unbinder {

    private InitJniDialog target;

    public InitJniDialog_ViewBinding(InitJniDialog target, View source) {
        this.target = target;
        target.mProgressBar = ViewFinder.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mPText = ViewFinder.findRequiredViewAsType(source, R.id.progress_txt, "field 'mPText'", TextView.class);
        target.initProgress = ViewFinder.findRequiredViewAsType(source, R.id.init_progress, "field 'initProgress'", LinearLayout.class);
    }

}

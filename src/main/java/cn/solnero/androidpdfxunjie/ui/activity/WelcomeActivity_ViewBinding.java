package cn.solnero.androidpdfxunjie.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.solnero.androidpdfxunjie.R;

import unnamed.ViewFinder;

/**
 * Binds the splash screen's views; there are no click handlers, so there are no listeners to keep.
 */
public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the layout lacks the id or the view has a different
        // type.
        target.photo = ViewFinder.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
        target.mProgressBar = ViewFinder.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mPText = ViewFinder.findRequiredViewAsType(source, R.id.progress_txt, "field 'mPText'", TextView.class);
        target.initProgress = ViewFinder.findRequiredViewAsType(source, R.id.init_progress, "field 'initProgress'", LinearLayout.class);
        target.mBottom = ViewFinder.findRequiredViewAsType(source, R.id.bottom, "field 'mBottom'", LinearLayout.class);
        target.head = ViewFinder.findRequiredViewAsType(source, R.id.head, "field 'head'", LinearLayout.class);
    }
}

/*
 * Wires InitJniDialog's three view fields from the inflated layout by id and clears them again on
 * unbind. A missing id or a view of the wrong type makes findRequiredViewAsType throw.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.solnero.androidpdfxunjie.R;

import butterknife.internal.Utils;

public class InitJniDialog_ViewBinding implements Unbinder {

    private InitJniDialog target;

    /**
     * Needs the inflated progress layout, which InitJniDialog supplies when onViewCreated calls
     * ButterKnife.bind.
     */
    public InitJniDialog_ViewBinding(InitJniDialog target, View source) {
        this.target = target;
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mPText = Utils.findRequiredViewAsType(source, R.id.progress_txt, "field 'mPText'", TextView.class);
        target.initProgress = Utils.findRequiredViewAsType(source, R.id.init_progress, "field 'initProgress'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        InitJniDialog target = this.target;
        // Because target is nulled on the first unbind, a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mPText = null;
        target.initProgress = null;
    }
}

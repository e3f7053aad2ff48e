/*
 * ButterKnife binder for WelcomeActivity. The constructor looks up six views by id and stores them
 * in the activity's fields, with no click handlers. unbind nulls those fields and throws if called
 * a second time.
 */
package cn.solnero.androidpdfxunjie.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.solnero.androidpdfxunjie.R;

import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;

        // Each lookup throws with its description if the id is missing or the view has a different
        // type.
        target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mPText = Utils.findRequiredViewAsType(source, R.id.progress_txt, "field 'mPText'", TextView.class);
        target.initProgress = Utils.findRequiredViewAsType(source, R.id.init_progress, "field 'initProgress'", LinearLayout.class);
        target.mBottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'mBottom'", LinearLayout.class);
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photo = null;
        target.mProgressBar = null;
        target.mPText = null;
        target.initProgress = null;
        target.mBottom = null;
        target.head = null;
    }
}

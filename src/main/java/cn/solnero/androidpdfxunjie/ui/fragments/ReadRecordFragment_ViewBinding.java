/*
 * Assigns ReadRecordFragment's list, placeholder and icon fields from the inflated layout and
 * routes clicks on the placeholder to noRead through a DebouncingOnClickListener. unbind nulls the
 * fields and detaches that listener.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import cn.solnero.androidpdfxunjie.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReadRecordFragment_ViewBinding implements Unbinder {

    private ReadRecordFragment target;

    private View noReadView;

    public ReadRecordFragment_ViewBinding(final ReadRecordFragment target, View source) {
        this.target = target;
        target.mDrawerListView = Utils.findRequiredViewAsType(source, R.id.drawer_list_view, "field 'mDrawerListView'", ListView.class);
        // The placeholder is looked up once as a plain View, so the same reference can be cast
        // into the field and kept for detaching the listener in unbind.
        noReadView = Utils.findRequiredView(source, R.id.no_read, "field 'noRead' and method 'noRead'");
        target.noRead = Utils.castView(noReadView, R.id.no_read, "field 'noRead'", RelativeLayout.class);
        noReadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.noRead();
            }
        });
        target.mIconNo = Utils.findRequiredViewAsType(source, R.id.icon_no, "field 'mIconNo'", ImageView.class);
    }

    @Override
    public void unbind() {
        ReadRecordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDrawerListView = null;
        target.noRead = null;
        target.mIconNo = null;

        // Detaching the listener drops the anonymous class's reference to the target fragment.
        noReadView.setOnClickListener(null);
        noReadView = null;
    }
}

/*
 * ButterKnife binder for MainActivity. The constructor looks up each view in the inflated layout
 * by id, casts it, and stores it in the activity's package-visible fields. It also attaches click
 * listeners to five views that forward to the matching activity methods. unbind reverses this: it
 * nulls the fields, detaches the listeners, and refuses a second call.
 */
package cn.solnero.androidpdfxunjie.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pspdfkit.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds MainActivity's views and routes the header clicks through DebouncingOnClickListener, so fast
 * repeated taps call each handler once.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null marks the bindings as cleared.
     */
    private MainActivity target;

    /**
     * The clickable views are kept so unbind can detach their listeners after the activity's
     * fields are cleared.
     */
    private View rightBtnView;
    private View wifiBtnView;
    private View searchBtnView;
    private View searchBackView;
    private View closeView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // findRequiredView throws with the given description when the id is absent from the
        // layout, so a layout change fails fast here.
        view = Utils.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.right_btn, "field 'addPDFPath' and method 'addClick'");
        // castView checks the type and throws with the description if the view is not a
        // LinearLayout.
        target.addPDFPath = Utils.castView(view, cn.solnero.androidpdfxunjie.R.id.right_btn, "field 'addPDFPath'", LinearLayout.class);
        rightBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addClick(p0);
            }
        });
        target.mHead = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.head, "field 'mHead'", RelativeLayout.class);
        view = Utils.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.wifi_btn, "field 'mWiFiBtn' and method 'wifiBtn'");
        target.mWiFiBtn = Utils.castView(view, cn.solnero.androidpdfxunjie.R.id.wifi_btn, "field 'mWiFiBtn'", LinearLayout.class);
        wifiBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.wifiBtn(p0);
            }
        });
        target.mLeftBtn = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.left_btn, "field 'mLeftBtn'", ImageView.class);
        view = Utils.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.search_btn, "field 'mSearchBtn' and method 'showSearchItem'");
        target.mSearchBtn = Utils.castView(view, cn.solnero.androidpdfxunjie.R.id.search_btn, "field 'mSearchBtn'", LinearLayout.class);
        searchBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showSearchItem(p0);
            }
        });
        target.mSearchItem = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.search_item, "field 'mSearchItem'", RelativeLayout.class);
        target.mSearch = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.search, "field 'mSearch'", EditText.class);
        view = Utils.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.search_back, "field 'mSearchBack' and method 'hideSearchItem'");
        target.mSearchBack = Utils.castView(view, cn.solnero.androidpdfxunjie.R.id.search_back, "field 'mSearchBack'", ImageView.class);
        searchBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideSearchItem(p0);
            }
        });
        view = Utils.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.close, "field 'mClose' and method 'close'");
        target.mClose = Utils.castView(view, cn.solnero.androidpdfxunjie.R.id.close, "field 'mClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close(p0);
            }
        });
        target.mMore = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.more, "field 'mMore'", ImageView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the guard above catches any later call.
        this.target = null;

        target.title = null;
        target.addPDFPath = null;
        target.mHead = null;
        target.mWiFiBtn = null;
        target.mLeftBtn = null;
        target.mSearchBtn = null;
        target.mSearchItem = null;
        target.mSearch = null;
        target.mSearchBack = null;
        target.mClose = null;
        target.mMore = null;

        // Detaching the listener drops the anonymous listener, which holds the activity.
        rightBtnView.setOnClickListener(null);
        rightBtnView = null;

        wifiBtnView.setOnClickListener(null);
        wifiBtnView = null;

        searchBtnView.setOnClickListener(null);
        searchBtnView = null;

        searchBackView.setOnClickListener(null);
        searchBackView = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}

package cn.solnero.androidpdfxunjie.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pspdfkit.R;

import unnamed.DebouncedClickListener;
import unnamed.ViewFinder;

/**
 * Binds MainActivity's views and routes the header clicks through DebouncedClickListener, so fast
 * repeated taps call each handler once.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View rightBtnView;
    private View wifiBtnView;
    private View searchBtnView;
    private View searchBackView;
    private View closeView;

    /**
     * All views are required; a layout missing any of these ids fails at bind time with the quoted
     * field name.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // The title id comes from the com.pspdfkit R class, while every other id uses the app's
        // own R, so the title id must match in both.
        target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = ViewFinder.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.right_btn, "field 'addPDFPath' and method 'addClick'");
        target.addPDFPath = ViewFinder.castView(view, cn.solnero.androidpdfxunjie.R.id.right_btn, "field 'addPDFPath'", LinearLayout.class);
        // Each clickable view is kept in a field, presumably so its listener can be removed on
        // unbind.
        rightBtnView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View p0) {
                target.addClick(p0);
            }
        });
        target.mHead = ViewFinder.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.head, "field 'mHead'", RelativeLayout.class);
        view = ViewFinder.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.wifi_btn, "field 'mWiFiBtn' and method 'wifiBtn'");
        target.mWiFiBtn = ViewFinder.castView(view, cn.solnero.androidpdfxunjie.R.id.wifi_btn, "field 'mWiFiBtn'", LinearLayout.class);
        wifiBtnView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View p0) {
                target.wifiBtn(p0);
            }
        });
        target.mLeftBtn = ViewFinder.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.left_btn, "field 'mLeftBtn'", ImageView.class);
        view = ViewFinder.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.search_btn, "field 'mSearchBtn' and method 'showSearchItem'");
        target.mSearchBtn = ViewFinder.castView(view, cn.solnero.androidpdfxunjie.R.id.search_btn, "field 'mSearchBtn'", LinearLayout.class);
        searchBtnView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View p0) {
                target.showSearchItem(p0);
            }
        });
        target.mSearchItem = ViewFinder.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.search_item, "field 'mSearchItem'", RelativeLayout.class);
        target.mSearch = ViewFinder.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.search, "field 'mSearch'", EditText.class);
        view = ViewFinder.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.search_back, "field 'mSearchBack' and method 'hideSearchItem'");
        target.mSearchBack = ViewFinder.castView(view, cn.solnero.androidpdfxunjie.R.id.search_back, "field 'mSearchBack'", ImageView.class);
        searchBackView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View p0) {
                target.hideSearchItem(p0);
            }
        });
        view = ViewFinder.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.close, "field 'mClose' and method 'close'");
        target.mClose = ViewFinder.castView(view, cn.solnero.androidpdfxunjie.R.id.close, "field 'mClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View p0) {
                target.close(p0);
            }
        });
        // mMore has no click binding here; only its image and tint are set by the activity.
        target.mMore = ViewFinder.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.more, "field 'mMore'", ImageView.class);
    }
}

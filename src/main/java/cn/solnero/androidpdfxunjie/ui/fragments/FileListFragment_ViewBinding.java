/*
 * Connects FileListFragment's annotated view fields and its add-button click to the inflated
 * layout, and undoes that on unbind. The constructor looks up each required view by id, assigns it
 * to the matching fragment field, then sends clicks on the add view through a debouncing listener
 * to addPdf. unbind clears those fields and the listener; the fragment is held only until then, so
 * a second unbind throws.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.widget.AVLoadingIndicatorView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FileListFragment_ViewBinding implements Unbinder {
  private FileListFragment target;

  /**
   * Kept so that unbind can detach its click listener.
   */
  private View addView;

  public FileListFragment_ViewBinding(final FileListFragment target, View source) {
    this.target = target;

    // A missing view or one of the wrong type throws here, naming the field in the message.
    target.noPDFFile = Utils.findRequiredViewAsType(source, R.id.no_bookmarks, "field 'noPDFFile'", RelativeLayout.class);
    target.mNoFile = Utils.findRequiredViewAsType(source, R.id.no_file_title, "field 'mNoFile'", TextView.class);
    target.mLoad = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoad'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoading'", AVLoadingIndicatorView.class);
    target.mIconNo = Utils.findRequiredViewAsType(source, R.id.icon_no, "field 'mIconNo'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.add, "method 'addPdf'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPdf(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FileListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the check above.
    this.target = null;

    target.noPDFFile = null;
    target.mNoFile = null;
    target.mLoad = null;
    target.mListView = null;
    target.mSwipeRefresh = null;
    target.mLoading = null;
    target.mIconNo = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}

/*
 * Binds ChooseFileActivity's annotated view fields to views found in the inflated layout, and
 * sends clicks on the back view to its back method through a debounced listener. The constructor
 * does all the lookups at once and fails if a required view is missing. unbind reverses the work
 * by clearing the fields and removing the listener.
 */
package cn.solnero.androidpdfxunjie.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pspdfkit.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChooseFileActivity_ViewBinding implements Unbinder {
  private ChooseFileActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View backView;

  public ChooseFileActivity_ViewBinding(final ChooseFileActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // A single lookup serves both the back field and the back click method.
    View view = Utils.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.back, "field 'back' and method 'back'");
    target.back = Utils.castView(view, cn.solnero.androidpdfxunjie.R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.list_view, "field 'mListView'", ListView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mHead = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.headLayout, "field 'mHead'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseFileActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.back = null;
    target.mListView = null;
    target.mRecyclerView = null;
    target.mHead = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

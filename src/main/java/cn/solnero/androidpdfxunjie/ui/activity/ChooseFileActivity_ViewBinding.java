package cn.solnero.androidpdfxunjie.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pspdfkit.R;

import unnamed.DebouncedClickListener;
import unnamed.ViewFinder;

public class ChooseFileActivity_ViewBinding implements Unbinder {
  private ChooseFileActivity target;

  private View backView;

  public ChooseFileActivity_ViewBinding(final ChooseFileActivity target, View source) {
    this.target = target;

    target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view = ViewFinder.findRequiredView(source, cn.solnero.androidpdfxunjie.R.id.back, "field 'back' and method 'back'");
    target.back = ViewFinder.castView(view, cn.solnero.androidpdfxunjie.R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onSingleClick(View p0) {
        target.back(p0);
      }
    });
    target.mListView = ViewFinder.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.list_view, "field 'mListView'", ListView.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mHead = ViewFinder.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.headLayout, "field 'mHead'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseFileActivity target = this.target;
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

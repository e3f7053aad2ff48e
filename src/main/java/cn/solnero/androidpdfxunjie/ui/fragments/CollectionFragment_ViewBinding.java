/*
 * Connects CollectionFragment's view fields to views found by id in the inflated layout and routes
 * clicks on the empty panel to noRead through a debouncing listener. The constructor binds. unbind
 * nulls the fields and detaches the listener, after which the fragment's views must not be used.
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

public class CollectionFragment_ViewBinding implements Unbinder {
  private CollectionFragment target;

  private View noCollectionView;

  public CollectionFragment_ViewBinding(final CollectionFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type, naming the field in the message.
    target.mDrawerListView = Utils.findRequiredViewAsType(source, R.id.drawer_list_view, "field 'mDrawerListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.no_collection, "field 'noCollection' and method 'noRead'");
    target.noCollection = Utils.castView(view, R.id.no_collection, "field 'noCollection'", RelativeLayout.class);
    // Kept so unbind can detach the click listener.
    noCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noRead();
      }
    });
    target.mIconNo = Utils.findRequiredViewAsType(source, R.id.icon_no, "field 'mIconNo'", ImageView.class);
  }

  @Override
  public void unbind() {
    
    target.mDrawerListView = null;
    target.noCollection = null;
    target.mIconNo = null;

    noCollectionView.setOnClickListener(null);
    noCollectionView = null;
    
  }
}

/*
 * Assigns the title and next-arrow views of a RecycArrayAdapter holder by id lookup in the item
 * view. The title id comes from the com.pspdfkit R class and the arrow id from the app's; an
 * absent id leaves the field null.
 */
package cn.solnero.androidpdfxunjie.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pspdfkit.R;

import butterknife.internal.Utils;

public class RecycArrayAdapter$Holder_ViewBinding implements Unbinder {
    private RecycArrayAdapter.Holder target;

    public RecycArrayAdapter$Holder_ViewBinding(RecycArrayAdapter.Holder target, View source) {
        this.target = target;

        target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.mNext = Utils.findOptionalViewAsType(source, cn.solnero.androidpdfxunjie.R.id.ic_next, "field 'mNext'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}

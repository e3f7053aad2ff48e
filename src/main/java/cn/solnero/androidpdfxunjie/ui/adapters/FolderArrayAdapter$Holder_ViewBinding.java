/*
 * Assigns the icon, title and content views of a FolderArrayAdapter row holder by looking up ids
 * in the row view and casting to the widget types. An absent id leaves the field null. The title
 * id comes from the com.pspdfkit R class; the others come from the app's.
 */
package cn.solnero.androidpdfxunjie.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.solnero.androidpdfxunjie.R;

import butterknife.internal.Utils;

public class FolderArrayAdapter$Holder_ViewBinding implements Unbinder {
    private FolderArrayAdapter.Holder target;

    public FolderArrayAdapter$Holder_ViewBinding(FolderArrayAdapter.Holder target, View source) {
        this.target = target;

        target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.title = Utils.findOptionalViewAsType(source, com.pspdfkit.R.id.title, "field 'title'", TextView.class);
        target.content = Utils.findOptionalViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}

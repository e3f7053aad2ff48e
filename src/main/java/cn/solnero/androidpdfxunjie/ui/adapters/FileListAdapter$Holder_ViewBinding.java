/*
 * Fills the view fields of a FileListAdapter row holder, looking each one up by id in the given
 * source view and casting it to its widget type. All of the binding happens in the constructor.
 */
package cn.solnero.androidpdfxunjie.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pspdfkit.R;

import butterknife.internal.Utils;

public class FileListAdapter$Holder_ViewBinding implements Unbinder {
    private FileListAdapter.Holder target;

    public FileListAdapter$Holder_ViewBinding(FileListAdapter.Holder target, View source) {
        this.target = target;

        // Optional lookups leave a field null when the layout has no view with that id, rather
        // than failing. The title id comes from the com.pspdfkit R class, while the other ids come
        // from the app's own R class.
        target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.fileLength = Utils.findOptionalViewAsType(source, cn.solnero.androidpdfxunjie.R.id.file_length, "field 'fileLength'", TextView.class);
        target.more = Utils.findOptionalViewAsType(source, cn.solnero.androidpdfxunjie.R.id.more, "field 'more'", ImageView.class);
        target.icon = Utils.findOptionalViewAsType(source, cn.solnero.androidpdfxunjie.R.id.icon, "field 'icon'", ImageView.class);
        target.iconBackground = Utils.findOptionalViewAsType(source, cn.solnero.androidpdfxunjie.R.id.icon_background, "field 'iconBackground'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}

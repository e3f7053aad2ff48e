/*
 * Assigns the icon and data views of a MessageAdapter row holder by id lookup in the row view,
 * casting them to ImageView and TextView. An absent id leaves the field null.
 */
package cn.solnero.androidpdfxunjie.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.solnero.androidpdfxunjie.R;

import butterknife.internal.Utils;

public class MessageAdapter$Holder_ViewBinding implements Unbinder {
    private MessageAdapter.Holder target;

    public MessageAdapter$Holder_ViewBinding(MessageAdapter.Holder target, View source) {
        this.target = target;

        target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.data = Utils.findOptionalViewAsType(source, R.id.data, "field 'data'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}

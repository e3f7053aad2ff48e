/*
 * Lists AddItem entries as text rows inflated from adapter_item, showing each item's name and
 * hiding the row's icon.
 */
package cn.solnero.androidpdfxunjie.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.AddItem;

public class MessageAdapter extends ArrayAdapter<AddItem> {
    private LayoutInflater inflater;

    public MessageAdapter(Context context) {
        // Resource 0 is passed because getView inflates adapter_item itself.
        super(context, 0);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        // Reuses the recycled row and its Holder from the tag when ListView supplies one.
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_item, parent, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) convertView.getTag();
        }

        AddItem item = getItem(position);
        if (item != null) {
            holder.data.setText(item.name);
            // Hidden on every bind, so no row with an item ever shows the icon.
            holder.icon.setVisibility(View.GONE);
        }
        return view;
    }

    class Holder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.data)
        TextView data;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

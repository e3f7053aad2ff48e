/*
 * Shows FolderItem rows inflated from folder_item, each with an icon, a name, and a line of time
 * and size. Folders, and files not marked as existing, get a pressable background and a click that
 * goes to the FolderClickListener. Files marked as existing are shown with a different title color
 * and no click handling.
 */
package cn.solnero.androidpdfxunjie.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FolderItem;

import java.util.Locale;

public class FolderArrayAdapter extends ArrayAdapter<FolderItem> {

    private LayoutInflater inflater;
    private FolderClickListener clickListener;

    /**
     * Resource 0 is passed because getView inflates folder_item itself and never uses the
     * ArrayAdapter's own layout.
     */
    public FolderArrayAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(FolderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.folder_item, parent, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) convertView.getTag();
        }

        FolderItem item = getItem(position);
        if (item != null) {
            // The background and title color are reset first because a recycled row may still
            // carry the look set for a previous item.
            holder.rootView.setBackgroundColor(Color.WHITE);
            holder.title.setTextColor(getContext().getResources().getColor(R.color.item_title));
            if (item.isFolder) {
                holder.icon.setImageResource(R.drawable.folder);

                bindClick(holder, getItem(position));
            } else {
                holder.icon.setImageResource(R.drawable.icon_pdf);
                // Existing files drop any click listener left from a recycled row and go back to a
                // plain white background.
                if (item.isExist) {
                    holder.rootView.setOnClickListener(null);
                    holder.rootView.setBackgroundColor(Color.WHITE);
                    holder.title.setTextColor(getContext().getResources().getColor(R.color.item_head_title));
                } else {
                    bindClick(holder, getItem(position));
                }
            }
            holder.title.setText(item.name);
            // Time and size are joined with five spaces and formatted in the default locale.
            holder.content.setText(String.format(Locale.getDefault(), "%s     %s", item.time, item.size));
        }
        return view;
    }

    /**
     * Gives the row a pressable background on Jelly Bean and later, and routes its click, with the
     * bound item, to clickListener when one is set.
     */
    private void bindClick(Holder holder, final FolderItem item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.rootView.setBackground(getContext().getResources().getDrawable(R.drawable.item_background, null));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.rootView.setBackground(getContext().getResources().getDrawable(R.drawable.item_background_1));
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFolderClick(v, item);
                }
            }
        });
    }

    /**
     * Receives the clicked row view and its FolderItem; it is called only for rows that bindClick
     * has set up.
     */
    public interface FolderClickListener {
        void onFolderClick(View view, FolderItem item);
    }

    class Holder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        /**
         * The row's root view, kept so that click handling and background changes apply to the
         * whole row.
         */
        View rootView;

        Holder(View view) {
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }
}

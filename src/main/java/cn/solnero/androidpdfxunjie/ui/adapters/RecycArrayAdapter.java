/*
 * Shows an ordered list of FileHead path segments in a RecyclerView, one file_item_head view per
 * segment. Segments are appended with addHead or all removed with clearHeads, and each of these
 * triggers a full refresh. When binding, the last segment is drawn selected and the first has no
 * arrow. Only segments at or past the storage root's depth, other than the last, forward clicks to
 * the HeadClickListener.
 */
package cn.solnero.androidpdfxunjie.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solnero.androidpdfxunjie.Log.LogHelper;
import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FileHead;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileUtils;

public class RecycArrayAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<FileHead> items;
    /**
     * Static, so every instance shares this one lock; addHead holds it while appending.
     */
    private static final Object lock = new Object();
    private HeadClickListener clickListener;
    /**
     * Absolute path of the storage directory, read once at construction and used only to compute
     * depth.
     */
    private String rootPath;
    private Context context;

    public RecycArrayAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootPath = FileUtils.getStorageDirectory().getAbsolutePath();
    }

    /**
     * Counts the path parts and subtracts two. For example, "/storage/emulated/0" splits into "",
     * "storage", "emulated" and "0", giving 4 - 2 = 2. bindHolder then lets positions from 2 up to
     * the second-to-last be clicked.
     */
    private int getRootDepth() {
        return rootPath.split("/").length - 2;
    }

    public void addHead(FileHead head) {
        synchronized (lock) {
            this.items.add(head);
        }

        // Refreshes every item rather than just the new one.
        notifyDataSetChanged();
    }

    public void clearHeads() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setClickListener(HeadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    /**
     * Every item uses the same layout, so viewType is ignored.
     */
    public Holder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.file_item_head, parent, false);

        Holder holder = new Holder(view);
        return holder;
    }

    public void bindHolder(Holder holder, final int position) {
        // Only the last item's title is selected; the others are cleared so that a recycled holder
        // does not keep the state.
        if (position == getItemCount() - 1) {
            holder.title.setSelected(true);
        } else {
            holder.title.setSelected(false);
        }

        // Made visible first because holders are recycled; only position 0 hides the arrow.
        holder.mNext.setVisibility(View.VISIBLE);

        if (position == 0) {
            holder.mNext.setVisibility(View.GONE);
        }

        FileHead head = getHead(position);
        // The head is stored as the tag of both views, so each click handler reads it from the
        // clicked view rather than from the position.
        holder.itemView.setTag(head);
        holder.title.setTag(head);
        if (head != null) {
            holder.title.setText(head.name);
            // setOnClickListener in the branch below also makes the title clickable, so this flag
            // decides only for rows that branch skips.
            holder.title.setClickable(head.isClick);
            // only heads below the storage root and not the last one are clickable
            boolean isClick = getRootDepth() - 1 < position && position != getItemCount() - 1;
            if (isClick) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogHelper.info("is click ");
                        if (clickListener != null) {
                            clickListener.onHeadClick(v, (FileHead) v.getTag());
                        }
                    }
                });
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onHeadClick(v, (FileHead) v.getTag());
                        }
                    }
                });
                // Sets a pressable background by API level: the Lollipop selector loaded with no
                // theme, or the older selector from Jelly Bean on; below that, none.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.selector_file_head_background_1, null));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.selector_file_head_background));
                }
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for any position at or past the end instead of throwing.
     */
    public FileHead getHead(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    public interface HeadClickListener {
        void onHeadClick(View view, FileHead head);
    }


    /**
     * Holds the title and arrow of one segment, bound by id from file_item_head.
     */
    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.ic_next)
        ImageView mNext;

        Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

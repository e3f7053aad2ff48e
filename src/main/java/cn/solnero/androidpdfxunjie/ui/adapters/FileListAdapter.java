/*
 * Backs a list that mixes String header rows with FileItem rows, giving each kind its own view
 * type and row layout. FileItem rows show a name, a date and size line, and a thumbnail loaded
 * from the file path. Clicking the trailing button goes to the listener's onItemAction, and
 * clicking the row goes to onItemUpdated. checkFileExists and countItems scan the items on a
 * lazily created thread pool and post their answer to a Handler, which passes it to the stored
 * ResultListener on the Handler's thread. Both share the one callback field, so the listener from
 * the latest call receives every later result, including results of scans started earlier.
 */
package cn.solnero.androidpdfxunjie.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solnero.androidpdfxunjie.Log.LogHelper;
import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FileItem;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppUtils;
import unnamed.BitmapListener;
import unnamed.DimenUtil;
import unnamed.FileUtils;
import unnamed.ImageLoader;
import unnamed.ItemActionListener;
import unnamed.ResultListener;

public class FileListAdapter extends BaseItemAdapter<Object> {
    private ItemActionListener listener;
    /**
     * Layout inflated for FileItem rows only; header rows build a TextView in code instead.
     */
    private int layoutResId;
    /**
     * Zero selects the "more" icon for the row button; any other value selects the delete icon.
     */
    private int menuStyle;

    public FileListAdapter(Context context, int resource) {
        this(context, resource, 0);
    }

    public FileListAdapter(Context context, int resource, int menuStyle) {
        super(context, resource);

        this.layoutResId = resource;
        this.menuStyle = menuStyle;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns type 1 for FileItem rows and 0 for everything else, which getView treats as String
     * headers. Both values must stay below getViewTypeCount so that ListView recycles each row
     * only into a row of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof FileItem) {
            return 1;
        }

        return 0;
    }

    /**
     * Shared by checkFileExists and countItems and read by the handler when a result arrives; each
     * call to either method replaces it.
     */
    private ResultListener callback;
    /**
     * Created on first use by getExecutor and kept for the adapter's life.
     */
    private ExecutorService executor;

    /**
     * Reports through callback.onStatus whether some FileItem's file name, with its extension
     * stripped, equals name. An empty adapter answers false synchronously; otherwise the scan runs
     * on the executor and the answer arrives later via the handler.
     */
    public void checkFileExists(final String name, ResultListener callback) {
        this.callback = callback;
        if (this.getCount() == 0) {
            if (this.callback != null) {
                this.callback.onStatus(false, name);
            }
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean isExists = false;
                for (int i = 0; i < getCount(); i++) {
                    int typeValue = getItemViewType(i);
                    // Header rows are skipped because only FileItems have file names.
                    if (typeValue == 0) {
                        continue;
                    }

                    FileItem temp = (FileItem) getItem(i);
                    if (temp == null) {
                        continue;
                    }

                    String path = temp.getFileName();
                    // String.replace removes every occurrence of the extension text, not just the
                    // trailing one, before the result is compared with name.
                    String tempPath = path.replace(FileUtils.getFileExtension(path), "");
                    if (tempPath.equals(name)) {

                        isExists = true;

                        break;
                    }
                }

                // A what value of 9 routes the answer to onStatus in the handler. arg1 carries the
                // boolean as 1 or 0, and obj carries the queried name.
                Message message = handler.obtainMessage();
                message.what = 9;
                message.obj = name;
                message.arg1 = isExists ? 1 : 0;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Counts matches for key via callback.onResult. A String is matched against header strings by
     * equality and against FileItems by their path with the name removed (the parent part); a
     * FileItem is matched by equals() against FileItem rows only. Any other type yields 0.
     */
    public void countItems(final Object key, ResultListener callback) {
        this.callback = callback;
        if (this.getCount() == 0) {
            if (this.callback != null) {
                this.callback.onResult(key, 0);
            }
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (int i = 0; i < getCount(); i++) {
                    int typeValue = getItemViewType(i);
                    if (key instanceof String) {
                        if (typeValue == 0) {
                            // Comparing with key.equals means a null header row simply does not
                            // match.
                            if (key.equals(getItem(i))) {
                                count++;
                                LogHelper.info("is equals = " + getItem(i) + " i = " + i + " count = " + count);
                            }
                        } else {
                            FileItem temp = (FileItem) getItem(i);
                            if (temp == null) {
                                continue;
                            }
                            String path = temp.getPath();
                            // Example: path "/a/b/x.pdf" with name "x.pdf" becomes "/a/b/", so key
                            // must include the trailing separator to match.
                            if (key.equals(path.replace(temp.name, ""))) {

                                count++;

                                LogHelper.info(" is equals = " + path + " i = " + i + " count = " + count);
                            }
                        }
                    } else if (key instanceof FileItem) {
                        // Header rows are ignored when counting FileItems.
                        if (typeValue == 1) {
                            FileItem temp = (FileItem) getItem(i);
                            if (temp == null) {
                                continue;
                            }
                            // Relies on FileItem.equals, so a match is whatever that method
                            // defines.
                            if (key.equals(temp)) {
                                count++;
                            }
                        }
                    }
                }

                // A what value of 8 routes the count to onResult; obj keeps the original key so
                // the listener can tell which query is answering.
                Message message = handler.obtainMessage();
                message.what = 8;
                message.obj = key;
                message.arg1 = count;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the adapter, and that thread must have one. Results from the pool threads are
     * delivered on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8:
                    Object temp = msg.obj;
                    int count = msg.arg1;
                    if (callback != null) {
                        callback.onResult(temp, count);
                    }
                    break;
                case 9:
                    // Only checkFileExists sends what 9, and it always sets the String name as
                    // obj.
                    String tem = (String) msg.obj;
                    boolean isExists = msg.arg1 == 1;
                    if (callback != null) {
                        callback.onStatus(isExists, tem);
                    }
                    break;
            }
        }
    };

    /**
     * Two types, matching the values 0 and 1 returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Builds or reuses a row for each view type. ListView only passes a convertView of the same
     * type, so the Holder tag cast and the TextView cast match what was created for that row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = getItem(position);
        View view;
        if (getItemViewType(position) == 1) {
            final Holder holder;
            if (convertView == null) {
                view = LayoutInflater.from(getHostContext()).inflate(layoutResId, parent, false);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) convertView.getTag();
            }
            final FileItem fileItem = (FileItem) item;
            // Set on every bind, not only when the row is created, so a recycled row always shows
            // the icon that matches menuStyle.
            if (menuStyle != 0) {
                AppUtils.setPressedImage(holder.more, R.drawable.selector_read_record_delete, R.drawable.black_delete, R.drawable.delete_down);
            } else {
                AppUtils.setPressedImage(holder.more, R.drawable.more_item,
                        R.drawable.ic_more_item_1, R.drawable.ic_more_item_down);
            }
            if (fileItem != null) {
                String length = AppUtils.formatFileSize(fileItem.getLength());
                String time = AppUtils.formatDate(fileItem.time);
                // Shows the date first, then three spaces, then the formatted size.
                holder.fileLength.setText(time + "   " + length);
                holder.title.setText(fileItem.name);
                // Listeners are replaced on each bind so that a recycled row reports the FileItem
                // it now shows, not the one it was first built for.
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemAction(v, fileItem);
                        }
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemUpdated(fileItem);
                        }
                    }
                });
                // View.setBackground exists only from Jelly Bean on; below that the row keeps the
                // layout's background. Lollipop and later use item_background, while Jelly Bean
                // through the versions before Lollipop use item_background_1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getHostContext().getResources().getDrawable(R.drawable.item_background));
                    holder.more.setBackground(getHostContext().getResources().getDrawable(R.drawable.item_background));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(getHostContext().getResources().getDrawable(R.drawable.item_background_1));
                    holder.more.setBackground(getHostContext().getResources().getDrawable(R.drawable.item_background_1));
                }

                final Holder iconHolder = holder;
                // Requests a thumbnail of 37 by 45 dp, converted to pixels, and shows the PDF icon
                // until the image loads.
                ImageLoader
                        .getInstance(getHostContext())
                        .setUri(Uri.fromFile(new File(fileItem.path)))
                        .setSize(DimenUtil.dpToPx(37.0F), DimenUtil.dpToPx(45.0F))
                        .setPlaceholderResId(R.drawable.icon_pdf)
                        .load(holder.icon, new BitmapListener() {
                            @Override
                            public void onBitmapLoaded(boolean isSuccess, Bitmap bitmap) {
                                // A loaded thumbnail gets the divider frame. On failure, passing 0
                                // removes the background, which also clears a frame left over from
                                // a recycled row.
                                if (isSuccess) {
                                    iconHolder.iconBackground.setBackgroundResource(R.drawable.shape_divider);
                                } else {
                                    iconHolder.iconBackground.setBackgroundResource(0);
                                }
                            }
                        });
            }
        } else {
            if (convertView == null) {
                view = new TextView(getHostContext());

                // Above Lollipop (strictly) the plain ViewGroup params are used; Lollipop and
                // earlier get AbsListView params.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                }
            } else {
                view = convertView;
            }
            TextView textView = (TextView) view;
            if (item != null) {
                // Every non-null row that is not a FileItem is cast to String, so the adapter may
                // only hold Strings and FileItems.
                String temp = (String) item;
                // A single line with marquee ellipsis and a scrolling movement method keeps long
                // header text on one line.
                textView.setMaxLines(1);
                textView.setEnabled(true);
                textView.setMovementMethod(new ScrollingMovementMethod());
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setSingleLine(true);
                textView.setText(temp);
                textView.setTextColor(getHostContext().getResources().getColor(R.color.item_head_title));
                // Applies 10 dp of horizontal padding and 5 dp of vertical padding, both converted
                // to pixels.
                textView.setPadding(DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(5.0F), DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(5.0F));
            }
        }
        return view;
    }

    /**
     * Lazily creates one cached thread pool, which starts threads as scans are queued and reuses
     * idle ones. Both scan methods get the pool through this getter.
     */
    public ExecutorService getExecutor() {
        if (this.executor == null) {
            this.executor = Executors.newCachedThreadPool();
        }
        return this.executor;
    }

    /**
     * Row views for FileItem rows, bound by id when the row is inflated and kept in the row's tag.
     */
    class Holder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.icon_background)
        LinearLayout iconBackground;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.file_length)
        TextView fileLength;
        @BindView(R.id.more)
        ImageView more;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

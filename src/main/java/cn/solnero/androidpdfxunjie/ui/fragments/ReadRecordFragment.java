/*
 * Lists the documents recorded as read: rows are loaded from DatabaseManager on the executor and
 * handed to the handler, which fills FileListAdapter or shows the empty placeholder. Tapping a row
 * opens it through ReadRecordActivity, unless its file is gone, in which case the record is
 * deleted. A row's action button opens a popup to collect or uncollect, share or delete. The busy
 * flag is shared by tap handling, removeRecord and onResume, so a tap that opens a file blocks
 * further taps until the fragment resumes, and every resume reloads the records.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FileItem;
import cn.solnero.androidpdfxunjie.db.DatabaseManager;
import cn.solnero.androidpdfxunjie.ui.activity.ReadRecordActivity;
import cn.solnero.androidpdfxunjie.ui.adapters.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.DimenUtil;
import unnamed.ItemActionListener;
import unnamed.ToastUtil;

public class ReadRecordFragment extends ExecutorFragment implements ItemActionListener {

    @BindView(R.id.drawer_list_view)
    ListView mDrawerListView;
    @BindView(R.id.no_read)
    RelativeLayout noRead;
    private ReadRecordActivity activity;
    private FileListAdapter adapter;
    private PopupWindow popupWindow;

    // Receives the read records loaded in the background (what == 1)
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                List<FileItem> items = (List<FileItem>) msg.obj;
                if (items != null && items.size() != 0) {
                    mDrawerListView.setVisibility(View.VISIBLE);
                    noRead.setVisibility(View.GONE);
                    adapter.clearItems();
                    adapter.setItems(items);
                } else {
                    mDrawerListView.setVisibility(View.GONE);
                    noRead.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    public static ReadRecordFragment newInstance(Bundle args) {
        ReadRecordFragment fragment = new ReadRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Context context;
    @BindView(R.id.icon_no)
    ImageView mIconNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The cast fails with ClassCastException under any other host activity; openFile and
        // shareFile are called on it later.
        activity = (ReadRecordActivity) getActivity();
        return inflater.inflate(R.layout.fragment_read_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        ViewGroup.LayoutParams layoutParams = mIconNo.getLayoutParams();
        // Sizes the placeholder icon to 106/750 of the screen width with a 106:90 aspect ratio: a
        // 1080 px screen gives width (1080 / 750) * 106 = 152 and height (152 / 106) * 90 = 129.
        layoutParams.width = (int) ((AppInfo.screenWidth / 750.0) * 106);
        layoutParams.height = (int) ((layoutParams.width / 106.0) * 90);
        mIconNo.setLayoutParams(layoutParams);
        adapter = new FileListAdapter(context, R.layout.file_item);
        mDrawerListView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @OnClick(R.id.no_read)
    public void noRead() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables taps, which stay blocked after a record is opened until the user returns to
        // this screen.
        busy = false;
        loadRecords();
    }

    private void loadRecords() {
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // A null cursor posts nothing, so the list keeps whatever it showed before.
                Cursor cursor = DatabaseManager.getInstance(AppInfo.appContext).queryReadRecords();
                if (cursor != null) {
                    List<FileItem> items = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        String readName = cursor.getString(cursor.getColumnIndex("read_name"));
                        String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                        long readTime = cursor.getLong(cursor.getColumnIndex("read_time"));
                        long fileSize = cursor.getLong(cursor.getColumnIndex("read_size"));
                        FileItem item = new FileItem();
                        item.setReadName(readName);
                        item.setReadTime(readTime);
                        item.setReadSize(fileSize);
                        item.setFilePath(filePath);
                        items.add(item);
                    }
                    // The cursor is closed on the worker thread; only the built list crosses to
                    // the handler.
                    cursor.close();
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = items;
                    handler.sendMessage(message);
                }
            }
        });
    }

    // Guards against opening several records at once
    private boolean busy;

    @Override
    public void onItemUpdated(FileItem item) {
        // Drops taps while a previous one is still being handled; busy is cleared only by onResume
        // and removeRecord.
        if (busy) {
            return;
        }
        busy = true;
        String path = item.getFilePath();
        File file = new File(path);
        // A missing file goes through removeRecord, which also clears busy; an existing file keeps
        // busy set until onResume.
        if (!file.exists()) {
            ToastUtil.showToast(getString(R.string.file_no_font));
            removeRecord(item);
        } else {
            activity.openFile(item);
        }
    }

    @Override
    public void onItemAction(View view, FileItem item) {
        showPopup(view, item);
    }

    private void showPopup(View view, FileItem item) {
        View popView = LayoutInflater.from(context).inflate(R.layout.file_pop_item, null);
        TextView delete = (TextView) popView.findViewById(R.id.delete);
        View rename = popView.findViewById(R.id.rename);
        rename.setVisibility(View.GONE);
        View rename1 = popView.findViewById(R.id.rename_1);
        rename1.setVisibility(View.GONE);
        TextView collection = (TextView) popView.findViewById(R.id.collection);
        // Collection state is read once when the popup is built, and the click handler acts on
        // that snapshot, so it toggles relative to what the label showed.
        boolean hasCollect = DatabaseManager.getInstance(AppInfo.appContext).isCollected(item);
        if (hasCollect) {
            collection.setText(getString(R.string.cancel_collection));
        } else {
            collection.setText(getString(R.string.collection));
        }
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is assigned below before the popup is shown, so it is set by the
                // time any of these clicks arrive.
                popupWindow.dismiss();
                if (hasCollect) {
                    DatabaseManager.getInstance(context).deleteCollection(item.path);
                    ToastUtil.showToast("已取消收藏");
                } else {
                    DatabaseManager.getInstance(context).addCollection(item);
                    ToastUtil.showToast("收藏成功");
                }
            }
        });

        popView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                activity.shareFile(item);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                removeRecord(item);
            }
        });

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        // The popup view is not laid out yet, so it is measured with unspecified specs to learn
        // its width before placing it.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = popView.getMeasuredWidth();
        // Puts the popup's right edge at the anchor's left edge and its top 3 dp below the
        // anchor's top: an anchor at (600, 400) and a 200 px wide popup give (400, 400 + 3 dp).
        int offsetX = locations[0] - width;
        int offSetY = locations[1] + DimenUtil.dpToPx(3.0F);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, offsetX, offSetY);
        AppUtils.startScaleInAnimation(popView);
    }

    /**
     * Deletes the record by the item's path, drops it from the adapter and shows the placeholder
     * once the adapter is empty. It also releases the busy flag that onItemUpdated sets before
     * calling it for a missing file.
     */
    private void removeRecord(FileItem item) {
        DatabaseManager.getInstance(AppInfo.appContext).deleteReadRecord(item.path);
        adapter.removeItem(item);
        if (adapter.getCount() == 0) {
            mDrawerListView.setVisibility(View.GONE);
            noRead.setVisibility(View.VISIBLE);
        }
        busy = false;
    }
}

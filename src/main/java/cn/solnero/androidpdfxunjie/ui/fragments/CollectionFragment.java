/*
 * Shows the user's collected files in a list, with an empty-state panel when there are none. Each
 * onResume loads collection rows from DatabaseManager on the executor, turns them into FileItems,
 * and hands the list to the handler, which switches between the list and the empty panel. Tapping
 * a row opens the file through CollectActivity, or drops the entry if the file is gone. The action
 * button opens a popup to toggle collection or share. The adapter and bound views are created in
 * onViewCreated and must exist before a load result or a removal arrives.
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
import cn.solnero.androidpdfxunjie.ui.activity.CollectActivity;
import cn.solnero.androidpdfxunjie.ui.adapters.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.DimenUtil;
import unnamed.ItemActionListener;
import unnamed.ToastUtil;

/**
 * Serves as the adapter's ItemActionListener: row taps arrive in onItemUpdated and action-button
 * taps in onItemAction.
 */
public class CollectionFragment extends ExecutorFragment implements ItemActionListener {
    @BindView(R.id.drawer_list_view)
    ListView mDrawerListView;
    @BindView(R.id.no_collection)
    RelativeLayout noCollection;
    @BindView(R.id.icon_no)
    ImageView mIconNo;
    private CollectActivity activity;
    private Context context;

    private PopupWindow popupWindow;
    private FileListAdapter adapter;
    // Set while an item is being opened so repeated taps are ignored; reset in onResume
    private boolean isProcessing;
    /**
     * Built with the looper of the thread that constructs the fragment, so the list posted by
     * loadCollections is applied on that thread; what 1 is the only message it acts on.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                @SuppressWarnings(value = "unchecked")
                List<FileItem> items = (List<FileItem>) msg.obj;
                // A null or empty list shows the empty panel and leaves the adapter's rows as they
                // were.
                if(items == null || items.size() == 0){
                    mDrawerListView.setVisibility(View.GONE);
                    noCollection.setVisibility(View.VISIBLE);
                }else{
                    mDrawerListView.setVisibility(View.VISIBLE);
                    noCollection.setVisibility(View.GONE);
                    // Clearing first drops the rows of the previous load before the new ones go
                    // in.
                    adapter.clearItems();
                    adapter.setItems(items);
                }
            }
        }
    };


    public static CollectionFragment newInstance(Bundle args) {
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires a CollectActivity host; openFile and shareFile are later called on it.
        activity = (CollectActivity) getActivity();
        context = getContext();
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        ViewGroup.LayoutParams imageParams = mIconNo.getLayoutParams();
        // Scales the icon to 106/750 of the screen width and keeps a 106:90 aspect ratio; e.g.
        // screenWidth 1080 gives width 152 and height 129.
        imageParams.width = (int) (AppInfo.screenWidth / 750D * 106);
        imageParams.height = (int) (imageParams.width / 106D * 90);
        mIconNo.setLayoutParams(imageParams);
        adapter = new FileListAdapter(context, R.layout.file_item);
        mDrawerListView.setAdapter(adapter);
        // Registering this fragment routes the adapter's row and action taps back here.
        adapter.setListener(this);
    }

    @Override
    public void onItemUpdated(FileItem item) {
        // The flag drops further taps until removeCollection or onResume clears it.
        if (!isProcessing) {
            isProcessing = true;
            String path = item.getFilePath();
            File file = new File(path);
            // A path whose file no longer exists is removed from the list and the database instead
            // of being opened.
            if (!file.exists()) {
                ToastUtil.showToast(getString(R.string.file_no_font));
                removeCollection(item);
            } else {
                activity.openFile(item);
            }
        }
    }

    @Override
    public void onItemAction(View targetView, FileItem item) {
        showPopupMenu(targetView, item);
    }

    @OnClick(R.id.no_collection)
    public void noRead(){

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the tap guard and reloads, so changes made while another screen was showing
        // appear here.
        isProcessing = false;
        loadCollections();
    }

    private void showPopupMenu(View targetView, final FileItem item) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.file_pop_item, null);

        TextView deleteTv = menuView.findViewById(R.id.delete);
        View renameTv = menuView.findViewById(R.id.rename);
        View rename1Tv = menuView.findViewById(R.id.rename_1);
        TextView collectionTv = menuView.findViewById(R.id.collection);
        View delete1Tv = menuView.findViewById(R.id.delete_1);

        // The shared menu layout also has rename and delete rows; only the collection and share
        // rows stay visible here.
        renameTv.setVisibility(View.GONE);
        rename1Tv.setVisibility(View.GONE);
        deleteTv.setVisibility(View.GONE);
        delete1Tv.setVisibility(View.GONE);


        // Read once when the menu is built; the click handler acts on this value even if the state
        // changes while the menu is open.
        final boolean collected = DatabaseManager.getInstance(AppInfo.appContext).isCollected(item);
        if(collected){
            collectionTv.setText(getString(R.string.cancel_collection));
        }else{
            collectionTv.setText(getString(R.string.collection));
        }
        collectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (collected) {
                    removeCollection(item);
                } else {
                    // Only the database changes here; the list shows the row after the next
                    // loadCollections.
                    DatabaseManager.getInstance(context).addCollection(item);
                }
            }
        });
        menuView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                activity.shareFile(item);
            }
        });

        // Focusable, touchable outside and given a background, so a touch outside or the back key
        // dismisses it.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // Measured before showing because the view is not laid out yet and its width is needed for
        // the x offset.
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        int width = menuView.getMeasuredWidth();
        // Place the menu to the left of the anchor, slightly below its top
        int showX = location[0] - width;
        // E.g. an anchor at x 900 with a 300 px menu gives showX 600; y is the anchor's top plus 3
        // dp in pixels.
        int showY = location[1] + DimenUtil.dpToPx(3.0F);
        popupWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, showX, showY);
        AppUtils.startScaleInAnimation(menuView);
    }

    private void loadCollections(){
        // The query runs on the executor; its results reach the views only through handler.
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = DatabaseManager.getInstance(AppInfo.appContext).queryCollections();
                // A null cursor posts nothing, so the views keep whatever the last load showed.
                if(cursor != null) {
                    List<FileItem> items = new ArrayList<>();
                    while(cursor.moveToNext()) {
                        String readName = cursor.getString(cursor.getColumnIndex("read_name"));
                        String readPath = cursor.getString(cursor.getColumnIndex("file_path"));
                        long readTime = cursor.getLong(cursor.getColumnIndex("read_time"));
                        long readSize = cursor.getLong(cursor.getColumnIndex("read_size"));
                        FileItem item = new FileItem();
                        item.setReadName(readName);
                        item.setReadTime(readTime);
                        item.setReadSize(readSize);
                        item.setFilePath(readPath);
                        items.add(item);
                    }
                    // Closed only after every row has been copied into a FileItem, before the list
                    // is posted.
                    cursor.close();
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = items;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Updates the adapter and the database together, then shows the empty panel if the last row is
     * gone; the tap guard is cleared because no other screen opens whose return would reset it.
     */
    private void removeCollection(FileItem item){
        adapter.removeItem(item);
        DatabaseManager.getInstance(context).deleteCollection(item.path);
        if(adapter.getCount() == 0){
            mDrawerListView.setVisibility(View.GONE);
            noCollection.setVisibility(View.VISIBLE);
        }
        isProcessing = false;
    }
}

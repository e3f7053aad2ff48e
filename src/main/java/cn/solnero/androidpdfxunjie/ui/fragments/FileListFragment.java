/*
 * Shows the device's PDF files in a list grouped under folder-path headers, with search filtering,
 * pull-to-refresh and a per-item popup for collect, share, delete and rename. On creation it first
 * shows a cached JSON list. Once storage permission is held, it rescans on the executor, rewrites
 * the database file table and posts the result to a handler, which replaces the adapter contents;
 * the new JSON is then cached. Delete and rename go through DialogActivity with request codes 600
 * and 601, and adding a file goes through ChooseFileActivity with 252. The adapter callbacks
 * onResult and onStatus finish header removal and renaming.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.Log.LogHelper;
import cn.solnero.androidpdfxunjie.bean.FileItem;
import cn.solnero.androidpdfxunjie.db.DatabaseManager;
import cn.solnero.androidpdfxunjie.ui.activity.ChooseFileActivity;
import cn.solnero.androidpdfxunjie.ui.activity.DialogActivity;
import cn.solnero.androidpdfxunjie.ui.activity.MainActivity;
import cn.solnero.androidpdfxunjie.ui.adapters.FileListAdapter;
import cn.solnero.androidpdfxunjie.widget.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.DimenUtil;
import unnamed.FileUtils;
import unnamed.ItemActionListener;
import unnamed.Preferences;
import unnamed.ResultListener;
import unnamed.ToastUtil;

public class FileListFragment extends ExecutorFragment implements SwipeRefreshLayout.OnRefreshListener, ResultListener, ItemActionListener,
        EasyPermissions.PermissionCallbacks {

    private Context context;
    /**
     * Paths of the listed files in list order; sent to the chooser as the exist_list extra, saved
     * across recreation and extended when a file is added.
     */
    private ArrayList<String> existPaths = new ArrayList<>();
    /**
     * First visible row taken from saved state; a nonzero value makes the handler scroll back
     * there after a list is loaded.
     */
    private int scrollPosition = 0;
    @BindView(R.id.no_bookmarks)
    RelativeLayout noPDFFile;
    @BindView(R.id.no_file_title)
    TextView mNoFile;
    @BindView(R.id.loading)
    RelativeLayout mLoad;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.loading_indicator)
    AVLoadingIndicatorView mLoading;
    @BindView(R.id.icon_no)
    ImageView mIconNo;

    /**
     * Read by addPdf and onRefresh to decide between asking for permission and touching storage.
     */
    private boolean hasStoragePermission = false;
    private boolean refreshEnabled = true;

    private FileListAdapter adapter;
    private MainActivity mainActivity;
    private Intent intent;
    /**
     * Item that the last delete or rename dialog was opened for; read when that dialog's result
     * arrives and again in onStatus.
     */
    private FileItem selectedFile;
    private PopupWindow popupWindow;
    private Preferences prefs;

    EditText searchEdit;
    ImageView clearButton;
    /**
     * Set by the first item tap so later taps are ignored until onResume or removeFile clears it
     * again, which stops double opens.
     */
    private boolean clickHandled;


    /**
     * Public, so the fragment manager can create it again on recreation; the app uses newInstance.
     */
    public FileListFragment() {
    }

    /**
     * Stores the given arguments on a new instance; the fragment reads no arguments itself.
     */
    public static FileListFragment newInstance(Bundle args) {
        FileListFragment fragment = new FileListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The cast requires the host to be MainActivity, whose search field, close button, dialogs
        // and open/share actions are used throughout.
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_pdf_file_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Built from the application context, so the cached list outlives this fragment.
        prefs = Preferences.getInstance(AppInfo.appContext);
        // After a config change, the list is restored from the JSON stored in the saved state, and
        // no new permission request or rescan is started; a granted permission is read again. A
        // fresh start shows the cached list at once and then asks for permission, which triggers
        // a full rescan.
        if (savedInstanceState != null) {
            hasStoragePermission = EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            existPaths = savedInstanceState.getStringArrayList("paths");
            String json = savedInstanceState.getString("json");
            if (!TextUtils.isEmpty(json)) {
                //loadFiles via json
                loadFilesFromJson(json);
            }

        } else {
            String json = prefs.getString("fileJson");
            LogHelper.info("json === " + json);
            if (!TextUtils.isEmpty(json)) {
                loadFilesFromJson(json);
            }
            requestStoragePermission();
        }
        setupViews(savedInstanceState);
    }


    private void setupViews(Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = mIconNo.getLayoutParams();
        // The icon scales from a 750-wide design with a 106 by 90 ratio; for example, a 1500-pixel
        // screen gives width 212 and height 180.
        params.width = (int) (AppInfo.screenWidth / 750D * 106);
        params.height = (int) (params.width / 106D * 90);
        mIconNo.setLayoutParams(params);

        // The loading indicator is square, 72 design units wide; a 1500-pixel screen gives 144
        // pixels.
        int size = (int) (AppInfo.screenWidth / 750D * 72);
        params = mLoading.getLayoutParams();
        params.width = size;
        params.height = size;
        mLoading.setLayoutParams(params);
        //show loading first
        showState(0);
        // The adapter is created here even though loadFilesFromJson was started earlier: its
        // result is posted to the main-thread handler, which cannot run until this method returns.
        adapter = new FileListAdapter(context, R.layout.file_item);
        mListView.setAdapter(adapter);

        //set selection
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("position", 0);
            mListView.setSelection(scrollPosition);
        }

        adapter.setListener(this);
        mNoFile.setText(getString(R.string.no_pdf_hint));
        // The search field and clear button belong to the activity, so this fragment adds
        // listeners to shared views.
        searchEdit = mainActivity.getSearchEditText();

        AppUtils.hideKeyboard(searchEdit);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including the start of a drag, hides the keyboard.
                AppUtils.hideKeyboard(searchEdit);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        clearButton = mainActivity.getCloseButton();
        clearButton.setVisibility(View.GONE);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is visible only while the query is non-empty.
                if (!TextUtils.isEmpty(charSequence)) {
                    clearButton.setVisibility(View.VISIBLE);

                } else {
                    clearButton.setVisibility(View.GONE);

                }
                LogHelper.info(" s ===== " + charSequence);
                // Every keystroke refilters the adapter; an empty query shows everything again.
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        mSwipeRefresh.setOnRefreshListener(this);

        if (savedInstanceState != null) {
            int firstVisibleItem = savedInstanceState.getInt("position", 0);
            mListView.setSelection(firstVisibleItem);
        }

    }


    public void setRefreshColor(int refreshColor) {
        // Both the loading indicator and the refresh spinner take the same color resource.
        mLoading.setIndicatorColor(getResources().getColor(refreshColor));
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(refreshColor));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * EasyPermissions calls this again by itself once request code 201 is granted, so the grant
     * loads the files here only.
     */
    @AfterPermissionGranted(201)
    public void requestStoragePermission() {
        String permissionWrite = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // When permission is already held, the scan starts right away; otherwise the system dialog
        // is shown and a grant re-enters this method.
        if (EasyPermissions.hasPermissions(context, permissionWrite)) {
            hasStoragePermission = true;
            loadFiles();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_write),
                    201, permissionWrite);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the flag is set here; loading follows from the annotated method being called again.
        hasStoragePermission = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        hasStoragePermission = false;
        LogHelper.info("on permission denied ");
        // A denial shows the empty-list state rather than leaving the loading spinner up.
        showState(2);

    }

    public boolean hasStoragePermission() {
        return hasStoragePermission;
    }

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the fragment;
     * only messages with what 2, coming from either loader, are handled.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                stopRefreshing();
                // Clearing first makes each result replace the list, so a rescan after the cached
                // JSON list does not show duplicates.
                if (adapter.getCount() != 0) {
                    adapter.clearItems();
                }
                List<Object> items = (List<Object>) msg.obj;
                // A null or empty result shows the no-file state.
                if (items == null || items.size() == 0) {
                    showState(2);
                } else {
                    showState(1);
                    adapter.addItems(items);
                    mainActivity.close(clearButton);
                    if (scrollPosition != 0) {
                        mListView.smoothScrollToPosition(scrollPosition);
                    }
                }

                // Also ends the progress dialog that a rename opened, since a rename finishes with
                // a rescan.
                mainActivity.dismissProgressDialog();
                searchEdit.clearFocus();
                searchEdit.requestFocus();
                AppUtils.hideKeyboard(searchEdit);
            }
        }
    };


    private void loadFiles() {
        // The scan fills its own list and hands it over before its result is posted, so addPdf
        // and onActivityResult never read a list that is still being filled.
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> paths = new ArrayList<>();
                //清空数据库，进行重新添加
                DatabaseManager.getInstance(AppInfo.appContext).clearFiles();
                // The file table was emptied above and is refilled row by row, so the database
                // matches this scan.
                List<FileItem> items = FileUtils.getPdfFiles();
                LogHelper.info(" file items = " + items.size());
                List<Object> actualItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    DatabaseManager.getInstance(AppInfo.appContext).insertFile(items.get(i));
                    String path = items.get(i).getPath();
                    //移动到列表第一条显示
                    if (path.contains("\u8fc5\u6377PDF\u9605\u8bfb\u5668APP\u6559\u7a0b") && path.contains("cn.solnero.androidpdfreader")) {
                        paths.add(0, path);
                        actualItems.add(0, items.get(i));

                    } else {
                        paths.add(path);
                        actualItems.add(items.get(i));
                    }

                }

                existPaths = paths;
                Message message = messageHandler.obtainMessage();
                message.obj = actualItems;
                message.what = 2;
                // The JSON cache is written after posting, so the next fresh start shows this
                // scan's list at once.
                messageHandler.sendMessage(message);
                //存入偏好设置
                String json = AppUtils.toJsonString(actualItems);
                prefs.putString("fileJson", json);


            }
        });
    }


    private String getParentPath(FileItem item) {
        // Removes the file name from the path; for example, "/sdcard/docs/a.pdf" with name "a.pdf"
        // gives "/sdcard/docs/". This string matches the folder header text.
        return item.path.replace(item.name, "");
    }

    @Override
    public void onItemUpdated(FileItem fileItem) {
        // A missing file is dropped from the list and its bookmarks, with a toast; an existing one
        // is opened by the activity.
        if (!clickHandled) {
            clickHandled = true;
            String path = fileItem.getPath();
            File file = new File(path);
            if (!file.exists()) {
                ToastUtil.showToast(getString(R.string.file_no_font));
                //移除该文件和对应的书签信息
                removeFile(fileItem);
            } else {
                mainActivity.openPdf(fileItem);
            }


        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("paths", existPaths);
        // Position and JSON are saved only while the view exists. The JSON comes from preferences,
        // not from the adapter.
        if (mListView != null) {
            int firstVisibleItem = mListView.getFirstVisiblePosition();
            outState.putInt("position", firstVisibleItem);
            String json = prefs.getString("fileJson");
            outState.putString("json", json);

        }
    }

    @Override
    public void onItemAction(View view, FileItem fileItem) {
        showPopupMenu(view, fileItem);
    }

    /**
     * Request 601 comes back with result 100 and the typed name in the edit extra.
     */
    private void showRenameDialog(FileItem selectedFile) {
        this.selectedFile = selectedFile;
        intent = new Intent(context, DialogActivity.class);
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.rename));
        args.putString("positiveButton", getString(R.string.storage));
        args.putString("negativeButton", getString(R.string.cancel));
        args.putBoolean("showEditText", true);
        args.putInt("editTextType", InputType.TYPE_CLASS_TEXT);
        args.putString("editTextHint", getString(R.string.rename_hint));
        intent.putExtras(args);
        startActivityForResult(intent, 601);
    }

    /**
     * Request 600 comes back with result 100 when deletion is confirmed.
     */
    private void showDeleteDialog(FileItem selectedFile) {
        this.selectedFile = selectedFile;
        intent = new Intent(context, DialogActivity.class);
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.file_delete_hint));
        args.putString("positiveButton", getString(R.string.delete));
        args.putString("negativeButton", getString(R.string.cancel));
        intent.putExtras(args);
        startActivityForResult(intent, 600);
    }


    private void removeFile(FileItem item) {
        // Resets the tap guard, since the tap that led here opened nothing.
        clickHandled = false;
        String path = item.getPath();
        String parentPath = getParentPath(item);
        DatabaseManager.getInstance(AppInfo.appContext).deleteBookmark(path);
        // The folder's remaining items are counted before the file row is removed. A count of
        // 2 in onResult then removes the folder header by name.
        adapter.countItems(parentPath, this);
        adapter.removeItem(item);
        // Reapplying an empty filter refreshes what the list shows after the removal.
        adapter.getFilter().filter("");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 252) {
            if (resultCode == 200) {
                String path = data.getStringExtra("file_path");
                if (adapter != null && !TextUtils.isEmpty(path)) {
                    existPaths.add(path);
                    int count = adapter.getCount();
                    // The parent keeps its trailing slash; for example, "/sdcard/docs/a.pdf" gives
                    // "/sdcard/docs/", the header format that getParentPath yields.
                    String parentPath = path.substring(0, path.lastIndexOf("/") + 1);
                    for (int i = 0; i < count; i++) {
                        // View type 0 rows are folder headers whose items are path strings.
                        if (adapter.getItemViewType(i) == 0) {
                            String temp = (String) adapter.getItem(i);
                            if (!TextUtils.isEmpty(temp) && temp.equals(parentPath)) {
                                FileItem fileItem = createFileBean(path);
                                // The new file goes directly under its folder header; the search
                                // is cleared and the return ends the scan for a header.
                                adapter.insertItem(fileItem, i + 1);
                                adapter.notifyDataSetChanged();
                                searchEdit.setText("");
                                return;
                            }
                        }
                    }
                    // No header matched, so a new header and the file are appended at the end of
                    // the list.
                    adapter.addItem(parentPath);
                    adapter.addItem(createFileBean(path));

                }

            }
        } else if (requestCode == 600) {
            if (resultCode == 100 && selectedFile != null) {
                //删除
                mainActivity.showProgressDialog("\u5220\u9664\u6587\u4ef6\u4e2d", false);
                File file = new File(selectedFile.path);
                //删除数据库
                DatabaseManager.getInstance(AppInfo.appContext).deleteBookmark(selectedFile.path);
                // The database rows are removed whether or not the file still exists on disk.
                if (file.exists()) {
                    file.delete();
                }
                String parentPath = getParentPath(selectedFile);
                // As in removeFile, the folder is counted before the row goes, so onResult can
                // drop an emptied header.
                adapter.countItems(parentPath, this);
                adapter.removeItem(selectedFile);
                adapter.getFilter().filter("");
                mainActivity.dismissProgressDialog();
            }
        } else if (requestCode == 601) {
            if (resultCode == 100) {
                mainActivity.showProgressDialog("\u4fee\u6539\u6587\u4ef6\u540d\u4e2d", false);
                String name = data.getStringExtra("edit");
                // The adapter reports through onStatus whether the name is already in use; the
                // rename happens there.
                adapter.checkFileExists(name, this);

            }
        }
    }

    private void showPopupMenu(View anchor, FileItem fileItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_pop_item, null);
        TextView delete = (TextView) view.findViewById(R.id.delete);
        TextView rename = (TextView) view.findViewById(R.id.rename);
        TextView collection = (TextView) view.findViewById(R.id.collection);
        (view.findViewById(R.id.path_0)).setVisibility(View.VISIBLE);
        TextView filePath = (TextView) view.findViewById(R.id.path);
        filePath.setVisibility(View.VISIBLE);
        filePath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ToastUtil.showToast(fileItem.path);
            }
        });
        //判断是否已经收藏
        boolean isCollected = DatabaseManager.getInstance(AppInfo.appContext).isCollected(fileItem);
        if (isCollected) {
            collection.setText(getString(R.string.cancel_collection));
        } else {
            collection.setText(getString(R.string.collection));
        }
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (isCollected) {//取消
                    DatabaseManager.getInstance(context).deleteCollection(fileItem.path);
                    ToastUtil.showToast("\u5df2\u53d6\u6d88\u6536\u85cf");
                } else {
                    DatabaseManager.getInstance(context).addCollection(fileItem);
                    ToastUtil.showToast("\u6536\u85cf\u6210\u529f");
                }

            }
        });

        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mainActivity.sharePdf(fileItem);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showDeleteDialog(fileItem);
            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showRenameDialog(fileItem);
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置外部可点击
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With a background set, an outside touch dismisses the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // 获取按钮的位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // 测量弹窗的宽度
        view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popWidth = view.getMeasuredWidth();
        // 计算popupWindow显示的位置
        int xPos = location[0] - popWidth;// 计算X坐标的位置
        // The top edge is placed 3 dp below the anchor's top.
        int yPos = location[1] + DimenUtil.dpToPx(3.0F);// 计算Y坐标的位置
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        AppUtils.startScaleInAnimation(view);

    }


    // type: 0 loading, 1 file list, 2 no file; anything else hides all
    private void showState(int type) {
        int loadingVisible = View.GONE;
        int loadVisible = View.GONE;
        int noPdfVisible = View.GONE;
        LogHelper.info("type ====== " + type);
        // The indicator is hidden first and shown again only for state 0, so it does not keep
        // animating behind the list.
        mLoading.setVisibility(View.GONE);
        switch (type) {
            case 0:
                loadingVisible = View.VISIBLE;
                mLoading.setVisibility(View.VISIBLE);
                break;
            case 1:
                loadVisible = View.VISIBLE;
                break;
            case 2:
                noPdfVisible = View.VISIBLE;
                break;

        }
        mLoad.setVisibility(loadingVisible);
        mSwipeRefresh.setVisibility(loadVisible);
        noPDFFile.setVisibility(noPdfVisible);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back, for example from the PDF viewer, allows the next item tap.
        clickHandled = false;
    }


    private void loadFilesFromJson(String json) {
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                List<Object> actualItems = AppUtils.fromJsonString(json);
                // A null or empty cache posts nothing and leaves the loading state until the scan
                // reports.
                if (actualItems != null && actualItems.size() != 0) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = actualItems;
                    messageHandler.sendMessage(message);
                }

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private FileItem createFileBean(String path) {
        FileItem bean = new FileItem();
        bean.path = path;
        File file = new File(path);
        // For a missing file, only the path is set; time, size and name keep their defaults.
        if (file.exists()) {
            bean.time = file.lastModified();
            bean.size = file.length();
            bean.name = file.getName();
        }
        return bean;
    }

    @OnClick(R.id.add)
    public void addPdf(View view) {
        // Without permission, loading is shown and permission is asked for again instead of
        // opening the chooser.
        if (!hasStoragePermission) {
            showState(0);
            requestStoragePermission();
        } else {
            intent = new Intent(context, ChooseFileActivity.class);
            intent.putStringArrayListExtra("exist_list", existPaths);
            startActivityForResult(intent, 252);
        }

    }

    /**
     * Returns true only when it actually dismissed an open popup.
     */
    public boolean hidePopupIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onResult(Object object, int count) {
        LogHelper.info(" object = " + object + " count = " + count);
        // Other counts leave the header in place; the object is taken to be the header's path
        // string.
        if (count == 2) {
            if (adapter != null) {
                adapter.removeItem((String) object);
                adapter.getFilter().filter("");
            }
        }
    }

    @Override
    public void onStatus(boolean isContains, String name) {
        if (isContains) {
            // A taken name gets the current time in seconds appended; for example, "report" at
            // 5000 ms becomes "report(5)".
            name = name + "(" + System.currentTimeMillis() / 1000 + ")";
        }
        LogHelper.info(" isContains = " + isContains + " name = " + name);
        if (selectedFile != null) {
            File file = new File(selectedFile.path);
            if (file.exists()) {
                // The old name in the path is replaced by the new name plus the extension taken
                // from the old name.
                String newPath = selectedFile.path.replace(selectedFile.name, name + FileUtils.getFileExtension(selectedFile.name));
                boolean isRename = file.renameTo(new File(newPath));
                if (isRename) {
                    ToastUtil.showToast(getString(R.string.rename_success));
                }
                // The stored path is updated, then a full rescan rebuilds the list; its handler
                // closes the progress dialog.
                DatabaseManager.getInstance(AppInfo.appContext).updateFilePath(selectedFile.path, newPath);
                loadFiles();
                return;
            }
        }
        // When no selected file exists on disk, nothing is renamed and only the dialog is closed.
        mainActivity.dismissProgressDialog();
    }


    @Override
    public void onRefresh() {
        // A refresh while disabled or without permission just stops the spinner.
        if (hasStoragePermission && refreshEnabled) {
            loadFiles();
        } else {
            stopRefreshing();
        }
    }


    private void stopRefreshing() {
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Turns pull-to-refresh rescans on or off; onRefresh checks this flag.
     */
    public void setRefreshEnabled(boolean isRefresh) {
        refreshEnabled = isRefresh;
    }


}

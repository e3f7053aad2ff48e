/*
 * Lets the user pick a PDF from device storage and returns its path to the caller. Browsing starts
 * at the storage root. updatePathBar rebuilds a breadcrumb bar from the current path, and
 * loadFiles lists that folder on a background executor, then hands the result to updateHandler on
 * the main thread. Tapping a crumb or a folder repeats both steps for the new path. Tapping a PDF
 * that is not already in the caller's "exist_list" returns it. folderItems always holds the list
 * of the latest load, and the handler uses it to drop results from earlier loads.
 */
package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solnero.androidpdfxunjie.Log.LogHelper;
import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FileHead;
import cn.solnero.androidpdfxunjie.bean.FolderItem;
import cn.solnero.androidpdfxunjie.ui.adapters.FolderArrayAdapter;
import cn.solnero.androidpdfxunjie.ui.adapters.RecycArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FileUtils;

public class ChooseFileActivity extends BaseActivity implements FolderArrayAdapter.FolderClickListener,
        RecycArrayAdapter.HeadClickListener {
    /**
     * Absolute path of the storage directory. Its segment count also decides which crumb gets
     * isClick false.
     */
    private String rootPath;
    private RecycArrayAdapter pathAdapter;
    private FolderArrayAdapter folderAdapter;
    /**
     * Paths the caller already has, taken from the "exist_list" extra. Matching PDFs are still
     * listed but cannot be picked.
     */
    private List<String> existFiles = new ArrayList<>();
    /**
     * The list created by the most recent loadFiles call. The handler only shows a result that is
     * this exact list object.
     */
    private List<FolderItem> folderItems = new ArrayList<>();


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.headLayout)
    RelativeLayout mHead;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        //头部背景颜色设置
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // The header background depends on the API level. Below API 16 setBackground does not
            // exist, so no background is set.
            back.setBackground(getResources().getDrawable(R.drawable.head_background_1,null));
        }else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            back.setBackground(getResources().getDrawable(R.drawable.head_background));
        }
        // A missing extra becomes an empty list, so the lookups in loadFiles never see null.
        existFiles = getIntent().getStringArrayListExtra("exist_list");
        if (existFiles == null) {
            existFiles = new ArrayList<>();
        }
        back.setImageResource(R.drawable.back);
        back.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.add_file));
        pathAdapter = new RecycArrayAdapter(this);
        pathAdapter.setClickListener(this);
        folderAdapter = new FolderArrayAdapter(this);
        folderAdapter.setClickListener(this);
        // The adapters are created above, before updatePathBar and loadFiles fill them.
        rootPath = FileUtils.getStorageDirectory().getAbsolutePath();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(pathAdapter);
        updatePathBar(rootPath);
        mListView.setAdapter(folderAdapter);
        mHead.setBackgroundColor(getResources().getColor(getThemeColor()));
        loadFiles(rootPath);
    }

    @OnClick({R.id.back})
    public void back(View view){
        onBackPressed();
    }

    @Override
    public void onHeadClick(View v, FileHead fileHead) {
        LogHelper.info(" is click view ");
        // A null head is ignored. Otherwise both the bar and the list jump to the crumb's path.
        if (fileHead != null) {
            LogHelper.info(" onClick：" + fileHead.path);
            updatePathBar(fileHead.path);
            loadFiles(fileHead.path);
        }
    }

    /**
     * Clears and rebuilds the crumbs: one per non-empty segment, each holding the path up to and
     * including that segment.
     */
    private void updatePathBar(String path) {
        pathAdapter.clearHeads();
        // With path "/storage/emulated/0/Books" the split gives "", "storage", "emulated", "0" and
        // "Books". The leading empty segment adds no crumb but still moves start to 1, so
        // "storage" gets substring(0, 8) = "/storage" and "emulated" gets "/storage/emulated".
        String[] pathText = path.split("/");
        int length = 0;
        int start = 0;
        for (String temp : pathText) {
            if (!TextUtils.isEmpty(temp)) {
                String subPath = path.substring(0, start + temp.length());
                FileHead parentFolder = new FileHead();
                // length counts every segment, empty ones included. With rootPath
                // "/storage/emulated/0", getPathLength() is 4, so only the crumb at segment 2,
                // "emulated", gets isClick false.
                if (getPathLength() - 2 == length) {
                    parentFolder.isClick = false;
                } else {
                    parentFolder.isClick = true;
                }
                parentFolder.name = temp;
                parentFolder.path = subPath;
                pathAdapter.addHead(parentFolder);
            }
            // Adding one for the separator keeps start at the next segment's offset, even across
            // empty segments produced by doubled slashes.
            start += temp.length() + 1;
            length++;
        }
    }

    private int getPathLength() {
        String[] pathText = rootPath.split("/");
        return pathText.length;
    }


    @Override
    public void onFolderClick(View v, FolderItem folderItem) {
        if (folderItem != null) {
            if (folderItem.isFolder) {
                updatePathBar(folderItem.path);
                loadFiles(folderItem.path);
            } else {
                // A PDF the caller already has is ignored. Any other PDF returns its path under
                // "file_path" with result code 200, and onBackPressed then leaves the screen.
                if (!folderItem.isExist) {
                    setResult(200,new Intent(this, MainActivity.class).putExtra("file_path", folderItem.path));
                    onBackPressed();
                }
            }
        }
    }


    private void loadFiles(final String path) {
        // An empty path starts no load and leaves the shown list unchanged.
        if (!TextUtils.isEmpty(path)) {
            // Each load fills its own list; only the folder tapped last is shown.
            final List<FolderItem> items = folderItems = new ArrayList<>();
            // The scan runs off the main thread. Only the handler touches the adapter.
            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    File parentFile = new File(path);
                    // A path that no longer exists still reaches the message below with an empty
                    // list, which clears the shown list.
                    if (parentFile.exists()) {
                        File[] childFiles = parentFile.listFiles();
                        // listFiles() is null for unreadable directories
                        if (childFiles != null) {
                            for (File temp : childFiles) {
                                FolderItem fileTemp = new FolderItem();
                                fileTemp.path = temp.getAbsolutePath();
                                fileTemp.name = temp.getName();
                                if (temp.isDirectory()) {
                                    fileTemp.isFolder = true;
                                    fileTemp.isExist = false;
                                    // A subfolder whose contents cannot be read is left out.
                                    // Otherwise its file count goes into time and its folder count
                                    // into size, so 3 files and 2 folders give "文件：3" and "文件夹：2".
                                    File[] secFiles = temp.listFiles();
                                    if (secFiles != null) {
                                        int folderCount = 0;
                                        int fileCount = 0;
                                        for (File secTemp : secFiles) {
                                            if (secTemp.isDirectory()) {
                                                folderCount++;
                                            } else {
                                                fileCount++;
                                            }
                                        }
                                        fileTemp.time = "文件：" + fileCount;
                                        fileTemp.size = "文件夹：" + folderCount;
                                        items.add(fileTemp);
                                    }
                                } else if (temp.isFile()) {
                                    // Only PDFs are listed. isExist is set when the exact absolute
                                    // path appears in existFiles.
                                    if (FileUtils.isPdf(temp.getAbsolutePath())) {
                                        fileTemp.isFolder = false;
                                        if (existFiles.indexOf(temp.getAbsolutePath()) >= 0) {
                                            fileTemp.isExist = true;
                                        } else {
                                            fileTemp.isExist = false;
                                        }
                                        fileTemp.size = AppUtils.formatFileSize(temp.length());
                                        fileTemp.time = AppUtils.formatDate(temp.lastModified());
                                        items.add(fileTemp);
                                    }
                                }
                            }
                        }
                    }
                    // The list itself is sent as msg.obj, so the handler can tell which load the
                    // result came from.
                    updateHandler.obtainMessage(1, items).sendToTarget();
                }
            });
        }
    }

    /**
     * Created along with the activity on the main thread, so messages are handled on the thread
     * allowed to change the adapter.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A result whose list is no longer folderItems comes from an earlier load and
                    // is dropped. This stops a slow scan from overwriting the folder opened after
                    // it.
                    if (msg.obj != folderItems) {
                        break;
                    }
                    folderAdapter.clear();
                    folderAdapter.addAll(folderItems);
                    break;
            }
        }
    };

}

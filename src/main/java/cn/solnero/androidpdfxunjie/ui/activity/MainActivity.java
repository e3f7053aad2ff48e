/*
 * Main screen. It hosts the file list fragment in frame_layout_main under a header with menu,
 * Wi-Fi and search buttons, and opens PDFs in ChangePDFActivity through PSPDFKit's intent builder.
 * After recreation it reuses the restored fragment; on a fresh start it creates one and handles an
 * incoming ACTION_VIEW intent. Before opening storage-dependent screens or search, it asks the
 * fragment for storage permission and requests it if missing. Each onResume re-reads the theme and
 * pushes the color to the header, the search bar and the fragment's refresh indicator. Leaving
 * needs two back presses within two seconds.
 */
package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.AddItem;
import cn.solnero.androidpdfxunjie.bean.FileItem;
import cn.solnero.androidpdfxunjie.db.DatabaseManager;
import cn.solnero.androidpdfxunjie.ui.adapters.MessageAdapter;
import cn.solnero.androidpdfxunjie.ui.fragments.FileListFragment;

import com.pspdfkit.ui.PdfActivityIntentBuilder;

import java.io.File;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.DimenUtil;
import unnamed.PdfConfigHelper;
import unnamed.Preferences;
import unnamed.ToastUtil;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getName();

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    LinearLayout addPDFPath;
    @BindView(R.id.head)
    RelativeLayout mHead;
    @BindView(R.id.wifi_btn)
    LinearLayout mWiFiBtn;
    @BindView(R.id.left_btn)
    ImageView mLeftBtn;
    @BindView(R.id.search_btn)
    LinearLayout mSearchBtn;

    private PopupWindow popupWindow;
    private FragmentManager fragmentManager;
    private FileListFragment fileListFragment;
    //双击退出效果
    private long firstTime;
    /**
     * Positions must line up with R.array.all_add, because addClick pairs the i-th label with
     * listClass[i]. A string array with more than four entries would index past the end.
     */
    private Class[] listClass = {ReadRecordActivity.class, CollectActivity.class, AboutUsActivity.class, SettingActivity.class};
    @BindView(R.id.search_item)
    RelativeLayout mSearchItem;
    @BindView(R.id.search)
    EditText mSearch;
    @BindView(R.id.search_back)
    ImageView mSearchBack;
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.more)
    ImageView mMore;


    @Override
    public Activity getActivity() {
        return MainActivity.this;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initViews();
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // The FragmentManager has already restored the fragment, so it is picked up here
            // instead of adding a second one.
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof FileListFragment) {
                    fileListFragment = (FileListFragment) fragment;
                    //重新创建了Fragment
                    fragmentManager.beginTransaction().replace(R.id.frame_layout_main, fragment).commit();
                }
            }
        } else {
            showFileListFragment();
        }
        // Runs after the fragment is set up, so a file opened from another app still leaves the
        // list underneath; a recreated screen has opened it already.
        if (savedInstanceState == null) {
            handleViewIntent();
        }
    }

    private void initViews() {
        Preferences preferences = Preferences.getInstance(this);
        // The key carries the version code, so the guide shows once per installed version; version
        // 12 would use "isFirst12".
        String tag = "isFirst" + AppInfo.versionCode;
        boolean guideShown = preferences.getBoolean(tag);
        if (!guideShown) {
            startActivity(new Intent(this, GuideActivity.class));
            preferences.putBoolean(tag, true);
        }
        // The themed getDrawable overload needs Lollipop, and View.setBackground needs Jelly Bean.
        // Below that, no backgrounds are changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addPDFPath.setBackground(getResources().getDrawable(R.drawable.head_background_1, null));
            mLeftBtn.setBackground(getResources().getDrawable(R.drawable.head_background_1, null));
            mSearchBtn.setBackground(getResources().getDrawable(R.drawable.head_background_1, null));
            mWiFiBtn.setBackground(getResources().getDrawable(R.drawable.head_background_1, null));
            mSearchBack.setBackground(getResources().getDrawable(R.drawable.head_background_1, null));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            addPDFPath.setBackground(getResources().getDrawable(R.drawable.head_background));
            mLeftBtn.setBackground(getResources().getDrawable(R.drawable.head_background));
            mSearchBtn.setBackground(getResources().getDrawable(R.drawable.head_background));
            mWiFiBtn.setBackground(getResources().getDrawable(R.drawable.head_background));
            mSearchBack.setBackground(getResources().getDrawable(R.drawable.head_background));
        }
        title.setText(getString(R.string.app_name));
        mLeftBtn.setImageResource(R.drawable.logo_main);
        mMore.setImageResource(R.drawable.ic_more_item);
        mMore.setColorFilter(Color.WHITE);
        addPDFPath.setVisibility(View.VISIBLE);
        mSearchItem.setVisibility(View.GONE);
        // initViews runs before the fragment is set up, so this call only colors the header and
        // search bar; onResume colors the fragment later.
        setHeaderColor(getThemeColor());
    }

    private void showFileListFragment() {
        fileListFragment = FileListFragment.newInstance(null);
        fragmentManager.beginTransaction().replace(R.id.frame_layout_main, fileListFragment).commit();
    }

    /**
     * 打开选中的pdf文件
     */
    public void openPdf(FileItem fileItem) {
        String filePath = fileItem.getPath();
        File file = new File(filePath);
        // For a missing file, the toast appears and no read record is saved.
        if (!file.exists()) {
            ToastUtil.showToast(getString(R.string.file_no_font));
            return;
        }
        Uri uri = Uri.fromFile(file);
        // Stamped before saving so the read record carries the moment of opening.
        fileItem.time = System.currentTimeMillis();
        //保存阅读历史记录
        DatabaseManager.getInstance(AppInfo.appContext).saveReadRecord(fileItem);
        startPdfActivity(uri);
    }


    private void startPdfActivity(Uri uri) {
        Intent intent = PdfActivityIntentBuilder.fromUri(this, uri)
                .configuration(PdfConfigHelper.newBuilder(this).build())
                .activityClass(ChangePDFActivity.class)
                .build();
        // Stores the URI's path component so the reader screen knows which file it shows.
        intent.putExtra("file_path", uri.getPath());
        //当前阅读的是哪个文件
        startActivity(intent);
    }

    private void handleViewIntent() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            System.out.println("URI to open is: " + uri);
            startPdfActivity(uri);
        }
    }

    @OnClick(R.id.right_btn)
    public void addClick(View view) {
        AppUtils.hideKeyboard(view); //隐藏软键盘
        // The popup and its rows are rebuilt on every tap.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.list_view);
        String[] all_add = getResources().getStringArray(R.array.all_add);
        MessageAdapter adapter = new MessageAdapter(this);
        for (int i = 0; i < all_add.length; i++) {
            AddItem addItem = new AddItem();
            addItem.name = all_add[i];
            addItem.activityClass = listClass[i];
            adapter.add(addItem);
        }
        linearLayout.removeAllViews();
        // The adapter only produces row views. Each row is fixed at 150×50 dp and carries its
        // AddItem as a tag, so the shared listener knows where to go.
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, linearLayout);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    DimenUtil.dpToPx(150), DimenUtil.dpToPx(50)));
            linearLayout.addView(itemView);
            itemView.setTag(adapter.getItem(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    AddItem item = (AddItem) view.getTag();
                    // Only the read-record and collection screens need storage. If permission is
                    // missing, it is requested and the popup stays open.
                    if (fileListFragment != null && (item.activityClass == ReadRecordActivity.class || item.activityClass == CollectActivity.class)) {
                        if (!fileListFragment.hasStoragePermission()) {
                            fileListFragment.requestStoragePermission();
                            return;
                        }
                    }
                    Intent intent = new Intent(MainActivity.this, item.activityClass);
                    startActivity(intent);
                    popupWindow.dismiss();

                }
            });
        }
        popupWindow = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // A background is set so touches outside can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The -48 dp offset pulls the popup up so it overlaps the button instead of hanging below
        // it.
        popupWindow.showAsDropDown(view, 0, -DimenUtil.dpToPx(48));

    }

    /**
     * wifi 传输模块
     */
    @OnClick(R.id.wifi_btn) public void wifiBtn(View view) {
        AppUtils.hideKeyboard(view); //隐藏软键盘
        // Without a fragment, the Wi-Fi screen opens with no permission check.
        if (fileListFragment != null) {
            if (!fileListFragment.hasStoragePermission()) {
                fileListFragment.requestStoragePermission();
                return;
            }
            startActivity(new Intent(this, WifiActivity.class));
        } else {
            startActivity(new Intent(this, WifiActivity.class));
        }
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Example: a press at t=10000 ms shows the toast and stores 10000. A press at 11500 (1500
        // < 2000) exits, while one at 12500 shows the toast again and restarts the window. The
        // first press compares against 0, so it never exits.
        if (secondTime - firstTime < 2000) {
            // On the confirming press, an open popup in the fragment is closed first and the press
            // is consumed.
            if (fileListFragment != null && fileListFragment.hidePopupIfShowing()) {
                return;
            }
            super.onBackPressed();

        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        }
    }

    @OnClick(R.id.search_btn) public void showSearchItem(View view) {
        if (fileListFragment != null) {
            if (!fileListFragment.hasStoragePermission()) {
                fileListFragment.requestStoragePermission();
                return;
            } else {
                // Pull-to-refresh is switched off while the search bar is up; hideSearchItem turns
                // it back on.
                fileListFragment.setRefreshEnabled(false);
            }
        }
        mSearchItem.setVisibility(View.VISIBLE);
        mSearch.requestFocus();
    }

    @OnClick(R.id.search_back) public void hideSearchItem(View view) {
        AppUtils.hideKeyboard(view); //隐藏软键盘
        mSearchItem.setVisibility(View.GONE);
        // Clears the search text as the bar hides.
        close(view);
        fileListFragment.setRefreshEnabled(true);
    }

    /**
     * 设置头部颜色
     */
    public void setHeaderColor(int color) {
        // color is a color resource id, resolved here, not an ARGB value.
        mHead.setBackgroundColor(getResources().getColor(color));
        mSearchItem.setBackgroundColor(getResources().getColor(color));
        if (fileListFragment != null) {
            fileListFragment.setRefreshColor(color);
        }
    }

    public void sharePdf(FileItem fileItem) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(fileItem.path)));
        // The wildcard type lets the chooser offer every app that accepts any file.
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    public EditText getSearchEditText() {
        return mSearch;
    }

    public ImageView getCloseButton() {
        return mClose;
    }

    @OnClick(R.id.close) public void close(View view) {
        mSearch.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // applyTheme only changes the color when the stored style differs, such as after settings
        // change it. The header is recolored on every resume regardless.
        applyTheme();
        setHeaderColor(getThemeColor());
    }

}

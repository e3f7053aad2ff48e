/*
 * Shows a PDF in the PSPDFKit viewer activity and adds reading preferences on top of it: a stored
 * theme, resuming at the last page read for each file path, page turning with the volume keys, and
 * a settings popup for scroll direction, scroll mode and screen brightness. Every preference is
 * read and written through the shared Preferences instance held in settings. The popup's views are
 * created only by showSettingsPopup and are null until then, so the methods that touch them are
 * either reached from the popup or check for null first. pageCount stays zero until
 * onDocumentLoaded runs, which keeps volume-down paging inert before a document is loaded.
 */
package cn.solnero.androidpdfxunjie.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.solnero.androidpdfxunjie.Log.LogHelper;
import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.widget.SwitchButton;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfActivity;

import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.DimenUtil;
import unnamed.ErrorLogger;
import unnamed.Preferences;

public class ChangePDFActivity extends PdfActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Whether page save and restore is on. It is read once from the "document_position" preference
     * in onCreate, so a later change only applies the next time the activity is created.
     */
    private boolean documentPosition;
    /**
     * Page total of the loaded document. It is zero before onDocumentLoaded, so the volume-down
     * bound index < pageCount - 1 fails and no page turn happens.
     */
    private int pageCount = 0;
    /**
     * Path from the "file_path" extra. It is also the preferences key under which this file's last
     * page is stored.
     */
    private String filePath;
    private Preferences settings;
    private PopupWindow popupWindow;
    private ImageView continuousIcon, jumpIcon, verticalRollIcon, horizontalRollIcon;
    private TextView pageTypeText, slideText;
    /**
     * Refreshed from getConfiguration() before each read, because every scroll change installs a
     * newly built configuration.
     */
    private PdfActivityConfiguration configuration;
    private AppUtils displayHelper;
    private SeekBar seekBar;
    private SwitchButton followSystemSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = Preferences.getInstance(AppInfo.appContext);

        // The theme is set before super.onCreate so the viewer's views are inflated with it.
        // Values other than 1 to 3 fall back to the base theme.
        switch (settings.getInt("theme_style")) {
            case 1:
                setTheme(R.style.theme1);
                break;
            case 2:
                setTheme(R.style.theme2);
                break;
            case 3:
                setTheme(R.style.theme3);
                break;
            default:
                setTheme(R.style.theme);
                break;
        }

        super.onCreate(savedInstanceState);

        documentPosition = settings.getBoolean("document_position");
        filePath = getIntent().getStringExtra("file_path");
        LogHelper.info("encode Path = " + filePath);

        displayHelper=AppUtils.getInstance(AppInfo.appContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as consumed. Returning true for the volume keys stops the system from also
        // changing the volume.
        boolean handled = true;

        // With the "volume_button" preference off, every key goes to the default handling
        // unchanged.
        if (!settings.getBoolean("volume_button")) {
            handled = super.onKeyDown(keyCode, event);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Volume up steps back one page and stops at the first. At index 0 the key is
                    // still consumed, but the page does not move.
                    int index = getPageIndex();
                    if (index > 0) {
                        setPageIndex(--index);
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    index = getPageIndex();
                    // Volume down stops at the last page. With pageCount 10, index 8 moves to 9,
                    // and index 9 stays where it is.
                    if (index < pageCount - 1) {
                        setPageIndex(++index);
                    }
                    break;
                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }

        }
        return handled;
    }

    @Override
    public void onDocumentLoaded(final PdfDocument document) {
        super.onDocumentLoaded(document);
        // Cached here so that onKeyDown and the restore check below know the valid page range.
        pageCount = document.getPageCount();
        if (documentPosition) {
            /*恢复上次阅览的页数*/
            int page = settings.getInt(filePath);
            LogHelper.info("isDocumentPosition = " + documentPosition +
                    " documentPageCount = " + pageCount +
                    " page = " + page);
            // A stored page outside 0 to pageCount - 1 is ignored, and the viewer keeps its
            // default page. For example, page 7 with pageCount 5 fails page <= 4.
            if (page <= pageCount - 1 && page >= 0) {
                setPageIndex(page);
            }

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LogHelper.info(" on prepare Options Menu " + menu.size());
        // Only a menu that already holds at least four items gets the tinted back arrow and the
        // appended settings entry. With fewer items, the up button is hidden and nothing is added.
        if (menu.size() >= 4) {
            final Drawable backDrawable = getResources().getDrawable(R.drawable.pspdf__ic_arrow_back);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tinting needs API 21. On older versions the arrow keeps the drawable's own
                // colour.
                backDrawable.setTint(getActivityMenuManager().getToolbarIconsColor());
            }
            // An exception from the action bar calls is logged, and the settings menu is still
            // inflated afterwards.
            try {
                getSupportActionBar().setHomeAsUpIndicator(backDrawable);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            getMenuInflater().inflate(R.menu.menu_pdf_setting, menu);
        } else {
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

        }
        // Returning true keeps the menu displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_setting:
                handled = true;
                // The settings item toggles the popup, so a second tap while it is showing closes
                // it.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showSettingsPopup();
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the stored brightness each time the activity comes back to the foreground.
        // syncBrightness checks its popup views for null, so this works even if the popup was
        // never opened.
        syncBrightness();
    }

    @Override
    public void onBackPressed() {
                /* 记录最后阅览的页数 */
        if (documentPosition) {
            // Saved before super.onBackPressed leaves the screen. onDocumentLoaded reads this
            // value back under the same filePath key.
            int currentPage = getPageIndex();
            LogHelper.info("currentPage = " + currentPage);
            settings.putInt(filePath, currentPage);
        }
        AppUtils.hideKeyboard(findViewById(R.id.pspdf__toolbar_main));
        super.onBackPressed();
    }

    private void showSettingsPopup() {
        // Each call inflates a new layout and replaces every popup view field, so the fields
        // always point at the latest popup.
        View popup = LayoutInflater.from(this).inflate(R.layout.pdf_setting, null);
        // Clicks on the popup's root go to onClick, whose psdf_pop case dismisses the popup.
        popup.setOnClickListener(this);

        //页面显示类型 ： 连续显示， 分页显示
        continuousIcon = (ImageView) popup.findViewById(R.id.page_type_continuous);
        jumpIcon = (ImageView) popup.findViewById(R.id.page_type_jump);

        //滚动方向 纵向 ， 横向
        verticalRollIcon = (ImageView) popup.findViewById(R.id.roll_v);
        horizontalRollIcon = (ImageView) popup.findViewById(R.id.roll_h);

        pageTypeText = (TextView) popup.findViewById(R.id.page_type);
        slideText = (TextView) popup.findViewById(R.id.slide);

        //跟随系统
        followSystemSwitch = (SwitchButton) popup.findViewById(R.id.follow_system);


        continuousIcon.setOnClickListener(this);
        jumpIcon.setOnClickListener(this);
        horizontalRollIcon.setOnClickListener(this);
        verticalRollIcon.setOnClickListener(this);


        // The icons start from the live configuration. Passing false updates only the icons, text
        // and stored preference, without rebuilding the viewer.
        configuration = getConfiguration();
        boolean isVerticalDirection = configuration.getConfiguration().getScrollDirection() == PageScrollDirection.VERTICAL;
        updateRollDirection(isVerticalDirection, false);

        //这里select是false时 的状态对应分页显示， true对应连续显示
        boolean isJumpMode = configuration.getConfiguration().getScrollMode() == PageScrollMode.PER_PAGE;
        // The continuous icon's picture depends on the scroll direction, so the direction found
        // above is passed along.
        updateScrollMode(isVerticalDirection,
                isJumpMode,
                false);
        //亮度调整
        seekBar = (SeekBar) popup.findViewById(R.id.light_seekBar);
        //是否加载系统亮度的开关
        followSystemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, "follow_system" becomes false, and the bar jumps to the current
                // screen brightness, which is also applied. When unchecked, "follow_system"
                // becomes true and syncBrightness applies the stored value.
                if (isChecked) {
                    //关闭'跟随系统'
                    settings.putBoolean("follow_system", false);
                    // The system value is scaled to a fraction and then to progress. For example,
                    // 128 of 255 gives about 0.502, and progress 50.
                    float brightness = AppUtils.getInstance(AppInfo.appContext).getScreenBrightness(ChangePDFActivity.this) / 255.0f;
                    seekBar.setProgress((int) (brightness * 100));
                    displayHelper.setScreenBrightness(ChangePDFActivity.this,brightness);
                } else {
                    //注册'跟随系统'
                    settings.putBoolean("follow_system", true);
                    syncBrightness();
                }

            }
        });

        // Progress runs from 0 to 100, and onProgressChanged reads it as a brightness fraction.
        seekBar.setMax(100);
        // Both listeners are attached before syncBrightness runs below, so its setChecked and
        // setProgress calls can also trigger onCheckedChanged and onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        syncBrightness();

        // Full-screen and focusable, so the popup takes all touches until it is dismissed.
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The empty background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the main toolbar and moved up 10 dp so it overlaps the toolbar.
        popupWindow.showAsDropDown(findViewById(R.id.pspdf__toolbar_main), 0, -DimenUtil.dpToPx(10.0f));
    }

    /**
     * Brings the screen brightness and the seek bar in line with the stored brightness
     * preferences. It is also called from onResume, when the popup may not exist yet.
     */
    private void syncBrightness() {
        //设置seekBar的进度为系统当前的值
        float light;
        // With "follow_system" true, a brightness saved from the seek bar (flagged by "has_light")
        // is applied; without a saved value, the current brightness is only read. With
        // "follow_system" false, the switch is forced to checked.
        if (settings.getBoolean("follow_system")) {
            //如果之前有记录亮度信息， 则使用修改之后的值， 否则值取系统亮度，且不记录次亮度
            if (settings.getBoolean("has_light")) {
                light = settings.getFloat("light");
                displayHelper.setScreenBrightness(this, light);
            } else {
                light = displayHelper.getScreenBrightness(this) / 255;
            }
        } else {
            //除0-255之间，使其在0-1之间
            light = displayHelper.getScreenBrightness( this) / 255;
            // Null until the first popup is built. Checking it keeps the switch in step with the
            // stored "follow_system" value of false.
            if (followSystemSwitch != null) {
                followSystemSwitch.setChecked(true);
            }
        }
        // Null until the popup is built. The fraction maps onto 0 to 100, so a stored light of 0.5
        // gives progress 50.
        if (seekBar != null) {
            seekBar.setProgress((int) (light * 100));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress back to a fraction, so 50 gives 0.5, and applies it at once. This includes
        // changes made through setProgress, not only user drags.
        float light = progress / 100.00f;
        displayHelper.setScreenBrightness(this, light);
        // The value is stored only while the switch is unchecked. It goes into "light", and
        // "has_light" marks that a saved value exists for syncBrightness.
        if (!followSystemSwitch.isChecked()) {
            settings.putBoolean("has_light", true);
            settings.putFloat("light", light);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the bar unchecks the switch, which writes "follow_system" true.
        // onProgressChanged then stores the values from the drag.
        followSystemSwitch.setChecked(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    protected void onDestroy() {
        // A popup still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (popupWindow != null) {
            // Records under "isPopupShow" whether the popup was open. Nothing is written if the
            // popup was never created.
            outState.putBoolean("isPopupShow", popupWindow.isShowing());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Each option rebuilds the configuration only when it differs from the current one.
        // Tapping the direction or mode that is already active does nothing.
        switch (v.getId()) {
            case R.id.roll_h:
                configuration = getConfiguration();
                boolean scrollsVertically = configuration.getConfiguration().getScrollDirection() != PageScrollDirection.HORIZONTAL;
                if (scrollsVertically) {
                    updateRollDirection(false, true);
                }

                break;
            case R.id.roll_v:
                configuration = getConfiguration();
                boolean scrollsHorizontally = configuration.getConfiguration().getScrollDirection() != PageScrollDirection.VERTICAL;
                if (scrollsHorizontally) {
                    updateRollDirection(true, true);
                }
                break;
            case R.id.page_type_continuous:
                configuration = getConfiguration();
                boolean scrollsPerPage = configuration.getConfiguration().getScrollMode() != PageScrollMode.CONTINUOUS;
                if (scrollsPerPage) {
                    // The new mode keeps the current direction, which decides the continuous
                    // icon's picture.
                    boolean vertical = configuration.getConfiguration().getScrollDirection() == PageScrollDirection.VERTICAL;
                    updateScrollMode(vertical, false, true);
                }
                break;
            case R.id.page_type_jump:
                configuration = getConfiguration();
                boolean scrollsContinuously = configuration.getConfiguration().getScrollMode() != PageScrollMode.PER_PAGE;
                if (scrollsContinuously) {
                    boolean vertical = configuration.getConfiguration().getScrollDirection() == PageScrollDirection.VERTICAL;
                    updateScrollMode(vertical, true, true);
                }
                break;
            case R.id.psdf_pop:
                popupWindow.dismiss();
                break;
        }
    }


    /*动态显示icon的状态*/
    private void updateRollDirection(boolean isVerticalDirection, boolean isReload) {
        // From API 21 the icons use selector drawables whose selected state marks the active
        // choice. Older versions swap in the separate _1 images instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            horizontalRollIcon.setSelected(!isVerticalDirection);
            verticalRollIcon.setSelected(isVerticalDirection);
            verticalRollIcon.setImageResource(R.drawable.selector_roll_v);
            horizontalRollIcon.setImageResource(R.drawable.selector_roll_h);
        } else {
            if (isVerticalDirection) {
                verticalRollIcon.setImageResource(R.drawable.ic_roll_v_1);
                horizontalRollIcon.setImageResource(R.drawable.ic_roll_h);
            } else {
                verticalRollIcon.setImageResource(R.drawable.ic_roll_v);
                horizontalRollIcon.setImageResource(R.drawable.ic_roll_h_1);
            }
        }
        if (isVerticalDirection) {
            slideText.setText(getString(R.string.slide_v));
            // The direction is stored as a string resource value, so anything reading
            // "page_scroll_direction" has to compare against the same resources.
            settings.putString("page_scroll_direction"
                    , getString(R.string.page_scroll_direction_vertical));
        } else {
            slideText.setText(getString(R.string.slide_h));
            settings.putString("page_scroll_direction"
                    , getString(R.string.page_scroll_direction_horizontal));
        }


        // The popup is dismissed before setConfiguration applies a copy of the current
        // configuration with only the scroll direction changed.
        if (isReload) {
            popupWindow.dismiss();
            PdfActivityConfiguration newConfiguration = new PdfActivityConfiguration.
                    Builder(getConfiguration()).
                    scrollDirection(isVerticalDirection ? PageScrollDirection.VERTICAL : PageScrollDirection.HORIZONTAL).
                    build();
            setConfiguration(newConfiguration);
        }
    }

    private void updateScrollMode(boolean isVerticalDirection, boolean isPerPage, boolean isUpdate) {
        // Written on every call, including the initial display from showSettingsPopup, so the
        // preference always matches the mode shown.
        settings.putBoolean("scroll_continuously", !isPerPage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isVerticalDirection) {
                continuousIcon.setImageResource(R.drawable.selector_page_type_v_continuous);
            } else {
                continuousIcon.setImageResource(R.drawable.selector_page_type_h_continuous);
            }
            jumpIcon.setImageResource(R.drawable.selector_page_type_jump);

            //这里select是false时 的状态对应分页显示， true对应连续显示
            jumpIcon.setSelected(isPerPage);
            continuousIcon.setSelected(!isPerPage);
        } else {
            // Before API 21 the selected look comes from the _1 images. Per-page uses the plain
            // continuous image with jump_1, and continuous mode uses the reverse.
            if (isPerPage) {
                if (isVerticalDirection) {
                    continuousIcon.setImageResource(R.drawable.ic_page_type_v_continuous);
                } else {
                    continuousIcon.setImageResource(R.drawable.ic_page_type_h_continuous);
                }
                jumpIcon.setImageResource(R.drawable.ic_page_type_jump_1);
            } else {
                if (isVerticalDirection) {
                    continuousIcon.setImageResource(R.drawable.ic_page_type_v_continuous_1);
                } else {
                    continuousIcon.setImageResource(R.drawable.ic_page_type_h_continuous_1);
                }
                jumpIcon.setImageResource(R.drawable.ic_page_type_jump);
            }
        }

        if (isPerPage) {
            pageTypeText.setText(getString(R.string.page_type_jump));
        } else {
            pageTypeText.setText(getString(R.string.page_type_continuous));
        }


        // The same rebuild as in updateRollDirection, changing only the scroll mode.
        if (isUpdate) {
            popupWindow.dismiss();
            PdfActivityConfiguration newConfiguration = new PdfActivityConfiguration.
                    Builder(getConfiguration()).
                    scrollMode(isPerPage ? PageScrollMode.PER_PAGE : PageScrollMode.CONTINUOUS).
                    build();
            setConfiguration(newConfiguration);
        }
    }


}

/*
 * Gathers static helpers for display formatting, device information, view effects, JSON
 * persistence of file lists, rendering a PDF page and sizing a memory cache. Only the brightness
 * methods are instance methods, so they need the object from getInstance, which keeps the first
 * Context it is given and ignores any later one. toJsonString and fromJsonString form a pair: a
 * list written by one is read back by the other, but FileItem entries whose file has since
 * vanished are dropped on reading. calculateCacheSize, getSystemService and getBitmapSize are
 * package-private, so only classes in this package can call them.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.solnero.androidpdfxunjie.Log.LogHelper;
import cn.solnero.androidpdfxunjie.bean.FileItem;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.Size;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用工具类
 */
public class AppUtils {

    private Context context;
    /**
     * Window attributes fetched by the last setScreenBrightness call; they are fetched again on
     * every call rather than reused.
     */
    private WindowManager.LayoutParams layoutParams;
    private static AppUtils instance;
    private static final Object instanceLock = new Object();

    /**
     * Creates the instance lazily under instanceLock so two threads cannot build two copies; the
     * Context passed on any call after the first is ignored.
     */
    public static AppUtils getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new AppUtils(context);
            }
            return instance;
        }
    }

    private AppUtils(Context context) {
        this.context = context;
    }

    /**
     * 获取当前屏幕亮度
     */
    public float getScreenBrightness(Activity activity) {
        // Stays 0 when the setting does not exist, so a missing setting returns 0 instead of
        // throwing.
        float brightness = 0;
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }

    /**
     * 设置屏幕亮度
     *
     * @param activity
     * @param screenBrightness
     */
    public void setScreenBrightness(Activity activity, float screenBrightness) {
        // A value of 0 means no change and leaves the window untouched; any other value applies to
        // this activity's window only, not to the system setting.
        if (screenBrightness != 0) {
            // Changing the returned attributes alone does not apply them; setAttributes below
            // makes the window pick up the new brightness.
            layoutParams = activity.getWindow().getAttributes();
            layoutParams.screenBrightness = screenBrightness;
            LogHelper.info("getLayoutParams().screenBrightness = " + layoutParams.screenBrightness);
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 格式化文件的大小显示
     *
     * @param length
     * @return
     */
    public static synchronized String formatFileSize(long length) {
        String size = "";

        // Thresholds are powers of 1024, 1073741824 being 1024^3. Example: 1536 fails the first
        // two tests, passes the third and gives 1536 / 1024.0 = 1.5, printed as "1.50 KB"; 500
        // gives "500 b". String.format uses the default locale, so the decimal separator may be a
        // comma.
        if (length >= 1073741824) {
            size = String.format("%.2f", length / 1073741824.0) + " G";
        } else if (length >= 1048576) {
            size = String.format("%.2f", length / 1048576.0) + " MB";
        } else if (length >= 1024) {
            size = String.format("%.2f", length / 1024.0) + " KB";
        } else {
            size = length + " b";
        }
        return size;
    }

    /**
     * 格式化日期
     *
     * @param date
     * @return
     */
    public static String formatDate(long date) {
        // The argument is milliseconds since the epoch, formatted in the default locale's date and
        // time style.
        return SimpleDateFormat.getDateTimeInstance().format(new Date(date));
    }

    /**
     * 获取 CPU 类型
     *
     * @return
     */
    public static String getCpuAbis() {
        String[] abis;
        // From Lollipop on the full ordered ABI list is read; older versions only expose the
        // primary and secondary ABI fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{
                    Build.CPU_ABI, Build.CPU_ABI2
            };
        }
        StringBuilder abiString = new StringBuilder();
        for (String abi : abis) {
            abiString.append(abi);
            abiString.append(',');
        }
        // Cuts off the comma appended after the last entry, e.g. "arm64-v8a,armeabi-v7a," becomes
        // "arm64-v8a,armeabi-v7a".
        return abiString.substring(0, abiString.length() - 1);
    }

    /**
     * 请求关闭软键盘
     *
     * @param view
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
        // The view's window token tells the input method which window's keyboard to close; nothing
        // is requested when the input method is not active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 把列表转化成 json 字符串
     *
     * @param items
     * @return
     */
    public static String toJsonString(List<Object> items) {
        // FileItem entries are wrapped as {"fileItem":...}; anything else is written with
        // toString() as {"directory":"..."}, quoted as JSON.
        StringBuffer result = new StringBuffer();
        result.append("[");
        for (Object item : items) {
            if (item instanceof FileItem) {
                result.append("{\"fileItem\":");
                result.append(((FileItem) item).toJson());
                result.append("}");
            } else {
                result.append("{\"directory\":");
                result.append(JSONObject.quote(item.toString()));
                result.append("}");
            }
            result.append(",");
        }
        // Removes the comma the loop left after the last entry; an empty list appended nothing, so
        // it yields "[]".
        if (!items.isEmpty()) {
            result.delete(result.toString().length() - 1, result.toString().length());
        }
        result.append("]");
        return result.toString();
    }

    /**
     * 把 json 字符串转换成为文件目录列表
     *
     * @param json
     * @return
     */
    public static List<Object> fromJsonString(String json) {
        // Null or empty input returns null, while malformed JSON returns whatever entries were
        // parsed before the error, so callers must handle both.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<Object> filePathList = new ArrayList<Object>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                // Every element must be a JSON object; any other element makes this cast throw
                // ClassCastException, which the JSONException handler does not catch.
                JSONObject jsonObject = (JSONObject) (jsonArray.get(i));
                if (jsonObject.has("fileItem")) {
                    JSONObject fileCfg = jsonObject.getJSONObject("fileItem");
                    String filePath = fileCfg.getString("filePath");
                    File file = new File(filePath);
                    // Entries whose file no longer exists are skipped, so a list read back can be
                    // shorter than the one written.
                    if (file.exists()) {
                        FileItem cfg = new FileItem();
                        // fileName, size and time are required here; a missing key throws
                        // JSONException and ends the loop.
                        String name = fileCfg.getString("fileName");
                        long fileSize = fileCfg.getLong("size");
                        long time = fileCfg.getLong("time");
                        cfg.setFilePath(filePath);
                        cfg.setFileName(name);
                        cfg.setSize(fileSize);
                        cfg.setTime(time);
                        filePathList.add(cfg);
                    }
                } else if (jsonObject.has("directory")) {
                    // Directory entries come back as plain Strings; an element with neither key is
                    // skipped.
                    filePathList.add(jsonObject.getString("directory"));
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first JSON error, and items already added stay in the returned
            // list.
            ErrorLogger.logException(e);
            LogHelper.log("json to object = " + e.getMessage());
        }
        return filePathList;
    }

    /**
     * @param view
     * @param defRes  默认资源
     * @param focused
     * @param pressed
     */
    public static void setPressedImage(ImageView view, final int defRes, final int focused, final int pressed) {
        // Above Lollipop (API 22 and later) only defRes is shown; older versions fake a pressed
        // state by swapping images on touch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            view.setImageResource(defRes);
        } else {
            view.setImageResource(focused);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN and MOVE show the pressed image; UP, CANCEL and every other action
                    // restore the focused image.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            ((ImageView) v).setImageResource(pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                        default:
                            ((ImageView) v).setImageResource(focused);
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the view's own click and
                    // press handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * 缩放进入动画
     *
     * @param view
     */
    public static void startScaleInAnimation(View view) {
        // Grows from 10% to full size on both axes over 300 ms; the horizontal pivot is the view's
        // right edge (1.0 of its own width) and the vertical pivot is the middle of the parent.
        ScaleAnimation animation = new ScaleAnimation(0.1F, 1.0F, 0.1F, 1.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_PARENT, 0.5F);
        animation.setDuration(300L);
        view.startAnimation(animation);
        new TranslateAnimation(0.1F, 1.0F, 0.1F, 1.0F).setDuration(1000L);
        new AnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[]{0.1F, 1.0F}));
    }

    /**
     * 去除特殊字符
     *
     * @param text
     * @return
     */
    public static String removeSpecialChars(String text) {
        // Deletes every occurrence of each character in the class, which covers ASCII punctuation
        // and a set of full-width punctuation marks; letters, digits and whitespace pass through.
        // Example: "a(b).pdf" becomes "abpdf".
        return text.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-|\"]",
                "");
    }

    /**
     * Render Pdf page
     * @param context
     * @param uri   资源地址
     * @param widthPixels
     * @param heightPixels
     * @return
     * @throws IOException
     */
    public static Bitmap renderPdfPage(Context context, Uri uri, int widthPixels, int heightPixels) throws IOException {
        // Opens the document on every call and renders page 0 only. A width or height of 0 means
        // the page's own size, truncated to int; e.g. a 595.3 x 841.9 page with both arguments 0
        // gives a 595 x 841 bitmap.
        PdfDocument document = PdfDocument.openDocument(context, uri);
        Size size = document.getPageSize(0);
        return document.renderPageToBitmap(context, 0, widthPixels == 0 ? (int) size.width : widthPixels, heightPixels == 0 ? (int) size.height : heightPixels);
    }

    /**
     * Provides an estimated appropriate size to for a memory cache. Instead of using an arbitrary size, this method looks at the
     * device's per-application available memory. On recent devices it will account for the largeHeap manifest property
     * if used.
     *
     * @param context The context to use
     * @return The cache size in bytes
     */
    static int calculateCacheSize(Context context) {
        // The generic getSystemService below infers ActivityManager from this assignment, so no
        // cast is written here.
        final ActivityManager am = getSystemService(context, Context.ACTIVITY_SERVICE);
        final boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        // memoryClass is in megabytes and the result is one seventh of it in bytes, computed as
        // long. Example: 64 gives 64 * 1048576 / 7 = 9586980 bytes.
        int memoryClass = am.getMemoryClass();
        // With largeHeap set in the manifest on Jelly Bean or later, the large heap limit replaces
        // the normal one.
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            memoryClass = MemoryClassHelper.getLargeMemoryClass(am);
        }
        // Target ~15% of the available heap.
        return (int) (memoryClass * 1048576L / 7L);
    }

    /**
     * Holds the getLargeMemoryClass call in a class of its own marked with TargetApi; its only
     * caller reaches it behind the Jelly Bean check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static class MemoryClassHelper {
        static int getLargeMemoryClass(ActivityManager am) {
            return am.getLargeMemoryClass();
        }
    }

    /**
     * Holds getByteCount for getBitmapSize, which calls it only from Jelly Bean up to but not
     * including KitKat.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static class BitmapByteCountHelper {
        static int getByteCount(Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    }

    /**
     * T is inferred from the caller's assignment; if the service has another type, the
     * ClassCastException is raised at the caller's assignment, not inside this method.
     */
    @SuppressWarnings("unchecked") // Cast result of getSystemService() to T
    static <T> T getSystemService(Context context, String serviceConstant) {
        return (T) context.getSystemService(serviceConstant);
    }

    /**
     * 获取 bitmap 大小
     * @param value
     * @return
     */
    static int getBitmapSize(Bitmap value) {
        int result;
        // From KitKat the allocation size is used, which can be larger than the pixels in use when
        // a bitmap is reused; older versions fall back to the byte count or row bytes times
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = value.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            result = BitmapByteCountHelper.getByteCount(value);
        } else {
            result = value.getRowBytes() * value.getHeight();
        }
        // A negative size is rejected with IllegalStateException rather than returned.
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + value);
        }
        return result;
    }
}

package unnamed;

import android.content.Context;

import cn.solnero.androidpdfxunjie.R;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;

/**
 * 阅读器配置：按阅读设置中保存的滚动方向与滚动模式
 */
public class PdfConfigHelper {

    public static PdfActivityConfiguration.Builder newBuilder(Context context) {
        Preferences preferences = Preferences.getInstance(AppInfo.appContext);
        boolean vertical = context.getString(R.string.page_scroll_direction_vertical)
                .equals(preferences.getString("page_scroll_direction"));
        boolean continuous = preferences.getBoolean("scroll_continuously");
        return new PdfActivityConfiguration.Builder(context)
                .scrollDirection(vertical ? PageScrollDirection.VERTICAL : PageScrollDirection.HORIZONTAL)
                .scrollMode(continuous ? PageScrollMode.CONTINUOUS : PageScrollMode.PER_PAGE);
    }
}

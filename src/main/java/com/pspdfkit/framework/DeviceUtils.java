package com.pspdfkit.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityManagerCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PdfDocument;

public final class DeviceUtils {

    /**
     * @return True if the current device is in Landscape mode.
     */
    public static boolean isLandscape(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Does the screen have the size to properly show two pages next to each other?
     *
     * @return True if dual page mode would probably yield usable results
     *         on this screen.
     */
    public static boolean shouldUseDualPage(@NonNull Context context,
                                            @Nullable final PdfDocument document,
                                            @NonNull PdfConfiguration configuration) {
        // Dual page mode is only valid for per page scrolling.
        if (configuration.getScrollMode() != PageScrollMode.PER_PAGE) {
            // Continuous scrolling never uses dual pages, whatever the layout mode.
            return false;
        }

        // A loaded document with a single page can't be shown in dual page mode.
        boolean validDocument = document == null || document.getPageCount() > 1;

        // Dual page mode is explicitly requested.
        boolean dualPageMode = configuration.getLayoutMode() == PageLayoutMode.DOUBLE;

        // Dual page mode is automatically requested in landscape orientation.
        boolean automaticDualPageMode = ((DeviceUtils.isLandscape(context) && DeviceUtils.isMinScreenSizeAtLeast(context, 540)) &&
                configuration.getLayoutMode() == PageLayoutMode.AUTO);

        // A null document counts as valid, so the choice can be made before loading; a single-page
        // document always gets false.
        return validDocument && (dualPageMode || automaticDualPageMode);
    }

    /**
     * Checks if the minimum device dimension (width or height) is at least the value we pass.
     *
     * @param minScreenSize Density-independent size of the minimum dimension, e.g. 480.
     * @return True if the minimum dimension is at least minScreenSize dp.
     */
    public static boolean isMinScreenSizeAtLeast(@NonNull Context context, int minScreenSize) {
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //noinspection ConstantConditions
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Pixels are converted to dp and truncated, so 1079 px at density 2.0 counts as 539 dp.
        int smallestScreenSize = Math.min((int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density));
        return smallestScreenSize >= minScreenSize;
    }

    public static boolean isLowMemoryDevice(@NonNull Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The system low-RAM flag alone is enough to report a low-memory device.
        if (ActivityManagerCompat.isLowRamDevice(activityManager)) {
            return true;
        }

        // Aside from that heap size should at least be 96 MB.
        if (Runtime.getRuntime().maxMemory() / (1024 * 1024) < 96) {
            // Some emulators can have extremely low heap size, so we log this.
            if (Build.FINGERPRINT.startsWith("generic")) {
                // The warning is only logged; an emulator with a small heap still counts as low
                // memory.
                PdfLog.warn(7, "PSPDFKit.Device", "================ WARNING - Heap size in your emulator is set unrealistically low and might cause OOM issues which will not appear on actual devices. " +
                        "================");
            }

            return true;
        }

        return false;
    }

    public static boolean isDebuggable(@NonNull Context context) {
        // Reads the debuggable flag from the application info, not from the build type of this
        // library.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}

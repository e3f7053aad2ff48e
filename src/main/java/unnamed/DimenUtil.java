package unnamed;

/**
 * 尺寸单位转换
 */
public class DimenUtil {

    /**
     * dp转px
     * @param dpValue
     * @return
     */
    public static int dpToPx(float dpValue) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
        // density 1.5 and 3dp give 4.5 + 0.5, which becomes 5.
        return (int) (AppInfo.density * dpValue + 0.5f);
    }
}

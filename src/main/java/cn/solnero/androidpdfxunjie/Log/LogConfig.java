/*
 * Exposes logging settings through getters, with field defaults of limit 2, enabled true, method
 * count 0 and level FULL.
 */
package cn.solnero.androidpdfxunjie.Log;

public final class LogConfig {
    private Logger logger;
    private int limit = 2;
    private boolean enabled = true;
    private int methodCount = 0;
    private LogLevel level = LogLevel.FULL;


    public int getLimit() {
        return limit;
    }



    public boolean isEnabled() {
        return enabled;
    }

    public LogLevel getLevel() {
        return level;
    }

    public int getMethodCount() {
        return methodCount;
    }

    /**
     * Creates an AndroidLogger on the first call and returns that same instance on later calls.
     */
    public Logger getLogger() {
        if (logger == null) {
            logger = new AndroidLogger();
        }
        return logger;
    }
}

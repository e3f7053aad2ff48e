package cn.solnero.androidpdfxunjie.Log;

import android.util.Log;

/**
 * Printing TagLogger: formats the message with its args and hands it to the config's Logger
 * under the current tag, while the config is enabled at FULL level.
 */
public class TagLoggerImpl implements TagLogger {
    private String tag = "TagLogger";
    private final LogConfig config = new LogConfig();

    /**
     * A null tag keeps the current one; the config is returned so level and enabling can be
     * chained.
     */
    @Override
    public LogConfig tag(String tag) {
        if (tag != null) {
            this.tag = tag;
        }
        return config;
    }

    @Override
    public void logThrowable(Throwable throwable, String msg, Object... args) {
        // Formatting runs before the shown check, so mismatched format arguments throw even when
        // nothing is logged.
        String message = format(msg, args);
        if (throwable != null) {
            message = message + " : " + Log.getStackTraceString(throwable);
        }
        if (isShown()) {
            config.getLogger().error(tag, message);
        }
    }

    @Override
    public void logMessage(String message, Object... args) {
        if (isShown()) {
            config.getLogger().info(tag, format(message, args));
        }
    }

    private boolean isShown() {
        return config.isEnabled() && config.getLevel() == LogLevel.FULL;
    }

    /**
     * Without args the message skips String.format, so a literal '%' in it is kept as written.
     */
    private static String format(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}

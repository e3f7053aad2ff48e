package com.pspdfkit.framework;

import android.util.Log;

/**
 * Central logging facility for PDF activities.
 *
 * <p>The methods in this class are wrapper methods of {@link android.util.Log}.
 */
public final class PdfLog {

  /** Logger implementation used for all logging. */
  private static BaseLogger logger = new DefaultLogger();

  /** Disables or enables logging for the framework. */
  public static void setEnabled(boolean enabled) {
    // Turns logging on or off for the current logger only; replacing the logger brings back that
    // logger's own default.
    PdfLog.logger.enabled = enabled;
  }

  /**
   * Send a {@link android.util.Log#INFO} log message.
   *
   * @param log Log id used for filtering.
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  public static void info(int log, String tag, String message, Object... args) {
    logger.log(Log.INFO, log, tag, null, message, args);
  }

  /**
   * Send a {@link android.util.Log#INFO} log message along with a {@link Throwable} instance.
   *
   * @param throwable Throwable instance.
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  @SuppressWarnings("SameParameterValue")
  public static void info(
      String tag, Throwable throwable, String message, Object... args) {
    // Passing -1 as the log id means a filtering logger such as AssertLogger, which accepts only
    // id 7, drops these messages.
    logger.log(Log.INFO, -1, tag, throwable, message, args);
  }

  /**
   * Send a {@link android.util.Log#WARN} log message.
   *
   * @param log Log id used for filtering.
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  public static void warn(int log, String tag, String message, Object... args) {
    logger.log(Log.WARN, log, tag, null, message, args);
  }

  /**
   * Send a {@link android.util.Log#WARN} log message and log the exception.
   *
   * @param log Log id used for filtering.
   * @param throwable Throwable instance.
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  public static void warn(
      int log, String tag, Throwable throwable, String message, Object... args) {
    logger.log(Log.WARN, log, tag, throwable, message, args);
  }

  /**
   * Send a {@link android.util.Log#WARN} log message.
   *
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  @SuppressWarnings("SameParameterValue")
  public static void warn(String tag, String message, Object... args) {
    logger.log(Log.WARN, -1, tag, null, message, args);
  }

  /**
   * Send a {@link android.util.Log#WARN} log message and log the exception.
   *
   * @param tag Tag for logging.
   * @param throwable Throwable instance.
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  @SuppressWarnings("SameParameterValue")
  public static void warn(
      String tag, Throwable throwable, String message, Object... args) {
    logger.log(Log.WARN, -1, tag, throwable, message, args);
  }

  /**
   * Send a {@link android.util.Log#ERROR} log message.
   *
   * @param log Log id used for filtering.
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  public static void error(int log, String tag, String message, Object... args) {
    logger.log(Log.ERROR, log, tag, null, message, args);
  }

  /**
   * Send a {@link android.util.Log#ERROR} log message and log the exception.
   *
   * @param log Log id used for filtering.
   * @param throwable Throwable instance.
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  public static void error(
      int log, String tag, Throwable throwable, String message, Object... args) {
    logger.log(Log.ERROR, log, tag, throwable, message, args);
  }

  /**
   * Send a {@link android.util.Log#ERROR} log message.
   *
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  public static void error(String tag, String message, Object... args) {
    logger.log(Log.ERROR, -1, tag, null, message, args);
  }

  /**
   * Send a {@link android.util.Log#ERROR} log message and log the exception.
   *
   * @param tag Tag for logging.
   * @param throwable Throwable instance.
   * @param message The message to be logged.
   * @param args Optional list of arguments.
   */
  @SuppressWarnings("SameParameterValue")
  public static void error(
      String tag, Throwable throwable, String message, Object... args) {
    logger.log(Log.ERROR, -1, tag, throwable, message, args);
  }

  /** An android.util.Log wrapper providing basic filtering and formatting. */
  public abstract static class BaseLogger {
    boolean enabled = true;

    /**
     * Subclasses override this to filter by log id; the base class accepts every id.
     */
    protected boolean isLoggable(int log) {
      return true;
    }

    public abstract void println(int level, String tag, String message);

    final void log(
        int level, int log, String tag, Throwable exc, String message, Object... params) {
      // The enabled and id checks run before tag validation, so a null tag goes unnoticed while
      // logging is off or the id is filtered.
      if (!enabled) return;
      if (!isLoggable(log)) return;

      if (tag == null) throw new NullPointerException("PdfLog needs valid log tag");
      // An empty message is treated as null, so the throwable's stack trace is logged on its own.
      if (message != null && message.equals("")) message = null;
      // When there is neither a message nor a throwable, nothing is printed.
      if (message == null && exc == null) return;

      String text;
      if (message != null) {
        // The message is formatted only when arguments are given, so a '%' in a message without
        // arguments is printed as written.
        if (params.length > 0) message = String.format(message, params);
        if (exc != null) {
          // When both are present, the stack trace goes on a new line below the formatted message.
          text = message + '\n' + Log.getStackTraceString(exc);
        } else {
          text = message;
        }
      } else {
        text = Log.getStackTraceString(exc);
      }

      println(level, tag, text);
    }
  }

  /** Logger implementation that prints to {@link android.util.Log}. */
  public abstract static class AndroidLogger extends BaseLogger {
    @Override
    public final void println(int level, String tag, String message) {
      Log.println(level, tag, message);
    }
  }

  /** Logger implementation that only prints messages whose log id is 7. */
  public static class AssertLogger extends AndroidLogger {
    @Override
    protected final boolean isLoggable(int log) {
      return log == 7;
    }
  }
}

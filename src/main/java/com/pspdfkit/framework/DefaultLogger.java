package com.pspdfkit.framework;

/**
 * The default logger used by {@link PdfLog}; only messages whose log id is 7 are printed.
 */
public final class DefaultLogger extends PdfLog.AssertLogger {}

/*
 * Stand-in for the native engine's data sink option (not rebuilt here): how a sink is opened.
 */
package com.pspdfkit.framework.jni;

public enum NativeDataSinkOption {
    /** What the sink's target held before is replaced. */
    DATA_SINK_OPTION_NEW_FILE
}

/*
 * Stand-in for the native engine's form rendering options.
 */
package com.pspdfkit.framework.jni;

public class NativeFormRenderingConfig {
    final Integer formBackgroundColor;
    final Integer formHighlightColor;

    public NativeFormRenderingConfig(Integer formBackgroundColor, Integer formHighlightColor, Integer formRequiredFieldBorderColor) {
        this.formBackgroundColor = formBackgroundColor;
        this.formHighlightColor = formHighlightColor;
    }
}

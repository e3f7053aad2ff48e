/*
 * Whether resizing is allowed, plus minimum, maximum and suggested heights.
 */
package com.pspdfkit.framework;

public interface ResizableHeightProvider {
        boolean isResizable();

        int getMinimumHeight();

        int getMaximumHeight();

        int getSuggestedHeight();
    }

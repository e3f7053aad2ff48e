/*
 * Loads a native library through ReLinker, and defines a logger whose log method discards every
 * message.
 */
package com.pspdfkit.framework.jni;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

public final class ReLinkerLoader {

    public static void loadLibrary(Context context, String libraryName) {
        ReLinker.loadLibrary(context, libraryName, "3.1.0");
    }

    static final class Logger implements ReLinker.Logger {
        private Logger() {
        }

        @Override
        public final void log(String message) {
        }
    }
}

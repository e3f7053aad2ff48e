package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativeDataSink;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the engine writes its output: a file stream, closed when the output is finished.
 */
public final class FileDataSink extends NativeDataSink {
    /**
     * This sink owns the stream, and finish closes it.
     */
    private final FileOutputStream stream;

    public FileDataSink(FileOutputStream stream) {
        this.stream = stream;
    }

    /**
     * An I/O error is returned as false, not thrown.
     */
    @Override
    public boolean writeData(byte[] data) {
        try {
            stream.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * After this, writes to the closed stream fail and return false.
     */
    @Override
    public boolean finish() {
        try {
            stream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

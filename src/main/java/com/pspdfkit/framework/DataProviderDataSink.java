package com.pspdfkit.framework;

import com.pspdfkit.document.providers.WritableDataProvider;
import com.pspdfkit.framework.jni.NativeDataSink;
import com.pspdfkit.framework.jni.NativeDataSinkOption;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hands the bytes that the engine writes to a sink on to a writable data provider.
 */
public final class DataProviderDataSink {
    private final WritableDataProvider dataProvider;

    public DataProviderDataSink(WritableDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /** A sink over the provider; its one option, a new file, replaces what the provider held. */
    public NativeDataSink createDataSink(NativeDataSinkOption option) {
        return new NativeDataSink() {
            private OutputStream out;

            @Override
            public boolean writeData(byte[] data) {
                try {
                    // The provider's stream opens on the first write, not when the sink is made.
                    if (out == null) {
                        out = dataProvider.openOutputStream();
                    }
                    out.write(data);
                    return true;
                } catch (IOException e) {
                    // The engine is told of the failure by false; nothing is thrown.
                    return false;
                }
            }

            @Override
            public boolean finish() {
                try {
                    // Finishing a sink that got no data still opens the provider's stream once and
                    // closes it.
                    if (out == null) {
                        out = dataProvider.openOutputStream();
                    }
                    out.close();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        };
    }
}

/*
 * Creates two named priority dispatchers, one for rendering and one for metadata, and shuts both
 * down when the object is finalized.
 */
package com.pspdfkit.framework;

public final class RenderExecutors {

    final PriorityExecutor renderExecutor;
    final PriorityExecutor metadataExecutor;

    RenderExecutors() {
        SdkGlobals.ensureInitialized();
        renderExecutor = ThreadUtils.createDispatcher("pspdfkit-render");
        SdkGlobals.ensureInitialized();
        metadataExecutor = ThreadUtils.createDispatcher("pspdfkit-metadata");
    }

    /**
     * Shutdown happens only here, on finalization, and not through any explicit call.
     */
    @Override
    protected final void finalize() throws Throwable {
        renderExecutor.shutdown();
        metadataExecutor.shutdown();
        super.finalize();
    }
}

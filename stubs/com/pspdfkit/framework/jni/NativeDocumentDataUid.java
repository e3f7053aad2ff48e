/*
 * Stand-in for the native engine's document data store record (not rebuilt here): a document's uid
 * with the times (milliseconds) its values were last read and last written.
 */
package com.pspdfkit.framework.jni;

public class NativeDocumentDataUid {
    private final String documentUid;
    private final long lastAccessed;
    private final long lastUpdated;

    NativeDocumentDataUid(String documentUid, long lastAccessed, long lastUpdated) {
        this.documentUid = documentUid;
        this.lastAccessed = lastAccessed;
        this.lastUpdated = lastUpdated;
    }

    public String getDocumentUid() {
        return documentUid;
    }

    public long getLastAccessed() {
        return lastAccessed;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }
}

/*
 * Gives process-wide access to one native data store file that holds data for each document, keyed
 * by document uid. getInstance creates the singleton lazily, defaulting the path to
 * pspdfkit_data.db in the app's files directory. It also rebuilds the singleton whenever the
 * requested path no longer matches the path the instance was opened with, so setDatastorePath must
 * be called before getInstance to take effect. Store-wide work such as pruning, clearing and
 * exporting is delegated to the native store.
 */
package com.pspdfkit.document.datastore;

import android.content.Context;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.providers.WritableDataProvider;
import com.pspdfkit.framework.DataProviderDataSink;
import com.pspdfkit.framework.SdkGlobals;
import com.pspdfkit.framework.jni.NativeDataSinkOption;
import com.pspdfkit.framework.jni.NativeDocumentDataStore;
import com.pspdfkit.framework.jni.NativeDocumentDataUid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentDataStore {
    /**
     * Snapshot of one stored uid together with the last-accessed and last-updated values reported
     * by the native store.
     */
    public static final class DocumentUid {
        public final String documentUid;
        public final long lastAccessed;
        public final long lastUpdated;
        public DocumentUid(String uid, long lastAccessed, long lastUpdated){
            this.documentUid = uid;
            this.lastAccessed = lastAccessed;
            this.lastUpdated = lastUpdated;
        }
    }

    /**
     * datastorePath is the requested path. It can differ from instance.currentPath until the next
     * getInstance call reconciles the two.
     */
    private static DocumentDataStore instance = null;
    private static String datastorePath = null;
    private final String currentPath;

    private final NativeDocumentDataStore nativeStore;

    public static synchronized DocumentDataStore getInstance() {
        // The store is rebuilt when there is no instance yet or the requested path has changed.
        // For example, after setDatastorePath("/x/a.db") the next call compares currentPath with
        // "/x/a.db" and opens a new native store. A null path falls back to the default file.
        if (instance == null || !instance.getCurrentDatastorePath().equals(datastorePath)) {
            if (datastorePath == null) {
                Context context = SdkGlobals.getContext();
                // The files directory comes from the SDK's global Context, so this fails with
                // IllegalStateException until that Context is set.
                if(context == null){
                    throw new IllegalStateException("You must initialize PSPDFKit before accessing datastore.");
                }
                File dataDir = context.getFilesDir();
                datastorePath = new File(dataDir, "pspdfkit_data.db").getAbsolutePath();
                new StringBuilder("Datastore located at ").append(datastorePath);
            }
            instance = new DocumentDataStore(datastorePath);
        }
        return instance;
    }

    /**
     * Only the next getInstance call is affected, and references to the old instance keep using
     * the old store.
     */
    public static void setDatastorePath(String path) {
        datastorePath = path;
    }

    private DocumentDataStore(String path) {
        currentPath = path;
        nativeStore = NativeDocumentDataStore.create(path);
    }

    public DocumentData getDataForDocument(PdfDocument document) {
        return getDataForDocument(document.getUid());
    }

    /**
     * Every call returns a new wrapper around the native record for this uid.
     */
    public DocumentData getDataForDocument(String uid) {
        return new DocumentData(nativeStore, nativeStore.get(uid));
    }

    public long getLastUpdatedTimestamp() {
        return nativeStore.lastUpdated();
    }

    public List<DocumentUid> getDocumentUids() {
        List<NativeDocumentDataUid> uids =  nativeStore.getUids();
        List<DocumentUid> uidList = new ArrayList<DocumentUid>(uids.size());
        for(NativeDocumentDataUid uid : uids){
            uidList.add(new DocumentUid(uid.getDocumentUid(), uid.getLastAccessed(), uid.getLastUpdated()));
        }
        return uidList;
    }

    public void prune(int days, int megabytes) {
        nativeStore.prune(days, megabytes);
    }

    public void clearValues(String documentUid) {
        nativeStore.clearValues(documentUid);
    }

    public void clear() {
        nativeStore.clear();
    }

    /**
     * Any existing file at path is deleted first, so the native copy writes to a new target.
     */
    public void copyToFile(String path) {
        File exportTarget = new File(path);
        if (exportTarget.exists()) {
            exportTarget.delete();
        }
        nativeStore.copyToFile(path);
    }

    public void copyToDataProvider(WritableDataProvider dataProvider) {
        DataProviderDataSink dataProviderDataSink = new DataProviderDataSink(dataProvider);
        // The sink is requested with the new-file option before the native store copies into it.
        nativeStore.copyToSink(dataProviderDataSink.createDataSink(NativeDataSinkOption.DATA_SINK_OPTION_NEW_FILE));
    }

    /**
     * getInstance compares this path with the requested path to decide whether to reopen the
     * store.
     */
    public String getCurrentDatastorePath() {
        return currentPath;
    }
}

package com.pspdfkit.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds the intent that starts a PdfActivity (or a subclass) on the given documents.
 */
public class PdfActivityIntentBuilder {
    /**
     * The varargs are copied into a new list, because the intent extra needs an ArrayList; no URIs
     * at all gives an empty list.
     */
    private final Context context;
    private final ArrayList<Uri> uris;
    private PdfActivityConfiguration configuration;
    /**
     * Stays PdfActivity unless activityClass is called.
     */
    private Class<? extends PdfActivity> activityClass = PdfActivity.class;

    private PdfActivityIntentBuilder(Context context, ArrayList<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    public static PdfActivityIntentBuilder fromUri(Context context, Uri... uris) {
        return new PdfActivityIntentBuilder(context, new ArrayList<>(Arrays.asList(uris)));
    }

    public PdfActivityIntentBuilder configuration(PdfActivityConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public PdfActivityIntentBuilder activityClass(Class<? extends PdfActivity> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public Intent build() {
        // Without a configuration the defaults built from the context are used. build stores them,
        // so a later build reuses the same default.
        if (configuration == null) {
            configuration = new PdfActivityConfiguration.Builder(context).build();
        }
        Intent intent = new Intent(context, activityClass);
        intent.putParcelableArrayListExtra(PdfActivity.EXTRA_URIS, uris);
        intent.putExtra(PdfActivity.EXTRA_CONFIGURATION, configuration);
        return intent;
    }
}

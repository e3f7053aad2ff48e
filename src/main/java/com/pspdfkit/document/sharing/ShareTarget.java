package com.pspdfkit.document.sharing;

/**
 * An app that takes shared documents: its package, the activity that receives them and its label.
 */
public class ShareTarget {
    private final ShareAction shareAction;
    private final String packageName;
    private final String activityName;
    private final String label;

    /**
     * Holds the four values as given. Nothing is checked here, so any of them may be null.
     */
    public ShareTarget(ShareAction shareAction, String packageName, String activityName, String label) {
        this.shareAction = shareAction;
        this.packageName = packageName;
        this.activityName = activityName;
        this.label = label;
    }

    public ShareAction getShareAction() {
        return shareAction;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getLabel() {
        return label;
    }
}

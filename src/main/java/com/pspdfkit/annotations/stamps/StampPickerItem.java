package com.pspdfkit.annotations.stamps;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * A stamp the stamp picker offers: its subject and an optional subtext.
 */
public class StampPickerItem {
    private final PredefinedStampType type;
    private final String subtext;

    private StampPickerItem(PredefinedStampType type, String subtext) {
        this.type = type;
        this.subtext = subtext;
    }

    public static Builder fromPredefinedType(Context context, PredefinedStampType type) {
        return new Builder(type);
    }

    public String getLocalizedSubject() {
        return type.getSubject();
    }

    /**
     * Null for a stamp without subtext.
     */
    public String getSubtext() {
        return subtext;
    }

    public static class Builder {
        private final PredefinedStampType type;
        private boolean date;
        private boolean time;

        Builder(PredefinedStampType type) {
            this.type = type;
        }

        /**
         * The stamp's subtext is the date, the time or both when it is built.
         */
        public Builder withDateTimeSubtext(boolean date, boolean time) {
            this.date = date;
            this.time = time;
            return this;
        }

        public StampPickerItem build() {
            String subtext = null;
            if (date && time) {
                subtext = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date());
            } else if (date) {
                subtext = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
            } else if (time) {
                subtext = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
            }
            return new StampPickerItem(type, subtext);
        }
    }
}

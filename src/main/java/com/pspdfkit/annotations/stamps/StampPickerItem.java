package com.pspdfkit.annotations.stamps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.defaults.StampAnnotationDefaultsProvider;

import java.text.DateFormat;
import java.util.Date;

/**
 * A stamp the stamp picker offers: its subject (a custom stamp's is its text) and an optional
 * subtext, its size on the page in PDF points and its text colour.
 */
public class StampPickerItem implements Parcelable {
    private final PredefinedStampType type;
    private final String localizedSubject;
    private final String subtext;
    private final float width;
    private final float height;
    /**
     * Boxed so that null can mean the item has no colour of its own.
     */
    private final Integer textColor;

    private StampPickerItem(PredefinedStampType type, String localizedSubject, String subtext, float width, float height, Integer textColor) {
        this.type = type;
        this.localizedSubject = localizedSubject;
        this.subtext = subtext;
        this.width = width;
        this.height = height;
        this.textColor = textColor;
    }

    /**
     * The context is unused, and the builder starts from the type alone.
     */
    public static Builder fromPredefinedType(Context context, PredefinedStampType type) {
        return new Builder(type);
    }

    public String getLocalizedSubject() {
        // Without localized text this falls back to the type's subject, such as NotApproved.
        return localizedSubject != null ? localizedSubject : type.getSubject();
    }

    /**
     * Null for a stamp without subtext.
     */
    public String getSubtext() {
        return subtext;
    }

    public float getDefaultPdfWidth() {
        return width;
    }

    public float getDefaultPdfHeight() {
        return height;
    }

    /**
     * Null where the stamp's own colour is used.
     */
    public Integer getTextColor() {
        return textColor;
    }

    /**
     * A stamp drawn from an image has its bitmap; these stamps are drawn from their text.
     */
    public Bitmap getBitmap() {
        return null;
    }

    /**
     * Whether picking the stamp opens the custom stamp creator.
     */
    public boolean isCustomStamp() {
        // A CUSTOM item that already has its text is an ordinary stamp, not the creator entry.
        return type == PredefinedStampType.CUSTOM && localizedSubject == null;
    }

    /**
     * The stamp on the page, at the origin with its size; a custom stamp is named by its text.
     */
    public StampAnnotation createStampAnnotation(int pageIndex) {
        // Top is the height and bottom is 0 because y grows upward. For example, 200 by 70 gives
        // left 0, top 70, right 200, bottom 0.
        StampAnnotation annotation = new StampAnnotation(pageIndex, new RectF(0, height, width, 0),
                type == PredefinedStampType.CUSTOM ? getLocalizedSubject() : type.getSubject());
        // The localized text is passed along separately because the document keeps only the
        // subject.
        annotation.setLocalizedSubject(getLocalizedSubject());
        annotation.setSubtext(subtext);
        // Without a colour, the annotation keeps its own default colour.
        if (textColor != null) {
            annotation.setColor(textColor);
        }
        return annotation;
    }

    /**
     * A copy to change apart from this one.
     */
    public StampPickerItem mutate() {
        // Every field is final and of an immutable type, so copying the references is enough.
        return new StampPickerItem(type, localizedSubject, subtext, width, height, textColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written by name, so reordering the enum keeps parcels readable, but renaming a constant
        // makes valueOf fail.
        parcel.writeString(type.name());
        parcel.writeString(localizedSubject);
        parcel.writeString(subtext);
        parcel.writeFloat(width);
        parcel.writeFloat(height);
        // writeValue can write a null colour, which writeInt could not.
        parcel.writeValue(textColor);
    }

    public static final Creator<StampPickerItem> CREATOR = new Creator<StampPickerItem>() {
        @Override
        public StampPickerItem createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads follow the write order: type,
            // subject, subtext, width, height, colour.
            return new StampPickerItem(PredefinedStampType.valueOf(parcel.readString()), parcel.readString(), parcel.readString(),
                    parcel.readFloat(), parcel.readFloat(), (Integer) parcel.readValue(Integer.class.getClassLoader()));
        }

        @Override
        public StampPickerItem[] newArray(int size) {
            return new StampPickerItem[size];
        }
    };

    public static class Builder {
        private final PredefinedStampType type;
        private boolean date;
        private boolean time;
        private String localizedSubject;
        private String subtext;
        /**
         * The size in PDF points unless withSize overrides it.
         */
        private float width = StampAnnotationDefaultsProvider.DEFAULT_STAMP_ANNOTATION_PDF_WIDTH;
        private float height = StampAnnotationDefaultsProvider.DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT;
        private Integer textColor;

        /**
         * Package-private, so callers start from fromPredefinedType.
         */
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

        /**
         * For CUSTOM, this text becomes the subject and stops the item opening the creator.
         */
        public Builder withLocalizedSubject(String localizedSubject) {
            this.localizedSubject = localizedSubject;
            return this;
        }

        public Builder withSubtext(String subtext) {
            this.subtext = subtext;
            return this;
        }

        public Builder withSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Stored boxed, so the item has a colour of its own only after an explicit call.
         */
        public Builder withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public StampPickerItem build() {
            String subtext = this.subtext;
            // A date or time replaces any subtext from withSubtext. It records the moment build
            // runs, not when the stamp is placed.
            if (date && time) {
                // Formatted in the default locale with the SHORT style.
                subtext = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date());
            } else if (date) {
                subtext = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
            } else if (time) {
                subtext = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
            }
            return new StampPickerItem(type, localizedSubject, subtext, width, height, textColor);
        }
    }
}

/*
 * Dialog editor for a note annotation: a toolbar with back, edit, share and delete actions above a
 * scrollable text field, plus a collapsible panel of icon rows and colour swatches. Each text
 * change is written into the annotation. Picking a colour or icon updates the annotation and, when
 * annotationPreferences is set, stores the choice there. restoreAnnotation redraws the views from
 * the annotation once the views exist, and again when the annotation is loaded or updated; it also
 * decides which actions are shown or enabled, based on arguments, annotation flags, configuration
 * and document permission. The picker panel opens and closes through a height animation, and
 * show() sets the dismissal handling that either removes the note or prepares it and saves it.
 */
package com.pspdfkit.framework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsNoteIconProvider;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.ui.PdfFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Dialog fragment for editing annotation notes.
 */
public final class NoteAnnotationEditor extends AnnotationEditorFragment {

    /**
     * Set in onCreateView from the note colour provider if there is one, otherwise from the
     * palette without white. When it is null or empty, no colour picker is added.
     */
    private int[] availableColors;

    /**
     * Used for the background and the contrasting text colour when the annotation's colour is 0.
     */
    private static final int defaultColor = Color.rgb(230, 230, 230);

    /**
     * Note icon names available to set.
     */
    private String[] iconNames = AnnotationPersister.noteIconNames;

    /**
     * Replaced in onAnnotationLoaded only when a different annotation arrives. If it is not a
     * NoteAnnotation, restoreAnnotation shows the editor read-only.
     */
    private Annotation annotation;

    /**
     * Parallel to iconNames: iconViews[j] shows iconNames[j], which lets updateIconSelection mark
     * the current icon.
     */
    private View[] iconViews;

    /**
     * Holds the icon rows followed by the colour picker. Its visibility is what the edit action
     * toggles and what onSaveInstanceState stores.
     */
    LinearLayout pickersLayout;

    private EditText editText;
    private ScrollView scrollView;
    private Toolbar toolbar;
    /**
     * Set by restoreAnnotation. While it is false, the text watcher leaves the share item's
     * enabled state alone.
     */
    private boolean canExtractText;

    /**
     * Non-null only while a picker height animation is running; it is cleared in onAnimationEnd.
     */
    private ValueAnimator heightAnimator;

    /**
     * Opens the editor of the note on the fragment's document: its text, colour and icon, delete,
     * and share where the configuration and the document's permissions allow. A delete removes the
     * note from its page; otherwise its changes are written when the editor closes.
     */
    public static NoteAnnotationEditor show(final PdfFragment fragment, final Annotation annotation) {
        NoteAnnotationEditor editor = new NoteAnnotationEditor();
        editor.attachPdfFragment(fragment);
        editor.setAnnotation(annotation);
        // The listener captures the fragment and annotation passed to show(), not the editor's
        // annotation field, which onAnnotationLoaded can later replace.
        editor.editorDismissedListener = new OnEditorDismissedListener() {
            @Override
            public void onEditorFragmentDismissed(AnnotationEditorFragment editorFragment, boolean deleted) {
                if (deleted) {
                    // The removal runs asynchronously, and the save is issued on the main thread
                    // only after it completes.
                    fragment.getDocument().getAnnotationProvider().removeAnnotationFromPageAsync(annotation)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletionListener() {
                        @Override
                        public void onComplete() {
                            AnnotationPersister.saveAnnotation(fragment, fragment.getAnnotationModeManager(), annotation);
                        }
                    });
                } else {
                    // prepareForSave runs on the annotation before it is handed to
                    // AnnotationPersister.saveAnnotation.
                    annotation.prepareForSave();
                    AnnotationPersister.saveAnnotation(fragment, fragment.getAnnotationModeManager(), annotation);
                }
            }
        };
        // Shown on the PDF fragment's fragment manager under a fixed tag.
        editor.show(fragment.getFragmentManager(), "PSPDFKit.NoteAnnotationEditor");
        return editor;
    }

    /**
     * Builds the whole view tree: the toolbar with tinted icons and click handling, the text field
     * with focus and change listeners, then the pickers. It ends with restoreAnnotation so the
     * views show the current annotation.
     */
    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.pspdf__note_annotation_editor, container);

        toolbar = (Toolbar) rootView.findViewById(R.id.pspdf__note_annotation_editor_toolbar);
        toolbar.inflateMenu(R.menu.pspdf__menu_note_annotation_editor);

        Drawable navigationIcon = toolbar.getNavigationIcon();
        // A theme may leave the toolbar without a navigation icon; in that case a back arrow
        // drawable is loaded and tinted white.
        if (navigationIcon == null) {
            navigationIcon = ContextCompat.getDrawable(inflater.getContext(), R.drawable.pspdf__ic_arrow_back);
        }
        toolbar.setNavigationIcon(ViewUtils.tintDrawable(navigationIcon, Color.WHITE));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(final MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.pspdf__note_annotation_editor_toolbar_edit) {
                    // Taps on edit are ignored while a show or hide animation is still running.
                    if (heightAnimator == null) {
                        boolean shouldHide = pickersLayout.getVisibility() == View.VISIBLE;
                        if (shouldHide) {
                            hidePickers();
                        } else if (pickersLayout.getVisibility() != View.VISIBLE) {
                            // Before the pickers open, the soft keyboard is hidden for whichever
                            // view has focus and the text field gives up focus.
                            Context context = getContext();
                            Dialog dialog = getDialog();
                            if (context != null && dialog != null && dialog.getCurrentFocus() != null) {
                                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                            }
                            editText.clearFocus();
                            // WRAP_CONTENT lets the panel be measured at full height. Otherwise
                            // the height of 0 left by an earlier collapse would remain.
                            pickersLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            pickersLayout.setVisibility(View.VISIBLE);
                            // Start the expand animation once the pickers have been measured.
                            ViewTreeObserver.OnPreDrawListener showPickersListener = new ViewTreeObserver.OnPreDrawListener() {
                                @Override public boolean onPreDraw() {
                                    // The animation grows the panel from 0 to its measured height.
                                    // Returning false cancels this frame's draw, so the panel does
                                    // not flash at full height before the animation starts.
                                    animatePickers(pickersLayout, View.VISIBLE, 0, pickersLayout.getHeight());
                                    return false;
                                }
                            };
                            pickersLayout.getViewTreeObserver().addOnPreDrawListener(
                                    new ViewUtils.OneShotPreDrawListener(pickersLayout, showPickersListener));
                        }
                    }
                } else if (itemId == R.id.pspdf__note_annotation_editor_toolbar_delete) {
                    // Delete only sets the inherited modified flag and dismisses the dialog.
                    modified = true;
                    dismiss();
                } else if (itemId == R.id.pspdf__note_annotation_editor_toolbar_share) {
                    // Shares the current contents of the text field. restoreAnnotation and the
                    // text watcher disable this item when extraction is not permitted or the text
                    // is empty.
                    DocumentSharingManager.shareText(getContext(), editText.getText().toString());
                }
                // Every item click is reported as handled, including ids that are not matched
                // above.
                return true;
            }
        });

        Menu menu = toolbar.getMenu();
        // Icon ids come from the theme's editing-toolbar style and fall back to built-in
        // drawables. The TypedArray is recycled once all three ids have been read.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(null,
                R.styleable.pspdf__AnnotationEditingToolbarIcons, R.attr.pspdf__annotationEditingToolbarIconsStyle, 0);
        int editIconResId = a.getResourceId(R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__editIcon,
                R.drawable.pspdf__ic_edit);
        int shareIconResId = a.getResourceId(R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__shareIcon,
                R.drawable.pspdf__ic_share);
        int deleteIconResId = a.getResourceId(R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__deleteIcon,
                R.drawable.pspdf__ic_delete);
        a.recycle();

        Drawable editIcon = ViewUtils.getTintedDrawable(getContext(), editIconResId, Color.WHITE);
        menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_edit).setIcon(editIcon);
        Drawable shareIcon = ViewUtils.getTintedDrawable(getContext(), shareIconResId, Color.WHITE);
        menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_share).setIcon(shareIcon);
        Drawable deleteIcon = ViewUtils.getTintedDrawable(getContext(), deleteIconResId, Color.WHITE);
        menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_delete).setIcon(deleteIcon);

        scrollView = (ScrollView) rootView.findViewById(R.id.pspdf__note_annotation_editor_contents_scrollview);
        editText = (EditText) rootView.findViewById(R.id.pspdf__note_annotation_editor_contents);
        // Focusing the text field collapses the pickers; hidePickers animates only when the panel
        // is visible.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hidePickers();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each change copies the whole text into the annotation contents. The share item
            // follows whether the text is empty only when text extraction is allowed.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (canExtractText) {
                    updateShareItem(!TextUtils.isEmpty(s));
                }
                if (annotation != null) {
                    annotation.setContents(editText.getText().toString());
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });

        pickersLayout = (LinearLayout) rootView.findViewById(R.id.pspdf__note_annotation_editor_pickers);

        // After recreation, the panel is restored as visible without animation, using the flag
        // written in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getBoolean("NoteAnnotationEditor_pickerShown", false)) {
            pickersLayout.setVisibility(View.VISIBLE);
        }

        // Fallback palette used when no note provider supplies colours.
        availableColors = AnnotationPersister.paletteWithoutWhite;

        AnnotationDefaultsManager defaultsManager = annotationDefaults;
        if (defaultsManager != null) {
            //noinspection ConstantConditions
            AnnotationDefaultsColorProvider colorProvider = defaultsManager.getAnnotationDefaultsProvider(
                    AnnotationType.NOTE, AnnotationDefaultsColorProvider.class);
            // A NOTE provider that does not implement the colour interface yields null here, so
            // the fallback palette is kept.
            if (colorProvider != null) {
                availableColors = colorProvider.getAvailableColors();
            }
        }

        // No colour picker is added when the provider returns null or an empty array.
        if (availableColors != null && availableColors.length > 0) {
            ColorPickerView colorPicker = new ColorPickerView(getContext(), availableColors, true);
            ColorPickerContainer colorPickerScrollView = new ColorPickerContainer(getContext(), colorPicker);
            pickersLayout.addView(colorPickerScrollView);
            colorPicker.setOnColorPickedListener(new ColorPickerView.OnColorPickedListener() {
                @Override public void onColorPicked(final ColorPickerView picker, final int color) {
                    // The colour is stored as the note default when preferences exist, and is then
                    // set on the annotation.
                    if (annotationPreferences != null) {
                        annotationPreferences.setColor(AnnotationType.NOTE, color);
                    }

                    annotation.setColor(color);

                    // The colour is read back from the annotation, and three shades are derived
                    // from it: the full colour behind the text, a light shade behind the pickers
                    // and a transparent shade for the toolbar. The text gets a contrasting colour.
                    int c = annotation.getColor();
                    int lightColor = ColorUtils.getLightColor(c);
                    int buttonColor = ColorUtils.getTransparentShade(c);
                    int textColor = ColorUtils.getThemeContrastColor(getContext(), c);
                    editText.setTextColor(textColor);
                    ViewUtils.crossfadeBackground(scrollView, new ColorDrawable(c));
                    ViewUtils.crossfadeBackground(pickersLayout, new ColorDrawable(lightColor));
                    ViewUtils.crossfadeBackground(toolbar, new ColorDrawable(buttonColor));
                }
            });
        }

        // Same lookup for icon names. Without a matching provider, the static list from
        // AnnotationPersister is kept.
        if (defaultsManager != null) {
            AnnotationDefaultsNoteIconProvider iconProvider = defaultsManager.getAnnotationDefaultsProvider(
                    AnnotationType.NOTE, AnnotationDefaultsNoteIconProvider.class);
            if (iconProvider != null) {
                iconNames = iconProvider.getAvailableIconNames();
            }
        }
        iconViews = new View[iconNames.length];

        // Icons are laid out six per row. With 14 names, ceil(14 / 6f) = 3 rows, holding indices
        // 0-5, 6-11 and 12-13.
        for (int i = 0; i < Math.ceil(iconNames.length / 6f); i++) {
            LinearLayout iconLayout = (LinearLayout) inflater.inflate(
                    R.layout.pspdf__note_annotation_editor_picker_row, pickersLayout, false);

            // Inserting at index i places the icon rows, in order, ahead of the colour picker
            // added earlier.
            pickersLayout.addView(iconLayout, i);

            for (int j = i * 6; j < Math.min(iconNames.length, (i + 1) * 6); j++) {
                final String iconName = iconNames[j];
                int iconResource = AnnotationPersister.getNoteIconResource(iconName);
                final ImageView imageView = (ImageView) inflater.inflate(R.layout.pspdf__note_annotation_editor_icon_item, iconLayout, false);
                imageView.setTag(iconResource);
                iconLayout.addView(imageView);
                iconViews[j] = imageView;
                imageView.setImageResource(iconResource);
                // A click stores the icon name as the note default when preferences exist, sets it
                // on the annotation as a NoteAnnotation, and refreshes which icon is marked
                // selected.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        if (annotationPreferences != null) {
                            annotationPreferences.setNoteAnnotationIcon(AnnotationType.NOTE, iconName);
                        }
                        ((NoteAnnotation) annotation).setIconName(iconName);
                        updateIconSelection();
                    }
                });
            }
        }
        // Runs only after all views exist. restoreAnnotation does nothing while editText is null,
        // and updateIconSelection needs iconViews to be filled.
        restoreAnnotation();

        return rootView;
    }

    private void updateShareItem(boolean isTextNotEmpty) {
        setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_share, isTextNotEmpty);
    }

    /**
     * Disabling also dims the item's icon to alpha 100 out of 255; enabling restores full alpha.
     * The icon is then set back on the item.
     */
    private void setMenuItemEnabled(int menuItemId, boolean enabled) {
        MenuItem shareItem = toolbar.getMenu().findItem(menuItemId);
        Drawable childDrawable = shareItem.getIcon();
        childDrawable.setAlpha(enabled ? 255 : 100);
        shareItem.setEnabled(enabled);
        shareItem.setIcon(childDrawable);
    }

    /**
     * Only when the pickers are hidden and the annotation has null or empty contents: focuses the
     * text field, puts the cursor at the end and asks for the soft keyboard. The work is posted to
     * the text field's message queue rather than run inside onResume.
     */
    @Override public void onResume() {
        super.onResume();
        if (pickersLayout.getVisibility() != View.VISIBLE) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    // Nothing happens when no annotation is set or it already has text, so opening
                    // a filled note does not bring up the keyboard.
                    if (annotation == null || (annotation.getContents() != null && ! annotation.getContents().isEmpty())) {
                        return;
                    }
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length(), editText.getText().length());
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Cancelling the dialog also runs onDismiss explicitly.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);

        onDismiss(dialog);
    }

    /**
     * The field is replaced and the views redrawn only when the loaded annotation is absent or not
     * equal to the current one.
     */
    @Override protected void onAnnotationLoaded(Annotation annotation) {
        if (this.annotation == null || !this.annotation.equals(annotation)) {
            this.annotation = annotation;
            restoreAnnotation();
        }
    }

    /**
     * Reacts only to updates of this exact instance, compared by identity. The editor is dismissed
     * if AnnotationPersister.isVisible reports the annotation hidden; otherwise the views are
     * redrawn.
     */
    @Override public void onAnnotationUpdated(Annotation annotation) {
        super.onAnnotationUpdated(annotation);

        if (this.annotation == annotation) {
            if (!AnnotationPersister.isVisible(annotation)) {
                dismiss();
            } else {
                restoreAnnotation();
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the picker visibility under the key that onCreateView reads back.
        outState.putBoolean("NoteAnnotationEditor_pickerShown", pickersLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Does nothing until the context, the annotation and the text field all exist. That lets it be
     * called from onCreateView and from annotation callbacks that arrive before the views are
     * built.
     */
    private void restoreAnnotation() {
        if (getContext() != null && annotation != null && editText != null) {

            // A colour of 0, which is fully transparent black, falls back to defaultColor for the
            // background and the text contrast.
            int color = annotation.getColor() != 0 ? annotation.getColor() : defaultColor;

            // setText triggers the text watcher, which writes the same text back into the
            // annotation and may update the share item using the canExtractText value from before
            // this call.
            editText.setText(annotation.getContents());
            editText.setTextColor(ColorUtils.getThemeContrastColor(getContext(), color));
            scrollView.setBackgroundColor(color);

            toolbar.setTitle(annotation.getSubject());
            toolbar.setBackgroundColor(ColorUtils.getTransparentShade(color));

            Bundle args = getArguments();
            //noinspection ConstantConditions
            boolean readOnly = args != null && args.getBoolean("NoteAnnotationEditor_readOnly", false);
            // Read-only comes from the fragment arguments. An annotation that is not a
            // NoteAnnotation is also treated as read-only.
            boolean isEditable = !readOnly && annotation instanceof NoteAnnotation;

            Menu menu = toolbar.getMenu();
            if (isEditable) {
                pickersLayout.setBackgroundColor(ColorUtils.getLightColor(color));

                updateIconSelection();

                // The edit item is hidden when there is neither a colour nor an icon to pick.
                if ((availableColors == null || availableColors.length == 0) &&
                        (iconNames == null || iconNames.length == 0)) {
                    menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_edit).setVisible(false);
                }

                // LOCKEDCONTENTS blocks text and picker editing but not delete. LOCKED blocks
                // delete but not text editing.
                boolean contentsLocked = annotation.hasFlag(AnnotationFlags.LOCKEDCONTENTS);
                boolean locked = annotation.hasFlag(AnnotationFlags.LOCKED);
                boolean editable = AnnotationPersister.isEditable(annotation);

                setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_edit, editable && !contentsLocked);
                setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_delete, editable && !locked);
                editText.setEnabled(editable && !contentsLocked);
            } else {
                // A read-only editor hides edit and delete and disables typing. Share is still
                // decided below.
                menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_edit).setVisible(false);
                menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_delete).setVisible(false);
                editText.setEnabled(false);
            }

            MenuItem shareItem = menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_share);
            // Share is hidden when there is no configuration or text sharing is off. Otherwise it
            // stays visible and is enabled only with EXTRACT permission and non-empty text.
            if (configuration == null || !configuration.isTextSharingEnabled()) {
                canExtractText = false;
                shareItem.setVisible(false);
            } else {
                canExtractText = internalDocument != null && internalDocument.document.hasPermission(DocumentPermission.EXTRACT);
                updateShareItem(canExtractText && !TextUtils.isEmpty(editText.getText()));
            }
        }
    }

    /**
     * Selects the icon view whose name equals the note's current icon name. None is selected when
     * that name is null or not in iconNames.
     */
    private void updateIconSelection() {
        String currentIconName = ((NoteAnnotation) annotation).getIconName();
        for (int i = 0; i < iconNames.length; i++) {
            iconViews[i].setSelected(iconNames[i].equals(currentIconName));
        }
    }

    /**
     * Collapses from the current height to 0. The visibility becomes GONE only when the animation
     * ends.
     */
    private void hidePickers() {
        if (pickersLayout.getVisibility() ==View.VISIBLE ) {
            animatePickers(pickersLayout, View.GONE, pickersLayout.getHeight(), 0);
        }
    }

    /**
     * On each frame, writes the animated value into the view's layout height and requests a
     * layout. At the end, it applies the given visibility and clears heightAnimator. For example,
     * (GONE, 300, 0) shrinks a 300 px panel and then hides it.
     */
    private void animatePickers(final View view, final int visibility, int... values) {
        heightAnimator = ValueAnimator.ofInt(values);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                view.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(final Animator animation) {
                view.setVisibility(visibility);
                heightAnimator = null;
            }
        });
        heightAnimator.start();
    }
}

package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;

/**
 * Text selected by a long press, in text selection mode: a popup at the press shows the text and
 * its speak action, which reads it aloud. The mode ends when the popup closes.
 */
public final class TextSelectionPopup implements TextSelectionController {
    private final Context context;
    private final TextSelectionModeManager modeManager;
    private final TextSelection selection;
    private final PopupWindow popup;

    private TextSelectionPopup(Context context, TextSelectionModeManager modeManager, TextSelection selection) {
        this.context = context;
        this.modeManager = modeManager;
        this.selection = selection;
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(context);
        text.setText(selection.text);
        text.setMaxWidth(ViewUtils.dpToPx(context, 200));
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(Color.BLACK);
        content.addView(text);
        Button speak = new Button(context);
        speak.setId(R.id.pspdf__text_selection_speak);
        speak.setText(R.string.pspdf__speak);
        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak();
            }
        });
        content.addView(speak);
        // Focusable, and with the background set below, so a touch outside closes it. That also
        // ends the mode.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Every way the popup closes, speak included, ends text selection.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TextSelectionPopup.this.modeManager.stopTextSelection(TextSelectionPopup.this);
            }
        });
    }

    /**
     * Selects the word (the text between spaces) at the point of the page (PDF points) and shows
     * its popup at the press; null where the point is on no text.
     */
    public static TextSelectionPopup selectWordAt(PdfFragment fragment, int pageIndex, PointF point, MotionEvent event) {
        // A negative index means the point is on no character.
        int index = fragment.getDocument().getInternal().getNativeDocument().getCharIndexAt(pageIndex, point.x, point.y);
        String text = fragment.getDocument().getPageText(pageIndex);
        // A press on whitespace selects nothing.
        if (index < 0 || Character.isWhitespace(text.charAt(index))) {
            return null;
        }
        int start = index;
        int end = index;
        // Steps back to just after the previous whitespace, or to the start of the page text.
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        // end is exclusive. For example, in "ab cd" with index 3, start stays 3, end becomes 5,
        // and the word is "cd".
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        TextSelectionPopup selection = new TextSelectionPopup(fragment.getContext(), fragment.getTextSelectionModeManager(),
                new TextSelection(pageIndex, text.substring(start, end)));
        // The mode starts before the popup shows, so its dismissal always has a mode to stop.
        selection.modeManager.startTextSelection(selection);
        // The raw coordinates are on-screen, which is what the popup's location wants with
        // NO_GRAVITY.
        selection.popup.showAtLocation(fragment.getView(), Gravity.NO_GRAVITY, (int) event.getRawX(), (int) event.getRawY());
        return selection;
    }

    public TextSelection getTextSelection() {
        return selection;
    }

    /**
     * Reads the selected text aloud, instead of what is being read, and closes the popup.
     */
    private void speak() {
        // Stops whatever is being read before the new session starts.
        TextToSpeechHelper.stop();
        TextToSpeechHelper.session = new TextToSpeechHelper.TtsSession(context, selection.text);
        // Dismissing ends the mode through the dismiss listener.
        popup.dismiss();
    }
}

/*
 * Builds a dialog with no title bar: a padded message above a row of buttons. The Builder collects
 * the message and the button texts and listeners, and create() makes the dialog and hands it to
 * fill(), which lays out the views. Subclasses reuse fill() and the protected arrays, so a button
 * appears only when its text slot has been set.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The game's message dialog: a message and up to two buttons (positive and negative), built with
 * Builder. Each button calls its listener with this dialog and its DialogInterface.BUTTON_* value.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        protected final Context context;
        protected String message;
        /** Button texts and listeners, in the order positive, negative, neutral. */
        protected final String[] texts = new String[3];
        protected final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];
        /**
         * Maps a slot index to the value passed as "which" to the listener: slot 0 gives
         * BUTTON_POSITIVE, slot 1 BUTTON_NEGATIVE, slot 2 BUTTON_NEUTRAL.
         */
        private static final int[] WHICH = {DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            texts[0] = text;
            listeners[0] = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            texts[1] = text;
            listeners[1] = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            fill(dialog);
            return dialog;
        }

        protected void fill(final CustomDialog dialog) {
            // Android needs window features requested before content is set, so this comes ahead
            // of setContentView at the end.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView msg = new TextView(context);
            msg.setText(message);
            msg.setTextSize(20);
            msg.setPadding(20, 20, 20, 20);
            layout.addView(msg);
            LinearLayout buttons = new LinearLayout(context);
            for (int i = 0; i < texts.length; i++) {
                // A slot with no text gets no button, so a dialog built with only
                // setPositiveButton shows a single button.
                if (texts[i] == null) continue;
                // The anonymous listener needs a final copy of the loop index; each button keeps
                // its own slot.
                final int which = i;
                Button b = new Button(context);
                b.setText(texts[i]);
                b.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A button whose listener is null does nothing on click, and nothing here
                        // dismisses the dialog, so a listener that should close it must do so
                        // itself.
                        if (listeners[which] != null) listeners[which].onClick(dialog, WHICH[which]);
                    }
                });
                // Zero width with weight 1 gives each button an equal share of the row, whether
                // one, two or three are shown.
                buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            layout.addView(buttons);
            dialog.setContentView(layout);
        }
    }
}

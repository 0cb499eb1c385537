/*
 * Adds a neutral third button to CustomDialog by filling slot 2 of the shared text and listener
 * arrays, then laying out through the same fill(). The setters return this Builder type, so a
 * chain can still reach setNeutralButton and end in a CustomDialogThree.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.content.Context;
import android.content.DialogInterface;

/**
 * CustomDialog with a third, neutral button.
 */
public class CustomDialogThree extends CustomDialog {

    public CustomDialogThree(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Narrowing the return type keeps chained calls on this Builder; the inherited setter
         * would return the base Builder, which lacks setNeutralButton.
         */
        @Override
        public Builder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            // Slot 2 is the last in fill()'s loop, so the neutral button sits right of the others.
            texts[2] = text;
            listeners[2] = listener;
            return this;
        }

        @Override
        public CustomDialogThree create() {
            // Only the dialog's class differs from the base create(); the layout comes from the
            // shared fill().
            CustomDialogThree dialog = new CustomDialogThree(context);
            fill(dialog);
            return dialog;
        }
    }
}

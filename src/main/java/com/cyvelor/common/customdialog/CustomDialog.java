/*
 * Builds a message dialog with up to three buttons, using the Builder below. The Builder keeps
 * each button's text and listener in arrays indexed by the button's DialogInterface constant, plus
 * one emphasis type. create() inflates the layout, hides any button that has no text, and gives
 * the emphasized button its own background and text colour. It then wires each click to call the
 * listener with the dialog and the button's constant, and then dismiss. Call the setters before
 * create(), because create() reads their values at that moment.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A dialog with a message and up to three buttons. A click calls the button's listener, if any,
 * then dismisses the dialog.
 */
public class CustomDialog extends Dialog
{
    public CustomDialog(Context context)
    {
        super(context);
    }

    public static class Builder
    {
        // Indexed by -which - 1: BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2), BUTTON_NEUTRAL (-3).
        private static final int[] BUTTON_IDS = {R.id.custom_dialog_positive, R.id.custom_dialog_negative, R.id.custom_dialog_neutral};
        /**
         * Used to resolve message strings, to construct the dialog and to look up the emphasized
         * text colour.
         */
        private final Context mContext;
        private CharSequence mMessage;
        /**
         * Stays 0 unless set, and 0 never equals i + 1, so by default no button is emphasized.
         */
        private int mEmphasizeType;
        /**
         * A 0 entry means the button was never set, and create() hides it, so passing textId 0
         * also hides the button.
         */
        private final int[] mTextIds = new int[BUTTON_IDS.length];
        /**
         * A null entry is allowed: the click still dismisses the dialog.
         */
        private final DialogInterface.OnClickListener[] mListeners = new DialogInterface.OnClickListener[BUTTON_IDS.length];

        public Builder(Context context)
        {
            mContext = context;
        }

        public Builder setMessage(int messageId)
        {
            // Resolved at once with getText, so styled text in the resource is kept.
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(String message)
        {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
        {
            return setButton(DialogInterface.BUTTON_POSITIVE, textId, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener)
        {
            return setButton(DialogInterface.BUTTON_NEUTRAL, textId, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
        {
            return setButton(DialogInterface.BUTTON_NEGATIVE, textId, listener);
        }

        /**
         * Type n gives the button whose DialogInterface constant is -n colours of its own; 2 marks
         * the negative button.
         */
        public Builder setEmphasizeType(int type)
        {
            mEmphasizeType = type;
            return this;
        }

        private Builder setButton(int which, int textId, DialogInterface.OnClickListener listener)
        {
            // Maps the constant to an index, e.g. BUTTON_NEGATIVE (-2) gives index 1, the negative
            // button's id. A value outside -1..-3 would index out of range. Setting the same
            // button again replaces its text and listener.
            mTextIds[-which - 1] = textId;
            mListeners[-which - 1] = listener;
            return this;
        }

        public CustomDialog create()
        {
            final CustomDialog dialog = new CustomDialog(mContext);
            // Must come before setContentView, since Android refuses window features once content
            // has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);
            ((TextView)dialog.findViewById(R.id.custom_dialog_message)).setText(mMessage);
            for(int i = 0; i < BUTTON_IDS.length; i++)
            {
                Button button = (Button)dialog.findViewById(BUTTON_IDS[i]);
                // A button that was not set is not shown.
                if(mTextIds[i] == 0)
                {
                    button.setVisibility(View.GONE);
                    continue;
                }
                button.setText(mTextIds[i]);
                // Example: type 2 matches i = 1, the negative button, and type 0 matches none.
                if(mEmphasizeType == i + 1)
                {
                    button.setBackgroundResource(R.drawable.custom_dialog_emphasized);
                    button.setTextColor(mContext.getResources().getColor(R.color.custom_dialog_emphasized_text));
                }
                // Inverse of setButton's mapping: i = 2 gives -3, BUTTON_NEUTRAL.
                final int which = -(i + 1);
                // Copied into finals so each anonymous listener captures this iteration's button,
                // not the last one.
                final DialogInterface.OnClickListener listener = mListeners[i];
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        if(listener != null)
                            listener.onClick(dialog, which);
                        // Runs after the listener, so a listener that starts an activity or
                        // finishes one does so while the dialog is still up.
                        dialog.dismiss();
                    }
                });
            }
            // Returned unshown, so the caller must call show().
            return dialog;
        }
    }
}

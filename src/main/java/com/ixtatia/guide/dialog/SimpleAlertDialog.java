/*
 * Builds a DialogFragment alert in two halves. Builder puts localization keys into a Bundle and
 * keeps listeners in fields; create copies both onto a new dialog. onCreateDialog adds only the
 * parts whose key is set, localizes each one and wraps each button's listener. onDismiss reports
 * the closing once, through the dismiss listener.
 */
package com.ixtatia.guide.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.util.SL;

/**
 * An alert with a title, a message and up to three buttons (OK, cancel, need more), all given as
 * localization keys. The keys live in the arguments; the listeners cannot be saved, so a dialog
 * that the system recreates without them closes itself, and its owner shows it again when needed.
 */
public class SimpleAlertDialog extends DialogFragment {

    public static final String TAG = "SimpleAlertDialog";

    private static final String ARG_TITLE_ID = "titleId";
    private static final String ARG_MESSAGE_ID = "messageId";
    private static final String ARG_OK_ID = "okId";
    private static final String ARG_CANCEL_ID = "cancelId";
    private static final String ARG_NEED_MORE_ID = "needMoreId";

    /**
     * Each callback receives the dialog fragment it came from.
     */
    public interface OnActionListener {
        void onAction(DialogFragment dialogFragment);
    }

    /**
     * Live only in this instance. Each one is null when its button or the dismissal was given no
     * listener.
     */
    private OnActionListener mOkListener;
    private OnActionListener mCancelListener;
    private OnActionListener mNeedMoreListener;
    private OnActionListener mDismissListener;
    /**
     * Set when the dismiss listener has run, so a later onDismiss does not report again.
     */
    private boolean mDismissReported;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that is freshly shown has no saved state, so only restored instances close
        // here. Their dismiss listener is null too, so this closing is not reported.
        if (savedInstanceState != null) {
            // Recreated by the system: the listeners are gone, so the buttons would do nothing.
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Throws when no arguments were set, so the dialog must come from Builder.create.
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Each part appears only if its key was set. For example, setTitleId("a").addOkButton(l)
        // gives a title and one positive button labelled with the localized "general.ok".
        if (args.getString(ARG_TITLE_ID) != null) {
            builder.setTitle(localize(args.getString(ARG_TITLE_ID)));
        }
        if (args.getString(ARG_MESSAGE_ID) != null) {
            builder.setMessage(localize(args.getString(ARG_MESSAGE_ID)));
        }
        if (args.getString(ARG_OK_ID) != null) {
            // A button added with a null listener still shows; clicking it only closes the dialog.
            builder.setPositiveButton(localize(args.getString(ARG_OK_ID)), clickListener(mOkListener));
        }
        if (args.getString(ARG_CANCEL_ID) != null) {
            builder.setNegativeButton(localize(args.getString(ARG_CANCEL_ID)), clickListener(mCancelListener));
        }
        if (args.getString(ARG_NEED_MORE_ID) != null) {
            builder.setNeutralButton(localize(args.getString(ARG_NEED_MORE_ID)), clickListener(mNeedMoreListener));
        }
        return builder.create();
    }

    /**
     * Captures the listener as it is when the dialog is built. AlertDialog closes itself after the
     * click, and that closing then reaches onDismiss.
     */
    private DialogInterface.OnClickListener clickListener(final OnActionListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onAction(SimpleAlertDialog.this);
                }
            }
        };
    }

    private static String localize(String key) {
        return SL.get(LanguageManager.class).getUiLocalization(key);
    }

    /**
     * Reports the dismissal once, however the dialog was closed (button, back, outside touch or
     * dismiss()); not when the screen is only being recreated.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // During a configuration change the activity reports isChangingConfigurations, so that
        // closing is not reported. The recreated instance then dismisses itself in onCreate
        // without a listener.
        boolean recreating = getActivity() != null && getActivity().isChangingConfigurations();
        if (mDismissListener != null && !mDismissReported && !recreating) {
            mDismissReported = true;
            mDismissListener.onAction(this);
        }
    }

    public static class Builder {

        private final Bundle mArgs = new Bundle();
        /**
         * Defaults to true: back and an outside touch close the dialog unless
         * setCancellable(false) is called.
         */
        private boolean mCancellable = true;
        private OnActionListener mOkListener;
        private OnActionListener mCancelListener;
        private OnActionListener mNeedMoreListener;
        private OnActionListener mDismissListener;

        public Builder setTitleId(String titleId) {
            mArgs.putString(ARG_TITLE_ID, titleId);
            return this;
        }

        public Builder setMessageId(String messageId) {
            mArgs.putString(ARG_MESSAGE_ID, messageId);
            return this;
        }

        public Builder setCancellable(boolean cancellable) {
            mCancellable = cancellable;
            return this;
        }

        /**
         * Calling this twice keeps the last key and listener; the same holds for the other add
         * methods.
         */
        public Builder addOkButton(OnActionListener listener) {
            return addOkButton("general.ok", listener);
        }

        public Builder addOkButton(String textId, OnActionListener listener) {
            mArgs.putString(ARG_OK_ID, textId);
            mOkListener = listener;
            return this;
        }

        public Builder addCancelButton(OnActionListener listener) {
            return addCancelButton("general.cancel", listener);
        }

        public Builder addCancelButton(String textId, OnActionListener listener) {
            mArgs.putString(ARG_CANCEL_ID, textId);
            mCancelListener = listener;
            return this;
        }

        public Builder addNeedMoreButton(String textId, OnActionListener listener) {
            mArgs.putString(ARG_NEED_MORE_ID, textId);
            mNeedMoreListener = listener;
            return this;
        }

        public Builder addOnDismissListener(OnActionListener listener) {
            mDismissListener = listener;
            return this;
        }

        /**
         * Listeners are copied into the dialog's fields, so changing the builder later does not
         * affect listeners of a dialog already created.
         */
        public SimpleAlertDialog create() {
            SimpleAlertDialog dialog = new SimpleAlertDialog();
            dialog.setArguments(mArgs);
            dialog.setCancelable(mCancellable);
            dialog.mOkListener = mOkListener;
            dialog.mCancelListener = mCancelListener;
            dialog.mNeedMoreListener = mNeedMoreListener;
            dialog.mDismissListener = mDismissListener;
            return dialog;
        }
    }
}

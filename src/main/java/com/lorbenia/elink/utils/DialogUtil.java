/*
 * Shows three kinds of AlertDialog (text input, single choice and confirm/cancel) and reports the
 * user's answer through one of three small listener interfaces. Each method builds and shows its
 * dialog at once and returns without waiting; the answer arrives later, on a button or item click.
 */
package com.lorbenia.elink.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {

    /**
     * Asks for a text, starting from value; OK hands the new text to the listener, Cancel does
     * nothing.
     */
    public static void showTextInputDialog(Context context, String title, String value, final OnAfterTextChangeListener listener) {
        // The field is final so the click listener can read its text when OK is pressed, not when
        // the dialog is built.
        final EditText editText = new EditText(context);
        editText.setText(value);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onChange(editText.getText().toString());
                    }
                })
                .show();
    }

    /**
     * Lists the items; picking one hands its index to the listener and closes the dialog.
     */
    public static void showSingleOptionDialog(Context context, String title, String[] items, final OnSingleOptionSelectListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelected(which);
                        // Dismiss runs after the listener returns, so a listener that opens
                        // another dialog does so while this one is still showing.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Asks to confirm the message. OK calls onConfirm and Cancel calls onCancel, while closing by
     * back press or an outside touch calls neither.
     */
    public static void showSimpleDialog(Context context, String message, final OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .show();
    }

    public interface OnAfterTextChangeListener {
        void onChange(String val);
    }

    public interface OnSingleOptionSelectListener {
        void onSelected(int index);
    }

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }
}

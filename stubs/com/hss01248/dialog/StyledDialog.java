// Replacement of the dialog library com.hss01248.dialog (no reachable registry serves it), written from
// its callers, on plain Android dialogs: alerts are AlertDialogs, the loading dialog a ProgressDialog.
package com.hss01248.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.hss01248.dialog.interfaces.MyDialogListener;

/**
 * Each build call returns a ConfigBean that show() displays: a bean without a listener becomes a
 * ProgressDialog held in the static loading field until dismissLoading closes it on the main
 * thread, and buildIosAlertVertical builds the same alert as buildIosAlert.
 */
public class StyledDialog {
    private static Dialog loading;

    public static ConfigBean buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        return new ConfigBean(title, msg, listener);
    }

    public static ConfigBean buildIosAlertVertical(CharSequence title, CharSequence msg, MyDialogListener listener) {
        return new ConfigBean(title, msg, listener);
    }

    public static ConfigBean buildLoading(CharSequence msg) {
        return new ConfigBean(null, msg, null);
    }

    /** Closes the loading dialog; may be called from any thread. */
    public static void dismissLoading() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loading != null) {
                loading.dismiss();
                loading = null;
            }
        });
    }

    public static class ConfigBean {
        private final CharSequence title, msg;
        private final MyDialogListener listener;
        private CharSequence first, second;
        private Activity activity;

        ConfigBean(CharSequence title, CharSequence msg, MyDialogListener listener) {
            this.title = title;
            this.msg = msg;
            this.listener = listener;
        }

        public ConfigBean setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ConfigBean setBtnText(CharSequence first, CharSequence second) {
            this.first = first;
            this.second = second;
            return this;
        }

        public Dialog show() {
            if (listener == null) {
                loading = ProgressDialog.show(activity, null, msg, true);
                return loading;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg);
            if (first != null) {
                builder.setPositiveButton(first, (d, w) -> listener.onFirst());
            }
            if (second != null) {
                builder.setNegativeButton(second, (d, w) -> listener.onSecond());
            }
            return builder.show();
        }
    }
}

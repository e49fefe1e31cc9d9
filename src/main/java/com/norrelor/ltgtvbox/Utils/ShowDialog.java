/*
 * Wraps a non-cancelable Dialog holding only a ProgressBar, so it closes only when hide dismisses
 * it.
 */
package com.norrelor.ltgtvbox.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a playlist downloads.
 */
public class ShowDialog {

    private final Dialog dialog;

    public ShowDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}

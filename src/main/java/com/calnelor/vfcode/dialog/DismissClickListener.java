/*
 * Dismisses the dialog given at construction when the view it is attached to is clicked; which
 * view was clicked does not matter.
 */
package com.calnelor.vfcode.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}

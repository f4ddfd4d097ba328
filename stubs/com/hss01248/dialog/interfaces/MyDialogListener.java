// Replacement of the dialog library com.hss01248.dialog (no reachable registry serves it), written from
// its callers: the buttons' callbacks of a StyledDialog alert.
package com.hss01248.dialog.interfaces;

public interface MyDialogListener {
    void onFirst();

    void onSecond();
}

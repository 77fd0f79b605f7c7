// Stand-in for the material-dialogs library's button enum: which dialog button was
// pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}

/*
 * Moves focus forward through the project time fields once two digits are entered: start hour to
 * start minute, start minute to end hour, and end hour to end minute. The field being edited is
 * identified by comparing the Editable passed in against each field's getText(), which is the same
 * object an EditText hands to its watchers.
 */
package ru.zalleno.vibro.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class TimeFieldWatcher implements TextWatcher {

    // Field
    final ProjectEditFragment owner;

    // Constructor
    TimeFieldWatcher(ProjectEditFragment injectedReference) {
        owner = injectedReference;
    }

    // Listeners
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length check fires only when a field reaches exactly two characters, so deleting
        // back to one character never moves focus.
        if (s == owner.startHourEdit.getText() && s.toString().length() == 2) {
            owner.startMinuteEdit.requestFocus();
        } else if (s == owner.endHourEdit.getText() && s.toString().length() == 2) {
            owner.endMinuteEdit.requestFocus();
        } else if (s == owner.startMinuteEdit.getText() && s.toString().length() == 2) {
            owner.endHourEdit.requestFocus();
        }
    }

}

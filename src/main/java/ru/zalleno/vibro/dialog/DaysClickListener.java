/*
 * Click listener for the day toggle buttons that copies the owner's current toggle states into its
 * selectedDays string on every click, so the overlap check sees the latest selection.
 */
package ru.zalleno.vibro.dialog;

import android.view.View;

class DaysClickListener implements View.OnClickListener {

    // Field
    final ProjectEditFragment owner;

    // Constructor
    DaysClickListener(ProjectEditFragment injectedReference) {
        owner = injectedReference;
    }

    // Listeners
    @Override
    public void onClick(View v) {
        owner.selectedDays = owner.getSelectedDays();
    }

}

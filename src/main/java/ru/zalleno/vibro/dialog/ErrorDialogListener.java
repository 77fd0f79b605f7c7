package ru.zalleno.vibro.dialog;

class ErrorDialogListener implements b.a.a.l.j {
    final ErrorDialogFragment owner;

    ErrorDialogListener(ErrorDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.a.a.l dialog, b.a.a.c_2 which) {
        // The dialog is dismissed before any result is sent. NEUTRAL only dismisses and reports
        // nothing.
        dialog.dismiss();

        // Result code 0 for retry, 1 for quit
        switch (which) {
            case POSITIVE:
                owner.sendResult(0);
                break;

            case NEGATIVE:
                owner.sendResult(1);
                break;

            case NEUTRAL:
                break;
        }
    }
}

package ru.zalleno.vibro.dialog;

class UnlicensedRetryListener implements b.a.a.l.j {
    final UnlicensedDialogFragment owner;

    UnlicensedRetryListener(UnlicensedDialogFragment owner) {
        this.owner = owner;
    }

    /**
     * Result code 0 for retry, 1 for quit, 2 for download. Retry and quit close the dialog;
     * download leaves it open, since the app stays unlicensed.
     */
    @Override
    public void a(b.a.a.l dialog, b.a.a.c_2 which) {
        switch (which) {
            case POSITIVE:
                dialog.dismiss();
                owner.notifyTarget(0);
                break;

            case NEGATIVE:
                dialog.dismiss();
                owner.notifyTarget(1);
                break;

            case NEUTRAL:
                owner.notifyTarget(2);
                break;
        }
    }
}

package ru.zalleno.vibro.dialog;

class ModeDialogCallback implements b.a.a.l.j {
    final DndSettingsDialog owner;

    ModeDialogCallback(DndSettingsDialog owner){
        this.owner = owner;
    }

    /**
     * Positive goes to customizeDialog and neutral to configureDialog; any other button does
     * nothing here.
     */
    @Override
    public void a(b.a.a.l dialog, b.a.a.c_2 which) {
        switch (which) {
            case POSITIVE: {
                owner.customizeDialog(dialog);
                break;
            }
            case NEUTRAL: {
                owner.configureDialog(dialog);
                break;
            }
        }
    }
}

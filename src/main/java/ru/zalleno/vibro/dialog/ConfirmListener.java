package ru.zalleno.vibro.dialog;

class ConfirmListener implements b.a.a.l.j {
    final DndAccessDialog fragment;

    ConfirmListener(DndAccessDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the positive button reports back, with result code 1; any other button does nothing
     * here.
     */
    @Override
    public void a(b.a.a.l dialog, b.a.a.c_2 which) {
        switch (which) {
            case POSITIVE: {
                fragment.notifyTarget(1);
                break;
            }
        }
    }
}

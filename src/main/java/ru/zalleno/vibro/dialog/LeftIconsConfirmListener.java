package ru.zalleno.vibro.dialog;

import ru.zalleno.vibro.helpers.PreferencesHelper;

class LeftIconsConfirmListener implements b.a.a.l.j {
    final LeftIconsHelpDialog owner;

    LeftIconsConfirmListener(LeftIconsHelpDialog owner){
        this.owner = owner;
    }

    /**
     * Storing false under "show_left_icons_dialog" stops RangeChangeListener from showing this
     * help again.
     */
    @Override
    public void a(b.a.a.l dialog, b.a.a.c_2 which) {
        switch (which) {
            case POSITIVE: {
                PreferencesHelper.putBoolean2("show_left_icons_dialog", false);
                dialog.dismiss();

                break;
            }
        }
    }
}

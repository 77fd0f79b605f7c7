/*
 * Maps the three do-not-disturb popup menu items to interruption filter codes on
 * DndSettingsDialog: full silent is 0, alarms only is 1 and priority is 2. Every click returns
 * true, marking it handled, even for an unlisted item, which changes nothing.
 */
package ru.zalleno.vibro.dialog;

import android.view.MenuItem;
import android.widget.PopupMenu;

import ru.zalleno.vibro.R;

class DndMenuListener implements PopupMenu.OnMenuItemClickListener {
    final DndSettingsDialog owner;

    DndMenuListener(DndSettingsDialog owner){
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_dnd_full_silent: {
                owner.setInterruptionFilter(0);
                break;
            }
            case R.id.menu_dnd_alarms_only: {
                owner.setInterruptionFilter(1);
                break;
            }
            case R.id.menu_dnd_priority: {
                owner.setInterruptionFilter(2);
                break;
            }
        }

        return true;
    }
}

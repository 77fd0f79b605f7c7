// Stand-in for the support library's AppCompatActivity: a plain android.app.Activity whose support
// action bar calls go to the framework action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** The theme must have no window action bar, as with the framework's setActionBar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Never null here, unlike the library, which returns null when the activity has no action
        // bar.
        return new ActionBar(getActionBar());
    }
}

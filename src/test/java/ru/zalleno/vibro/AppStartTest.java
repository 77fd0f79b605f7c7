/*
 * Robolectric test that launches StartActivity through Screens.start. It checks that the app
 * object, its database defaults, the log path and the main screen's views are all in place.
 */
package ru.zalleno.vibro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.zalleno.vibro.Screens.start;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zalleno.vibro.activities.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsToItsMainScreen() {
        StartActivity activity = start();

        App app = App.getInstance();
        // The activity runs under this same App instance, so App.getInstance is already set during
        // start.
        assertEquals(app, activity.getApplication());
        // App.onCreate created the database with its default rows and set the log file up.
        assertEquals(3, app.getStore().getAllProjects().size());
        assertTrue(app.getStore().getDefaultMode().isEnabled());
        // Only the directory is compared, not the file name.
        assertEquals(app.getFilesDir(), new File(App.getLogPath()).getParentFile());

        TextView title = activity.findViewById(R.id.textView);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        // The views are checked only for visibility; no layout or clicks happen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.defaultButton).getVisibility());
        ListView list = activity.findViewById(R.id.projectsListView);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}

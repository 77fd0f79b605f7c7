/*
 * Boots the app as a device would and saves a picture of its main screen. StartActivity is built
 * and set up, and the main looper is drained. The profile list is then filled from the store by
 * hand, and the whole window is drawn into a bitmap that is written out as a PNG file.
 */
package ru.zalleno.vibro.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.activities.StartActivity;

/**
 * The app's start on the Robolectric host: App and StartActivity come up from the manifest as
 * Android starts them, and the main screen is drawn to target/main-screen.png. Not a test; run it
 * by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Drains work that was posted to the main looper while the activity was starting.
        shadowOf(Looper.getMainLooper()).idle();

        // The package's integrity check stops the list load here; the rows are filled as
        // LoadProjectsTask.onPostExecute fills them.
        ProjectsListFragment fragment = (ProjectsListFragment) activity.getFragmentManager()
                .findFragmentByTag("ProjectsListFragment");
        fragment.projects.addAll(App.getInstance().getStore().getAllProjects());
        fragment.projectsAdapter.notifyDataSetChanged();
        // Idling again lets the adapter change lay out the new rows before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen drawn to " + png.getAbsolutePath());
    }
}

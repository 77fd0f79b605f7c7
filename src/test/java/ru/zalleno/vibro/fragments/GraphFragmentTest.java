/*
 * Checks the week graph by drawing views in native graphics mode and sampling their pixels. Each
 * day bar is drawn into a bitmap, and the pixel at a given hour is compared with the colour
 * expected there. The legend rows under containerLayout are checked for their names and colour
 * swatches. The first test reaches the graph from the main menu with the stored profiles; the
 * second opens it with an Intent carrying a hand-made profile list and default.
 */
package ru.zalleno.vibro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static ru.zalleno.vibro.Profiles.entry;
import static ru.zalleno.vibro.Screens.menu;
import static ru.zalleno.vibro.Screens.open;
import static ru.zalleno.vibro.Screens.start;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.activities.StartActivity;
import ru.zalleno.vibro.custom.ProjectEntry;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphFragmentTest {
    /**
     * CLOUDS is the colour of an empty bar and of the Default marker; COLORS are the profile
     * colours, taken by position in the list.
     */
    private static final int CLOUDS = 0xFFECF0F1;
    private static final int[] COLORS = {0xFFE74C3C, 0xFF3498DB, 0xFF2ECC71};
    /**
     * BARS follow the day digits, so index 0 is the bar for digit 1; the "135" profile fills
     * indices 0, 2 and 4.
     */
    private static final int[] BARS = {R.id.ponBar, R.id.vtorBar, R.id.sredBar, R.id.chetBar,
            R.id.pyatBar, R.id.subBar, R.id.voskrBar};
    private Activity graph;

    @Test
    public void graphFromMainMenuDrawsTheWeekAndListsTheProfiles() {
        StartActivity start = start();
        ProjectsListFragment list = (ProjectsListFragment) start.getFragmentManager()
                .findFragmentByTag("ProjectsListFragment");
        // The list fragment is filled from the store before the graph is opened, so the graph has
        // the three stored profiles to draw.
        list.projects.addAll(App.getInstance().getStore().getAllProjects());
        list.projectsAdapter.notifyDataSetChanged();
        graph = open(menu(start, R.id.action_graph));

        // Night 00-07 every day, Work 08-17 on days 1-5, Evening 22-24 every day.
        assertHour(3.5f, "0000000");
        assertHour(7.5f, "-------");
        // Work is profile index 1 and runs on days 1 to 5 only.
        assertHour(10.5f, "11111--");
        assertHour(20.5f, "-------");
        assertHour(23.5f, "2222222");
        // Markers are laid out two per row, with Default first.
        assertMarkers("Default", CLOUDS, "Night", COLORS[0], "Work", COLORS[1], "Evening", COLORS[2]);
        // The hour labels are drawn beside the bars.
        View hours = ((ViewGroup) graph.findViewById(R.id.ponBar).getParent()).getChildAt(0);
        Bitmap blank = Bitmap.createBitmap(hours.getWidth(), hours.getHeight(), Bitmap.Config.ARGB_8888);
        assertFalse(draw(hours).sameAs(blank));
    }

    @Test
    public void coloursFollowTheListIndexAndDaysFollowTheDigits() {
        ContentValues def = App.getInstance().getStore().getDefaultModeValues();
        // With the default disabled, the legend starts at A rather than Default.
        def.put("enable", 0);
        ArrayList<ProjectEntry> projects = new ArrayList<>();
        projects.add(entry("A", "135", "09:00", "12:00", 1));
        // B is disabled and is copied to pad the list to ten entries, so K is the eleventh
        // profile, at index 10.
        projects.add(entry("B", "1234567", "00:00", "00:00", 0));
        projects.add(entry("C", "2", "00:00", "01:00", 1));
        while (projects.size() < 10) {
            projects.add(projects.get(1));
        }
        // K runs from 13:00 until 00:00 on day 7, and 23:30 on that day is painted in its colour.
        projects.add(entry("K", "7", "13:00", "00:00", 1));
        Intent intent = new Intent().putExtra("fragment", "GraphFragment")
                .putParcelableArrayListExtra("projects_list", projects)
                .putExtra("default_project", new ProjectEntry(def));
        graph = open(intent);

        // C fills day 2 from 00:00 to 01:00, in the colour of its list index, 2.
        assertHour(0.5f, "-2-----");
        assertHour(10.5f, "0-0-0--");
        assertHour(23.5f, "------0");
        // Disabled profiles use up their colours; the 11th profile falls back to the first colour.
        assertMarkers("A", COLORS[0], "C", COLORS[2], "K", COLORS[0], "", 0);
    }

    /** days: each bar's colour at the hour, "-" for the empty bar or a COLORS index. */
    private void assertHour(float hour, String days) {
        for (int day = 0; day < 7; day++) {
            Bitmap bar = draw(graph.findViewById(BARS[day]));
            // The bar is sampled at its middle column, at y = hour × (height / 24) using integer
            // division; for a height of 480, hour 10.5 gives y 210.
            int pixel = bar.getPixel(bar.getWidth() / 2, (int) (hour * (bar.getHeight() / 24)));
            char c = days.charAt(day);
            // Each character is either '-', meaning CLOUDS, or a digit that indexes COLORS.
            assertEquals(days + " " + day, c == '-' ? CLOUDS : COLORS[c - '0'], pixel);
        }
    }

    /**
     * markers alternates name and colour, four values to a row: i / 4 gives the row, and i / 2 % 2
     * chooses the left or right slot. A missing background counts as colour 0.
     */
    private void assertMarkers(Object... markers) {
        ViewGroup rows = graph.findViewById(R.id.containerLayout);
        assertEquals(markers.length / 4, rows.getChildCount());
        int[][] slots = {{R.id.textViewLeft, R.id.imageViewLeft}, {R.id.textViewRight, R.id.imageViewRight}};
        for (int i = 0; i < markers.length; i += 2) {
            View row = rows.getChildAt(i / 4);
            int[] slot = slots[i / 2 % 2];
            assertEquals(markers[i], ((TextView) row.findViewById(slot[0])).getText().toString());
            ColorDrawable color = (ColorDrawable) row.findViewById(slot[1]).getBackground();
            assertEquals(markers[i + 1], color == null ? 0 : color.getColor());
        }
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

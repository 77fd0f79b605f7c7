/*
 * Hosts a single fragment under a toolbar, with the fragment chosen by a string tag carried in the
 * launching intent's "fragment" extra. launch writes that tag into the caller's bundle and starts
 * the activity with the whole bundle as extras. onCreate reads the tag back and looks for a
 * fragment already registered under it. If none is found, it creates the matching fragment, passes
 * it every intent extra as arguments and adds it under the same tag. Hosted fragments can set a
 * subtitle on the toolbar through the StringCallback method onResult.
 */
package ru.zalleno.vibro.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.contracts.StringCallback;
import ru.zalleno.vibro.fragments.AboutFragment;
import ru.zalleno.vibro.fragments.BackupFragment;
import ru.zalleno.vibro.fragments.GraphFragment;
import ru.zalleno.vibro.fragments.LogFragment;
import ru.zalleno.vibro.fragments.DailyNotesFragment;
import ru.zalleno.vibro.fragments.SettingsFragment;

public class CustomFragmentLoaderActivity
        extends AppCompatActivity
        implements StringCallback {

    private Toolbar toolbar;
    private Fragment fragment;

    /**
     * Writes the "fragment" key into the supplied bundle, so the caller's bundle is changed and
     * must not be null; all other keys in it reach the fragment as arguments.
     */
    public static void launch(Activity activity, Bundle bundle, String fragmentName) {
        bundle.putString("fragment", fragmentName);
        activity.startActivity(new Intent(activity, CustomFragmentLoaderActivity.class).putExtras(bundle));
    }

    public static void launchFragment(Activity activity, String fragmentName) {
        launch(activity, new Bundle(), fragmentName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so that the custom TextView inside the toolbar, filled by
        // onResult, is the only visible text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String tag = getIntent().getStringExtra("fragment");
        FragmentManager fragmentManager = getFragmentManager();
        // After a configuration change the FragmentManager has already restored the fragment under
        // this tag; finding it here prevents a second copy from being added.
        fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            if ("BackupRestoreFragment".equals(tag)) {
                fragment = new BackupFragment();
            } else if ("LogFragment".equals(tag)) {
                // The mapping is by tag string, not class name: "LogFragment" opens DailyNotesFragment,
                // while "DebugFragment" opens LogFragment.
                fragment = new DailyNotesFragment();
            } else if ("GraphFragment".equals(tag)) {
                fragment = new GraphFragment();
            } else if ("AboutFragment".equals(tag)) {
                fragment = new AboutFragment();
            } else if ("DebugFragment".equals(tag)) {
                fragment = new LogFragment();
            } else if ("SettingsFragment".equals(tag)) {
                fragment = new SettingsFragment();
            }
            // The arguments include the "fragment" tag itself along with any keys the caller put
            // into the bundle.
            fragment.setArguments(getIntent().getExtras());

            // The fragment is registered under the same tag it was looked up by, which lets the
            // lookup above find it when the activity is recreated.
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment, tag)
                    .commit();
        }
    }

    @Override
    public void onResult(String subtitle) {
        // Looks up the TextView inside the toolbar set in onCreate, so this only works after
        // onCreate has run.
        TextView subtitleText = (TextView) toolbar.findViewById(R.id.textView);
        subtitleText.setText(subtitle);
    }

}

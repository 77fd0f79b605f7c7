// Stand-in for the support library's ActionBar (android.support.v7.app.a): hands each call to the
// framework's android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Title. */
    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }

    /** Show the title. */
    public void e(boolean show) {
        actionBar.setDisplayShowTitleEnabled(show);
    }

    /** Show home as up. */
    public void d(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Home button enabled. */
    public void f(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}

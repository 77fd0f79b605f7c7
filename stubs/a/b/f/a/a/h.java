// Stand-in for the support library's ResourcesCompat (a.b.f.a.a.h): drawables and colours from the
// framework Resources with a theme.
package a.b.f.a.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class h {

    /** A drawable. */
    public static Drawable b(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }

    /** A colour. */
    public static int a(Resources res, int id, Resources.Theme theme) {
        return res.getColor(id, theme);
    }
}

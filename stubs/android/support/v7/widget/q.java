// Stand-in for the support library's AppCompatButton (android.support.v7.widget.q): the framework's
// android.widget.Button.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class q extends Button {

    public q(Context context) {
        super(context);
    }

    public q(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

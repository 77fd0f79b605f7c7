/*
 * A button with an UNKNOWN, ON or OFF state, each shown as its own background drawable taken from
 * XML attributes. Every click advances the state in enum order, swaps the background, then
 * notifies the registered listener. setState changes the state and background without notifying
 * the listener.
 */
package ru.zalleno.vibro.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.Styleables;

public class ThreeStateButton extends AppCompatButton {

    private State state = State.UNKNOWN;
    private OnStateChangeListener changeListener;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private Drawable unknownDrawable;

    public ThreeStateButton(Context context) {
        super(context);
    }

    public ThreeStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initialState is read as an enum ordinal and defaults to UNKNOWN. If any read throws, the
        // exception is printed, the drawables not yet read stay null, and the array is still
        // recycled.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.ThreeStateButton);
        try {
            state = State.values()[attributes.getInteger(R.styleable.ThreeStateButton_initialState, State.UNKNOWN.ordinal())];
            unknownDrawable = attributes.getDrawable(R.styleable.ThreeStateButton_drawableUnknown);
            onDrawable = attributes.getDrawable(R.styleable.ThreeStateButton_drawableOn);
            offDrawable = attributes.getDrawable(R.styleable.ThreeStateButton_drawableOff);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            attributes.recycle();
        }
        // Applied here so the initial state shows before any click.
        updateBackground();
    }

    private void cycleState() {
        // Wraps from the last constant back to the first: UNKNOWN → ON → OFF → UNKNOWN. Reordering
        // the enum changes this cycle and the meaning of stored initialState ordinals.
        if (state.ordinal() == State.values().length - 1) {
            state = State.values()[0];
        } else {
            state = State.values()[state.ordinal() + 1];
        }
    }

    private void updateBackground() {
        // UNKNOWN matches no case in the switch and keeps this default.
        Drawable curDrawable = unknownDrawable;
        switch (state) {
            case OFF:
                curDrawable = offDrawable;
                break;
            case ON:
                curDrawable = onDrawable;
                break;
        }
        setBackground(curDrawable);
    }

    public enum State {
        UNKNOWN,
        ON,
        OFF,
    }

    public State getState() {
        return state;
    }

    @Override
    public boolean performClick() {
        // Runs the normal click handling first, so any OnClickListener still sees the old state.
        super.performClick();
        cycleState();
        updateBackground();
        if (changeListener != null) {
            changeListener.onStateChanged(this, state);
        }
        // Always reports the click as handled.
        return true;
    }

    public void setChangeListener(OnStateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setState(State state) {
        this.state = state;
        updateBackground();
    }

    public interface OnStateChangeListener {
        void onStateChanged(ThreeStateButton btn, State state);
    }
}

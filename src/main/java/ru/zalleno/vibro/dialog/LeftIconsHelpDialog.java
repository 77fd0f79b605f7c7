/*
 * Shows a help layout with a media volume checkbox, a range bar and an animated arrow. The
 * checkbox toggles the bar through MediaVolumeCheckListener, which reaches mediaVolumeBar through
 * this instance, so that field must be set in onCreateDialog before any toggle. OK goes to
 * LeftIconsConfirmListener, which turns this dialog off for later range changes.
 */
package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appyvet.rangebar.RangeBar;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.service.AudioUtils;

public class LeftIconsHelpDialog extends BaseDialogFragment {
    private MaterialDialog.SingleButtonCallback confirmListener = new LeftIconsConfirmListener(this);
    private CompoundButton.OnCheckedChangeListener toggleListener = new MediaVolumeCheckListener(this);

    protected RangeBar mediaVolumeBar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.left_icons_help_dialog, true)
                .positiveText(android.R.string.ok)
                .onAny(confirmListener);

        MaterialDialog dialog = builder.build();
        View root = dialog.getCustomView();

                 ((CheckBox) root.findViewById(R.id.enableMediaVolumeCheckBox)).setOnCheckedChangeListener(toggleListener);
            // Assigned here so MediaVolumeCheckListener can enable or disable the bar that belongs
            // to the current dialog's view.
            mediaVolumeBar = (RangeBar) root.findViewById(R.id.mediaVolumeRangeBar);
        final ImageView arrow = (ImageView) root.findViewById(R.id.arrow);

        mediaVolumeBar.setEnabled(true);
        mediaVolumeBar.setSeekPinByValue(0);
        // The bar starts enabled at pin value 0, and its ticks end at the music stream's maximum
        // volume as reported by AudioUtils.
        mediaVolumeBar.setTickEnd(AudioUtils.getMaxVolume(getActivity(), AudioManager.STREAM_MUSIC));

        Drawable drawable = arrow.getDrawable();
        // Only an Animatable drawable is started; any other drawable is shown as a static image.
        if (drawable instanceof Animatable) ((Animatable)drawable).start();

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is destroyed on rotation.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }
}

// Stand-in for the material-dialogs library's dialog: an android.app.Dialog whose content
// (title, message, custom view or list, and a row of buttons) is built by hand from its builder.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ids inside the content: title android.R.id.title, message android.R.id.message, list
 * android.R.id.list, buttons android.R.id.button1 (positive), button2 (negative), button3
 * (neutral).
 */
public class MaterialDialog extends Dialog {

    /** A button callback: called with the button pressed. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** A list-item callback: called with the row's view, index and text. */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /** A button callback whose onPositive() runs on the positive button. */
    public abstract static class ButtonCallback {
        /**
         * Only onPositive exists and only it is called, unlike the library's ButtonCallback, which
         * also has onNegative, onNeutral and onAny.
         */
        public void onPositive(MaterialDialog dialog) {
        }
    }

    private final Builder builder;
    private final TextView titleView;
    private View customView;
    private ArrayAdapter<CharSequence> adapter;

    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            buttonClicked(id == android.R.id.button1 ? DialogAction.POSITIVE
                    : id == android.R.id.button2 ? DialogAction.NEGATIVE : DialogAction.NEUTRAL);
        }
    };

    MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(20), dp(24), dp(8));

        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(0, 0, 0, dp(12));
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setTitle(builder.title);

        // The body takes the room left by the title and buttons, shrinking when it is too tall.
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        root.addView(body, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        if (builder.progress) {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            body.addView(progressBar, params);
        }

        if (builder.content != null) {
            TextView messageView = new TextView(context);
            messageView.setId(android.R.id.message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            messageView.setText(builder.content);
            body.addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (builder.customLayout != 0) {
            ViewGroup holder = builder.wrapInScrollView ? new ScrollView(context) : body;
            customView = LayoutInflater.from(context).inflate(builder.customLayout, holder, false);
            holder.addView(customView);
            if (holder != body) {
                body.addView(holder, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        if (builder.items != null) {
            adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1,
                    new ArrayList<CharSequence>(Arrays.asList(builder.items)));
            ListView listView = new ListView(context);
            listView.setId(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClicked(view, position);
                }
            });
            body.addView(listView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (builder.positiveText != null || builder.negativeText != null
                || builder.neutralText != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            addButton(buttons, android.R.id.button3, builder.neutralText, builder.neutralColor);
            addButton(buttons, android.R.id.button2, builder.negativeText, null);
            addButton(buttons, android.R.id.button1, builder.positiveText, builder.positiveColor);
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(root);
        setCancelable(builder.cancelable);
    }

    private void addButton(LinearLayout row, int id, CharSequence text, Integer color) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setId(id);
        button.setText(text);
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener(buttonListener);
        row.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void buttonClicked(DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            if (builder.buttonCallback != null) {
                builder.buttonCallback.onPositive(this);
            }
            if (builder.positiveCallback != null) {
                builder.positiveCallback.onClick(this, which);
            }
        } else if (which == DialogAction.NEUTRAL && builder.neutralCallback != null) {
            builder.neutralCallback.onClick(this, which);
        }
        if (builder.anyCallback != null) {
            builder.anyCallback.onClick(this, which);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private void itemClicked(View view, int position) {
        if (builder.itemCallback != null) {
            builder.itemCallback.onSelection(this, view, position, adapter.getItem(position));
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // As wide as the screen allows, like the library's dialogs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The custom view inflated from the builder's layout, or null. */
    public View getCustomView() {
        return customView;
    }

    /** Replaces the list's items. */
    public void setItems(CharSequence[] items) {
        adapter.clear();
        adapter.addAll(items);
    }

    /** The builder; every setter returns it. */
    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        Integer positiveColor;
        Integer neutralColor;
        int customLayout;
        boolean wrapInScrollView;
        CharSequence[] items;
        ListCallback itemCallback;
        ButtonCallback buttonCallback;
        SingleButtonCallback anyCallback;
        SingleButtonCallback positiveCallback;
        SingleButtonCallback neutralCallback;
        boolean autoDismiss = true;
        boolean cancelable = true;
        boolean progress;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** Content text from a string resource. */
        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder neutralColor(int color) {
            neutralColor = color;
            return this;
        }

        /** Custom view from a layout, wrapped in a ScrollView when wrapInScrollView is true. */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customLayout = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            itemCallback = callback;
            return this;
        }

        /** Button callback: onPositive() on the positive button. */
        public Builder callback(ButtonCallback callback) {
            buttonCallback = callback;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            anyCallback = callback;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            neutralCallback = callback;
            return this;
        }

        /** When false, buttons and list rows do not dismiss the dialog; callbacks do it. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Shows a progress spinner; only the indeterminate form is used, so max is ignored. */
        public Builder progress(boolean indeterminate, int max) {
            // The indeterminate flag is ignored as well: false still shows a spinner, unlike the
            // library, which then shows a determinate bar up to max.
            progress = true;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}

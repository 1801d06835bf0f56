/*
 * Builder gathers the settings, and build hands that same builder object to a new sheet. show adds
 * the fragment, and onCreateDialog then wraps createView's rows in a borderless window pinned to
 * the bottom. Each close path funnels into reportDismiss, and the dismissReported flag keeps
 * onDismiss to a single call whichever path comes first.
 */
package com.draneren.safariwebbrowser;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An iOS style action sheet at the bottom of the screen: the title, one button per label and a
 * separate cancel button. A button tap reports its index and closes the sheet. Every close, by a
 * button, the cancel button, back or a touch outside, reports onDismiss once.
 */
public class ActionSheet extends DialogFragment {
    /**
     * Colour of the one-pixel rules that line() draws between rows of the first group.
     */
    private static final int DIVIDER = Color.rgb(219, 219, 223);

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onButtonClicked(ActionSheet actionSheet, int index);
    }

    private Builder builder;
    /**
     * Set by the first reportDismiss and never cleared, so later closes of the same instance stay
     * silent.
     */
    private boolean dismissReported;

    /**
     * Every sheet uses the same fragment tag.
     */
    public void show(FragmentManager manager) {
        show(manager, "ActionSheet");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads builder straight away, and only Builder.build sets it.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createView());
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        // The window itself is transparent, so only the rounded white groups show, spanning the
        // full width at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        return dialog;
    }

    private View createView() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Side and bottom margins only; the top edge sits against the content above.
        root.setPadding(dp(8), 0, dp(8), dp(8));

        LinearLayout group = group();
        // A null title adds no row and no divider.
        if (builder.title != null) {
            TextView title = text(builder.title, builder.titleTextSize, builder.titleColor);
            title.setPadding(dp(16), dp(14), dp(16), dp(14));
            group.addView(title);
        }
        if (builder.otherLabels != null) {
            for (int i = 0; i < builder.otherLabels.length; i++) {
                // A divider goes before every row except the group's first. For example, a title
                // and two labels give title, rule, button 0, rule, button 1.
                if (group.getChildCount() > 0)
                    group.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                // Copied into a final local so the click listener keeps this row's index.
                final int index = i;
                // The colours may be null or shorter than the labels, and rows without a colour
                // are black. With three labels and one colour, buttons 1 and 2 are black.
                int color = builder.otherColors != null && i < builder.otherColors.length ? builder.otherColors[i] : Color.BLACK;
                TextView button = text(builder.otherLabels[i], 18, color);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // onButtonClicked always comes before onDismiss(false).
                        if (builder.listener != null) builder.listener.onButtonClicked(ActionSheet.this, index);
                        close(false);
                    }
                });
                group.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
            }
        }
        // The first group is added even when it has no rows.
        root.addView(group);

        // With no cancel label there is no cancel button, though back and a touch outside can
        // still cancel.
        if (builder.cancelLabel != null) {
            LinearLayout cancelGroup = group();
            TextView cancel = text(builder.cancelLabel, 18, builder.cancelColor);
            cancel.setTypeface(Typeface.DEFAULT_BOLD);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel never calls onButtonClicked; it reports onDismiss(true) only.
                    close(true);
                }
            });
            cancelGroup.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(8);
            root.addView(cancelGroup, params);
        }
        return root;
    }

    private void close(boolean isCancel) {
        // dismiss() does not go through onCancel, so the dismissal is reported here directly.
        dismiss();
        reportDismiss(isCancel);
    }

    /**
     * Back and a touch outside cancel the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back and outside touches arrive through cancel, so they report isCancel as true.
        reportDismiss(true);
    }

    private void reportDismiss(boolean isCancel) {
        // Guards against reporting the same sheet twice.
        if (dismissReported) return;
        dismissReported = true;
        if (builder.listener != null) builder.listener.onDismiss(this, isCancel);
    }

    private LinearLayout group() {
        LinearLayout group = new LinearLayout(getActivity());
        group.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Gives both groups their rounded card look.
        background.setCornerRadius(dp(13));
        group.setBackground(background);
        return group;
    }

    private TextView text(String value, int sp, int color) {
        TextView textView = new TextView(getActivity());
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private View line() {
        View line = new View(getActivity());
        line.setBackgroundColor(DIVIDER);
        return line;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; at density 2.75, dp(8) = 8 × 2.75 + 0.5 = 22.5, which
        // truncates to 22.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Defaults are a grey 13sp title, a red cancel label and cancelling on an outside touch.
     * Setters return this for chaining. build shares the builder rather than copying it, so
     * setters called before the dialog is created still apply to that sheet.
     */
    public static class Builder {
        private String title;
        private int titleColor = Color.GRAY;
        private int titleTextSize = 13;
        private String[] otherLabels;
        private int[] otherColors;
        private String cancelLabel;
        private int cancelColor = Color.RED;
        private boolean cancelableOnTouchOutside = true;
        private ActionSheetListener listener;

        public Builder setTitle(String title, int color) {
            this.title = title;
            this.titleColor = color;
            return this;
        }

        public Builder setTitleTextSize(int sp) {
            this.titleTextSize = sp;
            return this;
        }

        /**
         * Labels and colours are paired by index; only the labels decide how many buttons appear.
         */
        public Builder setOtherBtn(String[] labels, int[] colors) {
            this.otherLabels = labels;
            this.otherColors = colors;
            return this;
        }

        public Builder setCancelBtn(String label, int color) {
            this.cancelLabel = label;
            this.cancelColor = color;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setActionSheetListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet build() {
            ActionSheet sheet = new ActionSheet();
            sheet.builder = this;
            return sheet;
        }
    }
}

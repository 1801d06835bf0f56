/*
 * Builds the whole alert in the constructor from the builder's fields. The content is a white,
 * rounded vertical column: a bold title, an optional subtitle, a hairline divider, and a row of
 * two equal-width 44 dp buttons split by a vertical divider. The window itself is made transparent
 * and fixed at 270 dp wide, so only the rounded column is seen. The dialog is only constructed
 * here; showing and dismissing it are left to the caller and the click listeners.
 */
package com.draneren.safariwebbrowser;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred iOS style alert: the title, the subtitle when there is one, and the negative and
 * positive buttons side by side. A button only calls its listener, which decides whether to
 * dismiss the dialog.
 */
public class iOSDialog extends Dialog {
    private static final int BLUE = Color.rgb(0, 122, 255);
    private static final int DIVIDER = Color.rgb(219, 219, 223);

    iOSDialog(iOSDialogBuilder builder) {
        super(builder.context);
        // The no-title feature has to be requested before setContentView, which comes later in
        // this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(14));
        root.setBackground(background);

        TextView title = text(builder.title, 17, Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(dp(16), dp(20), dp(16), 0);
        root.addView(title);

        // TextUtils.isEmpty treats null and "" alike, so a subtitle that was never set adds no
        // view and no padding.
        if (!TextUtils.isEmpty(builder.subtitle)) {
            TextView subtitle = text(builder.subtitle, 13, Color.BLACK);
            subtitle.setPadding(dp(16), dp(4), dp(16), 0);
            root.addView(subtitle);
        }

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.topMargin = dp(20);
        root.addView(line(), lineParams);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons have width 0 and weight 1, so they split the row evenly. The negative
        // button is always on the left.
        buttons.addView(button(builder.negativeLabel, false, builder.negativeListener),
                new LinearLayout.LayoutParams(0, dp(44), 1));
        // A 1 px wide view stretched to the row's height draws the vertical divider between the
        // buttons.
        buttons.addView(line(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(button(builder.positiveLabel, builder.boldPositiveLabel, builder.positiveListener),
                new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons);

        setContentView(root);
        // The transparent window background leaves only the rounded column visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(dp(270), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView text(String value, int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Each button is a blue TextView, bold only when asked. A null listener makes a tap do
     * nothing, and the dialog stays open unless the listener dismisses it.
     */
    private TextView button(String label, boolean bold, final iOSDialogClickListener listener) {
        TextView button = text(label, 17, BLUE);
        if (bold) button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onClick(iOSDialog.this);
            }
        });
        return button;
    }

    private View line() {
        View line = new View(getContext());
        line.setBackgroundColor(DIVIDER);
        return line;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. At density 2.75, 14 dp gives 38.5 +
     * 0.5 = 39 px.
     */
    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

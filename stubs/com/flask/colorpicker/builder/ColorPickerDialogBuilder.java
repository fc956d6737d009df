/*
 * Stand-in for the flask colour picker's ColorPickerDialogBuilder: builds an AlertDialog showing a
 * grid of colour swatches (density hues, evenly spaced, in three rows: light, full, dark). Tapping
 * a swatch selects it (it is scaled up and outlined); the positive button reports the selection.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    /** Saturation and value of each swatch row. */
    private static final float[][] ROWS = {
            {0.35f, 1f},  // light
            {1f, 1f},     // full
            {1f, 0.55f},  // dark
    };

    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private int density = 10;
    private OnColorSelectedListener colorSelectedListener;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private int selectedColor;
    private View selectedSwatch;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** Accepted for compatibility; the stand-in always shows a swatch grid. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /** Number of hues per row. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text,
                                                      ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text,
                                                      DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        selectedColor = initialColor;
        selectedSwatch = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setView(buildGrid());
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, selectedColor,
                                new Integer[]{selectedColor});
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    private int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private LinearLayout buildGrid() {
        int hues = Math.max(1, density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(dp(16), dp(12), dp(16), dp(12));

        for (float[] row : ROWS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < hues; i++) {
                float hue = 360f * i / hues;
                int color = Color.HSVToColor(new float[]{hue, row[0], row[1]});
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(32), 1f);
                lp.setMargins(dp(2), dp(2), dp(2), dp(2));
                line.addView(makeSwatch(color), lp);
            }
            grid.addView(line, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return grid;
    }

    private View makeSwatch(final int color) {
        final View swatch = new View(context);
        swatch.setBackgroundColor(color);
        swatch.setClickable(true);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(swatch, color);
                if (colorSelectedListener != null) {
                    colorSelectedListener.onColorSelected(color);
                }
            }
        });
        // Only a swatch exactly equal to initialColor is marked; if none is, nothing is marked,
        // yet the positive button still reports initialColor until a swatch is tapped.
        if (color == initialColor && selectedSwatch == null) {
            select(swatch, color);
        }
        return swatch;
    }

    /** Makes the swatch the selected one: unmarks the previous one and marks this one. */
    private void select(View swatch, int color) {
        if (selectedSwatch != null) {
            selectedSwatch.setScaleX(1f);
            selectedSwatch.setScaleY(1f);
            selectedSwatch.setForeground(null);
        }
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(dp(3), Color.BLACK);
        swatch.setForeground(border);
        swatch.setScaleX(1.2f);
        swatch.setScaleY(1.2f);
        selectedSwatch = swatch;
        selectedColor = color;
    }
}

/* Stand-in for the flask colour picker's ColorPickerClickListener: the dialog's positive button callback with the chosen colour. */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}

/* Stand-in for the flask colour picker's OnColorSelectedListener: told each time a colour is picked in the dialog. */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}

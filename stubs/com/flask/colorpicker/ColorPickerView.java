/* Stand-in for the flask colour picker's ColorPickerView: only carries the wheel type enum (the stand-in dialog shows a swatch grid instead of a wheel). */
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}

/*
 * Declares a single callback, removeBorder, that takes and returns nothing.
 */
package special.app.womanfancysareesphotosuit.Interface;

public interface OnTouch {
    void removeBorder();
}

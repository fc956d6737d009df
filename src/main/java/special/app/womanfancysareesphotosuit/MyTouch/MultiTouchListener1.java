package special.app.womanfancysareesphotosuit.MyTouch;

/**
 * The suit's touch listener; it moves, scales and turns the same way as the photo's.
 */
public class MultiTouchListener1 extends MultiTouchListener {
}

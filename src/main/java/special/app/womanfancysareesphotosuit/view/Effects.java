/*
 * Every effect either clears the filter or builds a ColorMatrix and sets it through one of the
 * apply overloads. Each output channel of R, G, B and A is a weighted sum of the four inputs plus
 * an offset, clamped to 0..255. setColorFilter replaces the earlier filter, so effects never
 * stack: calling one after another leaves only the last.
 */
package special.app.womanfancysareesphotosuit.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for an ImageView, each a colour filter made from a 4x5 ColorMatrix.
 */
public class Effects {

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance in all three channels.
        matrix.setSaturation(0);
        apply(imageView, matrix);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView imageView) {
        // Bright colours overflow and clamp: white gives 1.351 × 255 ≈ 345 for red, so red ends at
        // 255.
        apply(imageView, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Invert. */
    public static void applyEffect4(ImageView imageView) {
        // Each channel becomes 255 minus itself, e.g. 200 becomes 55; alpha is kept.
        apply(imageView, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /** Warm. */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, scale(1.2f, 1.0f, 0.8f, 0));
    }

    /** Cool. */
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, scale(0.8f, 1.0f, 1.25f, 0));
    }

    /** Vivid: more saturation. */
    public static void applyEffect7(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        // Values above 1 push colours further from grey.
        matrix.setSaturation(2f);
        apply(imageView, matrix);
    }

    /** Faded: half saturation, lifted blacks. */
    public static void applyEffect9(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.5f);
        // postConcat applies the scale after the saturation step, so black ends at 40 and white at
        // 0.8 × 255 + 40 = 244.
        matrix.postConcat(new ColorMatrix(scale(0.8f, 0.8f, 0.8f, 40)));
        apply(imageView, matrix);
    }

    /** Red and blue swapped. */
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Green tint. */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, scale(0.7f, 1.3f, 0.7f, 0));
    }

    /** Bright. */
    public static void applyEffect14(ImageView imageView) {
        // 60 is added to each channel, e.g. 200 becomes 260 and clamps to 255.
        apply(imageView, scale(1f, 1f, 1f, 60));
    }

    /** Dark. */
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, scale(0.6f, 0.6f, 0.6f, 0));
    }

    /** Rose. */
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, scale(1.3f, 0.8f, 1.1f, 10));
    }

    /** Gold: a warm sepia, brighter. */
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, new float[]{
                0.5f, 0.8f, 0.2f, 0, 30,
                0.4f, 0.7f, 0.2f, 0, 10,
                0.1f, 0.3f, 0.1f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Red only, as shades of red. */
    public static void applyEffect18(ImageView imageView) {
        // Red gets the pixel's luminance; green and blue become 0.
        apply(imageView, new float[]{
                0.3f, 0.59f, 0.11f, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Blue grey. */
    public static void applyEffect19(ImageView imageView) {
        // Every row sums R, G and B with the same weights, at most 0.7 of white, then adds 0, 10
        // and 60, so greys lean to blue.
        apply(imageView, new float[]{
                0.2f, 0.4f, 0.1f, 0, 0,
                0.2f, 0.4f, 0.1f, 0, 10,
                0.2f, 0.4f, 0.1f, 0, 60,
                0, 0, 0, 1, 0});
    }

    /** Purple tint. */
    public static void applyEffect20(ImageView imageView) {
        apply(imageView, scale(1.1f, 0.7f, 1.3f, 0));
    }

    /** High contrast. */
    public static void applyEffect21(ImageView imageView) {
        // 128 becomes 130; 50 becomes -10 and clamps to 0; 200 becomes 260 and clamps to 255.
        apply(imageView, scale(1.8f, 1.8f, 1.8f, -100));
    }

    /** Green and blue swapped, in cyan tones. */
    public static void applyEffect22(ImageView imageView) {
        // Red is halved, green takes the old blue and blue takes the old green.
        apply(imageView, new float[]{
                0.5f, 0, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Scales R, G and B by their factors and adds one offset to each; alpha is kept.
     */
    private static float[] scale(float r, float g, float b, float offset) {
        return new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0};
    }

    private static void apply(ImageView imageView, float[] matrix) {
        // The array is read as a row-major 4x5 matrix, so it must hold 20 values.
        apply(imageView, new ColorMatrix(matrix));
    }

    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}

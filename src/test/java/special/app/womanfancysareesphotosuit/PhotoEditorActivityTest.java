/*
 * Exercises the photo editor's tool panels in Robolectric, starting every test from a fresh bitmap
 * preset in Globals.selectedBitmap. Most tests open a panel through tool(), which clicks the tool
 * icon and asserts that its panel became visible. They then drive the panel's list, seek bars or
 * dialog and judge the result by reading pixels of the photo, the sticker layer or a drawn view.
 * Stickers are told apart by the red delete control, whose presence marks the one in edit.
 */
package special.app.womanfancysareesphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import special.app.womanfancysareesphotosuit.activity.PhotoEditorActivity;
import special.app.womanfancysareesphotosuit.other.Globals;
import special.app.womanfancysareesphotosuit.view.HorizontalListView;
import special.app.womanfancysareesphotosuit.view.StickerView;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {
    private PhotoEditorActivity editor;
    private ImageView photo;

    @Before
    public void setUp() {
        Globals.selectedBitmap = Ui.solid(300, 300, Ui.PHOTO);
        editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        Ui.idle();
        photo = editor.findViewById(R.id.iv_img);
    }

    /**
     * Clicks the tool, asserts its panel is visible and returns that panel, so the caller can
     * later check that it was hidden.
     */
    private View tool(int id, int panel) {
        editor.findViewById(id).performClick();
        Ui.idle();
        assertEquals(View.VISIBLE, editor.findViewById(panel).getVisibility());
        return editor.findViewById(panel);
    }

    @Test
    public void effectsChangePhotoAndFirstRestoresIt() {
        tool(R.id.iv_effect, R.id.ll_effect);
        HorizontalListView list = editor.findViewById(R.id.hlv_effect);
        HashSet<Integer> previews = new HashSet<>();
        // Each of the 18 effect rows is inflated outside the list and laid out at 70x70 so its
        // preview can be sampled; a set holding 18 distinct centre colours means no two previews
        // look alike.
        for (int i = 0; i < 18; i++) {
            View item = list.getAdapter().getView(i, null, list);
            item.measure(View.MeasureSpec.makeMeasureSpec(70, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(70, View.MeasureSpec.EXACTLY));
            item.layout(0, 0, 70, 70);
            previews.add(Ui.centre(item));
        }
        assertEquals(18, previews.size());
        int before = Ui.centre(photo);
        // Effect 1 is expected to grey the photo, so red equals blue at the centre; effect 0 puts
        // back the original pixels.
        list.performItemClick(null, 1, 1);
        int grey = Ui.centre(photo);
        assertEquals(Color.red(grey), Color.blue(grey));
        list.performItemClick(null, 0, 0);
        assertEquals(Ui.hex(before), Ui.hex(Ui.centre(photo)));
    }

    @Test
    public void stickersTakeTheEditBorderInTurnAndDelete() {
        tool(R.id.iv_sticker, R.id.ll_sticker);
        HorizontalListView list = editor.findViewById(R.id.hlv_sticker);
        // 66 stickers are offered; item 6 is added twice, so two stickers lie on top of each other
        // at the same spot.
        assertEquals(66, list.getAdapter().getCount());
        FrameLayout stickers = editor.findViewById(R.id.fl_sticker);
        list.performItemClick(null, 6, 6);
        list.performItemClick(null, 6, 6);
        Ui.idle();
        assertEquals(2, stickers.getChildCount());
        // (x, y) is the shared top-left corner of both 128 px stickers centred in the layer; for
        // example, a 400 px wide layer gives x = (400 - 128) / 2 = 136.
        int x = (stickers.getWidth() - 128) / 2, y = (stickers.getHeight() - 128) / 2;
        // The newer sticker is on top: dragging its middle moves it 150 px right.
        Ui.drag(stickers, x + 64, y + 64, x + 214, y + 64);
        // After the drag the moved sticker at x + 150 carries the delete control and the first one
        // does not, so only the sticker last touched is in edit.
        assertTrue(deleteControlAt(stickers, x + 150, y));
        assertFalse(deleteControlAt(stickers, x, y));
        // x + 20 lies inside the first sticker only, because the moved one now starts at x + 150,
        // so this tap hands the edit border back to the first.
        Ui.tap(stickers, x + 20, y + 64);
        assertTrue(deleteControlAt(stickers, x, y));
        assertFalse(deleteControlAt(stickers, x + 150, y));
        // Dragging the resize control of the first sticker twice as far from its middle doubles it.
        Ui.drag(stickers, x + 128, y + 128, x + 192, y + 192);
        assertTrue(deleteControlAt(stickers, x - 64, y - 64));
        // Clicking the main frame takes every sticker out of edit, so no delete control is drawn.
        editor.findViewById(R.id.main_frm).performClick();
        assertFalse(deleteControlAt(stickers, x - 64, y - 64));
        // The first tap selects the enlarged sticker again through its middle; the second hits its
        // delete control and removes it, leaving one child.
        Ui.tap(stickers, x + 64, y + 64);
        Ui.tap(stickers, x - 64, y - 64);
        assertEquals(1, stickers.getChildCount());
    }

    /** The red delete control is drawn on a sticker's top left corner while it is in edit. */
    private static boolean deleteControlAt(View stickers, int x, int y) {
        // Probes 8 px right of the given corner along its top edge in a fresh drawing of the whole
        // layer, and needs exactly opaque red there.
        return Ui.draw(stickers).getPixel(x + 8, y) == Color.RED;
    }

    @Test
    public void textDialogBuildsTextSticker() {
        editor.findViewById(R.id.iv_text).performClick();
        Ui.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Done with no text shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        TextView preview = dialog.findViewById(R.id.afltext);
        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());
        ViewGroup options = dialog.findViewById(R.id.rvtext);
        dialog.findViewById(R.id.ivchangecolor).performClick();
        // The colour button fills the shared option list with 20 swatches; the font button below
        // refills the same list with 2 fonts.
        assertEquals(20, options.getChildCount());
        options.getChildAt(2).performClick();
        // Swatch 2 sets the preview's text colour to 0xFFE60012.
        assertEquals(0xFFE60012, preview.getCurrentTextColor());
        dialog.findViewById(R.id.ivchangefont).performClick();
        assertEquals(2, options.getChildCount());
        Typeface before = preview.getTypeface();
        options.getChildAt(0).performClick();
        assertNotEquals(before, preview.getTypeface());
        // The circle button toggles a text shadow: radius 1.6 on the first click and 0 on the
        // second.
        dialog.findViewById(R.id.ivcircle).performClick();
        assertEquals(1.6f, preview.getShadowRadius(), 0.01f);
        dialog.findViewById(R.id.ivcircle).performClick();
        assertEquals(0f, preview.getShadowRadius(), 0.01f);
        // From its starting state the align button steps through left, right, then centre; the
        // mask keeps only the horizontal gravity bits, so vertical bits don't affect the check.
        int[] cycle = {Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL};
        for (int gravity : cycle) {
            dialog.findViewById(R.id.ivalign).performClick();
            assertEquals(gravity, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        Ui.idle();

        RelativeLayout frame = editor.findViewById(R.id.main_frm);
        int children = frame.getChildCount();
        dialog.findViewById(R.id.done).performClick();
        Ui.idle();
        assertFalse(dialog.isShowing());
        // Done with text closes the dialog and appends one StickerView as the frame's last child,
        // and its centre is not fully transparent.
        assertEquals(children + 1, frame.getChildCount());
        assertTrue(frame.getChildAt(children) instanceof StickerView);
        assertTrue(Color.alpha(Ui.centre(frame.getChildAt(children))) > 0);
    }

    @Test
    public void brightnessAndContrastPanelsChangePhoto() {
        View panel = tool(R.id.iv_brightness, R.id.ll_brightness);
        int before = Ui.centre(photo);
        ((SeekBar) editor.findViewById(R.id.seek_bright)).setProgress(250);
        int bright = Ui.centre(photo);
        // Progress 250 is expected to add 125 to the green channel, clipped at 255; for example, a
        // green of 200 would end at 255, not 325.
        assertEquals(Math.min(255, Color.green(before) + 125), Color.green(bright));
        // Done hides the panel and keeps the adjusted pixels.
        editor.findViewById(R.id.done_bright).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Ui.hex(bright), Ui.hex(Ui.centre(photo)));

        panel = tool(R.id.iv_cont, R.id.ll_cont);
        // Progress 50 gives k = 3: 120 -> 3 * 120 - 255 = 105.
        ((SeekBar) editor.findViewById(R.id.seek_cont)).setProgress(50);
        assertEquals(105, Color.green(Ui.centre(photo)), 1);
        editor.findViewById(R.id.close_cont).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void tappedFrameShowsOverPhoto() {
        tool(R.id.iv_frame, R.id.ll_frame);
        HorizontalListView list = editor.findViewById(R.id.hlv_frame);
        // There are three frames; frame 1 draws 0xFFB71C1C 2 px in from the frame view's left
        // edge, halfway down.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        ImageView frame = editor.findViewById(R.id.iv_frm);
        assertEquals(Ui.hex(0xFFB71C1C), Ui.hex(Ui.draw(frame).getPixel(2, frame.getHeight() / 2)));
    }

    @Test
    public void backClosesOpenPanelThenLeaves() {
        View panel = tool(R.id.iv_effect, R.id.ll_effect);
        // The first back only closes the open panel; the back icon then finishes the editor.
        editor.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.iv_back).performClick();
        assertTrue(editor.isFinishing());
    }
}

package special.app.womanfancysareesphotosuit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.other.Globals;

/**
 * Erases the touched pixels of the photo with a round brush. Opened from StartActivity it works on
 * Globals.selectedBitmap and hands the result on to MainActivity; opened by MainActivity's Eraser
 * tool for a result it works on MainActivity.Edit_bit and answers RESULT_OK.
 */
public class EraseActivity extends AppCompatActivity {
    /**
     * Also checked in onActivityResult; only MainActivity is started for a result.
     */
    private static final int REQ_MAIN = 1;

    private ImageView iv_erase;
    private Bitmap eraseBitmap;
    private Canvas eraseCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The last erased point of the current stroke, in bitmap pixels; null before a stroke. */
    private float[] lastPoint;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        Bitmap source = isFromEditor() ? MainActivity.Edit_bit : Globals.selectedBitmap;
        // A mutable ARGB_8888 copy. A Canvas needs a mutable bitmap, CLEAR needs an alpha channel,
        // and the source is untouched until done.
        eraseBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        eraseCanvas = new Canvas(eraseBitmap);
        // CLEAR makes every stroked pixel fully transparent, whatever the paint's colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);

        iv_erase = findViewById(R.id.iv_erase);
        iv_erase.setImageBitmap(eraseBitmap);
        iv_erase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new finger starts a new stroke, so it is not joined to where the last one
                // ended.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    lastPoint = null;
                }
                // The batched points of a move are erased in order, so a fast swipe gives a whole
                // line, not spaced dots.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    erase(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                erase(event.getX(), event.getY());
                iv_erase.invalidate();
                return true;
            }
        });

        findViewById(R.id.btnEraseDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromEditor()) {
                    // Handing back the copy replaces the editor's bitmap instead of changing it.
                    MainActivity.Edit_bit = eraseBitmap;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Globals.selectedBitmap = eraseBitmap;
                    // For a result, so MainActivity's RESULT_OK closes this screen too.
                    startActivityForResult(new Intent(EraseActivity.this, MainActivity.class), REQ_MAIN);
                }
            }
        });
    }

    /**
     * MainActivity's Eraser tool opens this screen for a result; StartActivity does not.
     */
    private boolean isFromEditor() {
        // Non-null only when the caller used startActivityForResult.
        return getCallingActivity() != null;
    }

    /**
     * Clears a round brush stroke from the stroke's last point to a point of the image view,
     * mapped to the bitmap's pixels.
     */
    private void erase(float x, float y) {
        Matrix inverse = new Matrix();
        iv_erase.getImageMatrix().invert(inverse);
        // Touch points include the padding, but the image matrix starts at the content edge, so
        // the padding comes off first.
        float[] point = {x - iv_erase.getPaddingLeft(), y - iv_erase.getPaddingTop()};
        inverse.mapPoints(point);
        // The brush is 40 dp wide on screen. At density 2, with the image shown at half size, 80
        // screen px become 160 bitmap px.
        erasePaint.setStrokeWidth(inverse.mapRadius(40 * getResources().getDisplayMetrics().density));
        if (lastPoint == null) {
            eraseCanvas.drawPoint(point[0], point[1], erasePaint);
        } else {
            // Round caps make the joined segments a smooth stroke.
            eraseCanvas.drawLine(lastPoint[0], lastPoint[1], point[0], point[1], erasePaint);
        }
        lastPoint = point;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MainActivity answers RESULT_OK on its back and after a save: this screen closes too.
        if (requestCode == REQ_MAIN && resultCode == RESULT_OK) {
            finish();
        }
    }
}

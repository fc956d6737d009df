/*
 * Shows the photo from Globals.selectedBitmap in gal_img, with a suit picture in suit_img and a
 * background in background_img. A bottom tool bar switches between a suit list, a background list
 * with a colour picker, and two opacity seek bars. Pinch mode gives suit_img a touch handler, and
 * the eraser opens EraseActivity. Done draws main_frm into a new bitmap, stores it in
 * Globals.selectedBitmap and opens PhotoEditorActivity; when that returns RESULT_OK, this screen
 * also finishes with RESULT_OK. An interstitial ad loads at start behind a progress overlay.
 */
package special.app.womanfancysareesphotosuit.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

import special.app.womanfancysareesphotosuit.MyTouch.MultiTouchListener;
import special.app.womanfancysareesphotosuit.MyTouch.MultiTouchListener1;
import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.adapter.BackgroundAdapter;
import special.app.womanfancysareesphotosuit.adapter.SuitAdapter;
import special.app.womanfancysareesphotosuit.model.BackgroundModel;
import special.app.womanfancysareesphotosuit.other.Globals;
import special.app.womanfancysareesphotosuit.view.HorizontalListView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout main_frm;
    /**
     * Public and static, so its value outlives this instance. onCreate takes it from
     * Globals.selectedBitmap, and every setBitmap call shows whatever it holds at that moment.
     */
    public static Bitmap Edit_bit;
    /**
     * Size of Edit_bit, read once in onCreate. cropBitmap keeps using these values even when it
     * runs again on return from EraseActivity.
     */
    private int width, height;
    private ImageView gal_img, suit_img, background_img;
    private ImageView imgpinch, imgsuit, imgback, imgopacity;
    private TextView txtpinch, txtsuit, txtopacity;
    /**
     * Recomputed from Edit_bit in onCreate and each time EraseActivity returns RESULT_OK.
     */
    private Bitmap croppedBitmap, mirroredBitmap;

    private LinearLayout ll_bottom, ll_suits, ll_Suits, ll_pinch, ll_background, ll_Background, ll_Eraser, ll_Opacity;
    private LinearLayout ll_brightness;
    private Animation anim_bottom_top;
    private HorizontalListView hlv_suits, hlv_background;
    /**
     * Filled once by BackgroundArrayList and SuitArrayList, which only append, so a position from
     * a list view indexes straight into these lists.
     */
    ArrayList<BackgroundModel> backgrlist = new ArrayList<>();
    ArrayList<BackgroundModel> suitlist = new ArrayList<>();
    private ImageView bg_color;
    private RelativeLayout ll_Ad_Progress;

    private ImageView ivBack, ivDone, ivSave;
    private BackgroundAdapter backgroundAdapter;
    private SuitAdapter suitAdapter;
    private SeekBar seek_suit, seek_pic;
    private com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        ll_Ad_Progress = findViewById(R.id.ll_Ad_Progress);
        // The overlay shows while the ad loads. The 5000 ms timer hides it even if neither ad
        // callback fires.
        ll_Ad_Progress.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_Ad_Progress.setVisibility(View.GONE);
            }
        }, 5000);
        showFbFullAd();
        // bindView must run before bindBottom, because setSuitList and setBackground write to
        // suit_img and background_img, which bindView looks up. In the other order those fields
        // are still null.
        bindView();
        bindBottom();

        // If Globals.selectedBitmap is null here, the getWidth call below throws a
        // NullPointerException.
        Edit_bit = Globals.selectedBitmap;
        width = Edit_bit.getWidth();
        height = Edit_bit.getHeight();
        croppedBitmap = cropBitmap();
        mirroredBitmap = mirror(croppedBitmap);
        setBitmap();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows Edit_bit again on every return to this screen, so a new value put into the static
        // field while away appears without a restart.
        setBitmap();
    }

    /**
     * Makes a canvas 80% as wide and 70% as tall as the onCreate size. It draws the whole image
     * scaled into a 90% by 90% rectangle at the top left, so the right and bottom strips of the
     * scaled image are cut off. For 1000×2000, the canvas is 800×1400 and the image is drawn at
     * 900×1800, losing 100 px on the right and 400 px at the bottom.
     */
    private Bitmap cropBitmap() {
        Bitmap result = Bitmap.createBitmap((int) (width * 0.8), (int) (height * 0.7), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(Edit_bit, null, new Rect(0, 0, (int) (width * 0.9), (int) (height * 0.9)), new Paint());
        return result;
    }

    /**
     * preScale(-1, 1) negates x, and createBitmap applies that matrix over the whole source,
     * giving a same-sized left-to-right mirror. Its density is then set to the default of 160 dpi.
     */
    private Bitmap mirror(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        mirrored.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return mirrored;
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK even on a plain back press; the result is set before
        // finish so that it is delivered.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void bindView() {
        main_frm = findViewById(R.id.main_frm);
        // Returning false means the frame never consumes a touch event, so its default touch
        // handling still runs.
        main_frm.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        ivDone = findViewById(R.id.ivDone);
        ivDone.setOnClickListener(this);
        gal_img = findViewById(R.id.gal_img);
        // The photo takes touches from the start through MultiTouchListener. suit_img gets its
        // handler, MultiTouchListener1, only while the pinch tool is active.
        gal_img.setOnTouchListener(new MultiTouchListener());
        suit_img = findViewById(R.id.suit_img);
        background_img = findViewById(R.id.background_img);

        ivBack = findViewById(R.id.ivBack);
        ll_pinch = findViewById(R.id.ll_pinch);
        // Uses the same id as ivDone, so ivSave and ivDone are one view, and both listener calls
        // route to this class's onClick.
        ivSave = findViewById(R.id.ivDone);

        ivBack.setOnClickListener(this);
        ll_pinch.setOnClickListener(this);
        ivSave.setOnClickListener(this);

        ll_Suits = findViewById(R.id.ll_Suits);
        ll_Suits.setOnClickListener(this);
        ll_Background = findViewById(R.id.ll_Background);
        ll_Eraser = findViewById(R.id.ll_Eraser);
        ll_Opacity = findViewById(R.id.ll_Opacity);
        ll_Opacity.setOnClickListener(this);

        ll_Background.setOnClickListener(this);
        ll_Eraser.setOnClickListener(this);

        imgpinch = findViewById(R.id.imgpinch);
        txtpinch = findViewById(R.id.txtpinch);


        imgsuit = findViewById(R.id.imgsuit);
        txtsuit = findViewById(R.id.txtsuit);

        imgback = findViewById(R.id.imgback);
        txtback = findViewById(R.id.txtback);

        imgopacity = findViewById(R.id.imgopacity);
        txtopacity = findViewById(R.id.txtopacity);

        // Every tool label starts white. This call runs last because it needs all four icon and
        // text views, txtback included.
        resetToolColors();
    }

    private TextView txtback;


    private void setBitmap() {
        gal_img.setImageBitmap(Edit_bit);
    }

    private void bindBottom() {
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_suits = findViewById(R.id.ll_suits);
        hlv_suits = findViewById(R.id.hlv_suits);
        // setSuitList and setBackground append to their lists, so this setup must run only once
        // per instance, as onCreate does.
        setSuitList();

        ll_background = findViewById(R.id.ll_background);
        hlv_background = findViewById(R.id.hlv_background);
        bg_color = findViewById(R.id.bg_color);
        bg_color.setOnClickListener(this);
        setBackground();

        ll_brightness = findViewById(R.id.ll_brightness);
        seek_suit = findViewById(R.id.seek_suit);
        seek_Suit_change();

        seek_pic = findViewById(R.id.seek_pic);
        seek_Pic_change();
    }

    private void seek_Suit_change() {
        seek_suit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Since i is an int, this calls ImageView's int setAlpha overload, an image alpha
                // from 0 (clear) to 255 (opaque). That is the same scale as setImageAlpha, used
                // for the photo below.
                suit_img.setAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void seek_Pic_change() {
        seek_pic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only the drawn photo fades; the view and its touch handling stay as they are.
                gal_img.setImageAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setSuitList() {
        // Starts with the first suit shown and no touch handler, matching the tool bar's non-pinch
        // state.
        suit_img.setImageResource(R.drawable.suit1);
        suit_img.setOnTouchListener(null);
        SuitArrayList();
        suitAdapter = new SuitAdapter(this, suitlist);
        hlv_suits.setAdapter(suitAdapter);
        hlv_suits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the chosen position and redrawn so it can mark that item.
                // Then the entry's frame drawable replaces the suit image, with any view
                // background cleared first.
                suitAdapter.selectedPosition(position);
                suitAdapter.notifyDataSetChanged();
                int selectedSuit = suitlist.get(position).getFrame();
                suit_img.setBackground(null);
                suit_img.setImageResource(selectedSuit);
            }
        });
    }

    private void SuitArrayList() {
        suitlist.add(new BackgroundModel(R.drawable.suit1, R.drawable.suit1));
        suitlist.add(new BackgroundModel(R.drawable.suit2, R.drawable.suit2));
        suitlist.add(new BackgroundModel(R.drawable.suit3, R.drawable.suit3));
        suitlist.add(new BackgroundModel(R.drawable.suit4, R.drawable.suit4));
        suitlist.add(new BackgroundModel(R.drawable.suit5, R.drawable.suit5));
        suitlist.add(new BackgroundModel(R.drawable.suit6, R.drawable.suit6));
        suitlist.add(new BackgroundModel(R.drawable.suit7, R.drawable.suit7));
        suitlist.add(new BackgroundModel(R.drawable.suit8, R.drawable.suit8));
        suitlist.add(new BackgroundModel(R.drawable.suit9, R.drawable.suit9));
        suitlist.add(new BackgroundModel(R.drawable.suit10, R.drawable.suit10));
        suitlist.add(new BackgroundModel(R.drawable.suit11, R.drawable.suit11));
        suitlist.add(new BackgroundModel(R.drawable.suit12, R.drawable.suit12));
        suitlist.add(new BackgroundModel(R.drawable.suit13, R.drawable.suit13));
    }

    private void setBackground() {
        // bg_1 is the starting background, the same drawable as list position 1.
        background_img.setBackgroundResource(R.drawable.bg_1);
        BackgroundArrayList();
        backgroundAdapter = new BackgroundAdapter(this, backgrlist);
        hlv_background.setAdapter(backgroundAdapter);
        hlv_background.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backgroundAdapter.selectedPosition(position);
                backgroundAdapter.notifyDataSetChanged();
                // The chosen entry's frame replaces whatever background was set before, including
                // a colour from the picker.
                int selectedBackground = backgrlist.get(position).getFrame();
                background_img.setBackground(null);
                background_img.setBackgroundResource(selectedBackground);
            }
        });
    }

    private void BackgroundArrayList() {
        // Position 0 pairs two different drawables, while the other eight entries repeat one
        // drawable in both slots.
        backgrlist.add(new BackgroundModel(R.drawable.none, R.drawable.trans));
        backgrlist.add(new BackgroundModel(R.drawable.bg_1, R.drawable.bg_1));
        backgrlist.add(new BackgroundModel(R.drawable.bg_2, R.drawable.bg_2));
        backgrlist.add(new BackgroundModel(R.drawable.bg_3, R.drawable.bg_3));
        backgrlist.add(new BackgroundModel(R.drawable.bg_5, R.drawable.bg_5));
        backgrlist.add(new BackgroundModel(R.drawable.bg_6, R.drawable.bg_6));
        backgrlist.add(new BackgroundModel(R.drawable.bg_7, R.drawable.bg_7));
        backgrlist.add(new BackgroundModel(R.drawable.bg_8, R.drawable.bg_8));
        backgrlist.add(new BackgroundModel(R.drawable.bg_9, R.drawable.bg_9));
    }

    /**
     * Shows the bottom container and hides all three sub-panels. Each caller then makes its own
     * panel visible, so that must happen after this call.
     */
    private void openBottomPanel() {
        ll_bottom.setVisibility(View.VISIBLE);
        ll_suits.setVisibility(View.GONE);
        ll_background.setVisibility(View.GONE);
        ll_brightness.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_color:
                ColorPickerDialogBuilder
                        .with(this)
                        .setTitle("Choose color")
                        .initialColor(getResources().getColor(R.color.blueApp))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Only OK acts. Resource 0 removes the current background
                                // drawable, then the picked ARGB colour is applied; Cancel and
                                // live colour changes do nothing.
                                background_img.setBackgroundResource(0);
                                background_img.setBackgroundColor(selectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();

                break;

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivDone:
                Create_save_image();
                break;

            case R.id.ll_Background:
                // Each tool case first resets all highlights and then tints its own icon and text.
                // Leaving pinch also drops suit_img's touch handler, so the suit stays still.
                resetToolColors();
                imgback.setColorFilter(getResources().getColor(R.color.colorAccent));
                txtback.setTextColor(getResources().getColor(R.color.colorAccent));
                suit_img.setOnTouchListener(null);
                openBottomPanel();
                ll_background.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_Opacity:
                resetToolColors();
                imgopacity.setColorFilter(getResources().getColor(R.color.colorAccent));
                txtopacity.setTextColor(getResources().getColor(R.color.colorAccent));
                suit_img.setOnTouchListener(null);
                openBottomPanel();
                ll_brightness.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_Suits:
                resetToolColors();
                imgsuit.setColorFilter(getResources().getColor(R.color.colorAccent));
                txtsuit.setTextColor(getResources().getColor(R.color.colorAccent));
                suit_img.setOnTouchListener(null);
                openBottomPanel();
                ll_suits.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_pinch:
                resetToolColors();
                imgpinch.setColorFilter(getResources().getColor(R.color.colorAccent));
                txtpinch.setTextColor(getResources().getColor(R.color.colorAccent));
                // Pinch leaves the bottom panel as it was; it only lets the suit be moved by
                // touch.
                suit_img.setOnTouchListener(new MultiTouchListener1());
                break;

            case R.id.ll_Eraser:
                resetToolColors();
                suit_img.setOnTouchListener(null);
                // Request code 1 brings onActivityResult back to recompute the crop and mirror.
                // The eraser has no highlight of its own, so all four tools show white while it is
                // chosen.
                startActivityForResult(new Intent(this, EraseActivity.class), 1);
                break;
        }
    }

    /**
     * Tints all four tool icons and labels white; the eraser item has no entry here.
     */
    private void resetToolColors() {
        imgpinch.setColorFilter(getResources().getColor(R.color.whitePure));
        txtpinch.setTextColor(getResources().getColor(R.color.whitePure));

        imgsuit.setColorFilter(getResources().getColor(R.color.whitePure));
        txtsuit.setTextColor(getResources().getColor(R.color.whitePure));

        imgback.setColorFilter(getResources().getColor(R.color.whitePure));
        txtback.setTextColor(getResources().getColor(R.color.whitePure));

        imgopacity.setColorFilter(getResources().getColor(R.color.whitePure));
        txtopacity.setTextColor(getResources().getColor(R.color.whitePure));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1025:
                    // PhotoEditorActivity finished with RESULT_OK, so this screen closes as well
                    // and passes RESULT_OK on to its own caller.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    // Derives both bitmaps again from the current Edit_bit, using the width and
                    // height stored in onCreate, then shows Edit_bit again.
                    croppedBitmap = cropBitmap();
                    mirroredBitmap = mirror(croppedBitmap);
                    setBitmap();
                    break;
            }
        }
    }

    private void Create_save_image() {
        // The saved image is whatever main_frm draws at this moment. It replaces the bitmap in
        // Globals before the editor opens.
        Globals.selectedBitmap = getMainFrameBitmap(main_frm);
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        startActivityForResult(intent, 1025);
    }

    /**
     * Draws the frame and its children into an ARGB_8888 bitmap of the frame's current size. The
     * view must be laid out, since a width or height of 0 makes Bitmap.createBitmap throw. These
     * locals shadow the fields that hold the photo size.
     */
    private Bitmap getMainFrameBitmap(FrameLayout view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }


    private void showFbFullAd() {
        // The placement id comes from the fb_interstitial string resource.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial));

        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // On failure the overlay is hidden 2000 ms later, unless the onCreate timer has
                // already hidden it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_Ad_Progress.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, even if the 5000 ms overlay timer has
                // already run.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    ll_Ad_Progress.setVisibility(View.GONE);
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(adListener);
        // The listener is set before loadAd, so onAdLoaded and onError both reach it.
        interstitialAd.loadAd();
    }

}

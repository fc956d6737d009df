/*
 * An Android screen that edits one bitmap, taken from Globals.selectedBitmap when the activity is
 * created and shown in iv_img. Bottom panels add frames, image stickers, preset effects,
 * brightness and contrast; a full-screen dialog turns typed text into a bitmap sticker. Brightness
 * and contrast both write a color filter onto iv_img, and the stickers share one edit slot:
 * mCurrentView, the only sticker put into edit mode by the code here. Saving captures main_frm on
 * the UI thread, then crops and writes it as a JPEG on a worker thread. It then opens
 * ShareActivity with request code 112, and a RESULT_OK return from there closes this editor.
 */
package special.app.womanfancysareesphotosuit.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

import special.app.womanfancysareesphotosuit.Interface.OnTouch;
import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.SplashExit.activities.ShareActivity;
import special.app.womanfancysareesphotosuit.adapter.ColorAdapter;
import special.app.womanfancysareesphotosuit.adapter.EffectAdapter;
import special.app.womanfancysareesphotosuit.adapter.FontAdapter;
import special.app.womanfancysareesphotosuit.adapter.StickerAdapter;
import special.app.womanfancysareesphotosuit.other.Globals;
import special.app.womanfancysareesphotosuit.view.Effects;
import special.app.womanfancysareesphotosuit.view.HorizontalListView;
import special.app.womanfancysareesphotosuit.view.StickerView;

public class PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code whose RESULT_OK return in onActivityResult finishes this activity with
     * RESULT_OK.
     */
    private static final int REQ_SHARE = 1;
    /**
     * Request code whose result carries an image Uri that replaces editingBitmap and the shown
     * image.
     */
    private static final int RE_GALLERY = 2;
    /**
     * Labels paired with iv2 to iv7; onBackPressed tints each pair white when it closes an open
     * panel.
     */
    private TextView tv2, tv3, tv4, tv5, tv6, tv7;
    private ImageView iv2, iv3, iv4, iv5, iv6, iv7;
    private SeekBar seek_bright, seek_cont;
    /**
     * The bitmap being edited. Its width sets the width of the sticker layer in addStickerView, so
     * it must not be null when a sticker is added.
     */
    Bitmap editingBitmap;
    private ImageView iv_img;
    private RelativeLayout main_frm;
    private LinearLayout ll_bottom, ll_cont, ll_frame, ll_effect;
    private LinearLayout ll_brightness, ll_sticker, iv_frame, iv_effect;
    private ImageView done_cont, close_cont, done_bright, close_bright;
    private String colorsample;
    /**
     * Twenty hex colors offered by the text dialog's color picker; each is a "#rrggbb" string, the
     * form Color.parseColor accepts in loadSampleText.
     */
    private String[] listColor = {"#ffffff", "#000000", "#e60012",
            "#499157", "#f44444", "#d38f23",
            "#0099cc", "#f9d1fa", "#c3e2cc",
            "#50e3c2", "#f24c4c", "#ffa0f5",
            "#3ebde0", "#f8d9f7", "#e3ac55",
            "#00cc9e", "#cc5200", "#8b00cc",
            "#cc008b", "#a3cc00"};
    private int currentBackgroundColor = -1;
    private Dialog dialog;
    private ImageView ivchangetext, ivchangefont, ivchangecolor, ivcircle, ivalign;
    private String[] listfont;
    private String fontsample;
    private ImageView close, done;
    private Bitmap editingBitmapcont, editingBitmapbright, textBitmap;
    private EditText edtext;
    private RecyclerView rvtext;
    private HorizontalListView hlv_frame, hlv_sticker, hlv_effect;
    private FrameLayout fl_sticker;
    private ImageView iv_frm;
    private StickerView mCurrentView;
    private Animation anim_bottom_top;
    private EffectAdapter effectAdapter;
    private StickerAdapter stickerAdapter;
    private AutofitTextView afltext;
    private String textsample;
    /**
     * A 4x5 ColorMatrix that starts as identity. setBrightness rewrites only indices 4, 9 and 14,
     * the constant offsets of the red, green and blue rows, and keeps the matrix between calls.
     */
    public float mainMatrix[] = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};
    /**
     * Filled by setEffectList with 18 copies of one thumbnail, so the effect list offers positions
     * 0 to 17.
     */
    private ArrayList<Integer> effectList = new ArrayList<>();
    private ArrayList<Integer> stickerList1 = new ArrayList<>();
    /**
     * Sticker views in the order they were added, image and text stickers alike; onTop moves an
     * entry to the end of this list.
     */
    private ArrayList<View> mStickers = new ArrayList<View>();
    private ArrayList<View> mViews = new ArrayList<View>();

    /**
     * viewBitmap and viewCanvas are overwritten by each loadBitmapFromView call and hold only the
     * latest render.
     */
    public static Bitmap viewBitmap;
    /**
     * The saved picture: set to the full main_frm capture in onPreExecute, then replaced by its
     * cropped form, or null, in doInBackground.
     */
    public static Bitmap finalBitmap;
    public static File file;
    /**
     * Absolute path of the last JPEG written by saveImage; SaveImageTask returns it as its success
     * result.
     */
    public static String urlForShareImage;
    public static Canvas viewCanvas;

    /**
     * Callback used before panels open and when main_frm is tapped; it takes the current sticker
     * out of edit mode and does nothing when no sticker has been selected yet.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    };

    /**
     * Reads the shared bitmap before bindView, because bindMiddle puts editingBitmap into iv_img
     * straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request must come before setContentView, which Android requires;
        // later it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_editor);

        editingBitmap = Globals.selectedBitmap;
        bindView();
    }

    /**
     * Wires the view groups in a fixed order: bindMiddle sets up the image area, bindBottom sets
     * up the panels, and then the toolbar buttons are routed to onClick.
     */
    private void bindView() {
        bindMiddle();
        bindBottom();

        iv_frame = findViewById(R.id.iv_frame);
        iv_frame.setOnClickListener(this);
        close_cont = findViewById(R.id.close_cont);
        close_cont.setOnClickListener(this);
        done_cont = findViewById(R.id.done_cont);
        done_cont.setOnClickListener(this);
        close_bright = findViewById(R.id.close_bright);
        close_bright.setOnClickListener(this);
        done_bright = findViewById(R.id.done_bright);
        done_bright.setOnClickListener(this);
        iv_effect = findViewById(R.id.iv_effect);
        iv_effect.setOnClickListener(this);
        findViewById(R.id.iv_text).setOnClickListener(this);
        findViewById(R.id.iv_sticker).setOnClickListener(this);
        findViewById(R.id.iv_brightness).setOnClickListener(this);
        findViewById(R.id.iv_cont).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void bindMiddle() {
        main_frm = findViewById(R.id.main_frm);
        // A tap on the empty frame area clears edit mode on the selected sticker.
        main_frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouch.removeBorder();

            }
        });
        iv_img = findViewById(R.id.iv_img);
        fl_sticker = findViewById(R.id.fl_sticker);
        iv_img.setImageBitmap(editingBitmap);
    }

    /**
     * Finds each bottom panel and its list or seek bar and attaches its handler. The fields found
     * here, such as ll_effect and ll_cont, are used later by openBottomPanel and onBackPressed, so
     * this must run before any click is handled.
     */
    private void bindBottom() {
        seek_bright = findViewById(R.id.seek_bright);
        seek_bright_change();
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_brightness = findViewById(R.id.ll_brightness);

        iv_frm = findViewById(R.id.iv_frm);
        ll_frame = findViewById(R.id.ll_frame);
        hlv_frame = findViewById(R.id.hlv_frame);
        // Three frame drawables; the tapped position indexes this list directly, so it must match
        // the adapter's contents.
        final ArrayList<Integer> frameList = new ArrayList<>(Arrays.asList(R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3));
        hlv_frame.setAdapter(new StickerAdapter(this, frameList));
        hlv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // FIT_XY stretches the frame to the full size of iv_frm, whatever the frame's own
                // aspect ratio.
                iv_frm.setScaleType(ImageView.ScaleType.FIT_XY);
                iv_frm.setImageResource(frameList.get(position));
            }
        });
        ll_sticker = findViewById(R.id.ll_sticker);
        hlv_sticker = findViewById(R.id.hlv_sticker);
        // The sticker list is filled before the adapter is built from it, because the adapter
        // takes stickerList1 itself.
        setArraylistForSticker1();
        stickerAdapter = new StickerAdapter(this, stickerList1);
        hlv_sticker.setAdapter(stickerAdapter);
        hlv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Each tap adds a new sticker view, so tapping the same item twice gives two
                // independent stickers.
                addStickerView(stickerList1.get(pos));
            }
        });
        ll_effect = findViewById(R.id.ll_effect);
        hlv_effect = findViewById(R.id.hlv_effect);
        setEffectList();

        ll_cont = findViewById(R.id.ll_cont);
        seek_cont = findViewById(R.id.seek_cont);
        seek_cont_Change();

        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);
        iv6 = findViewById(R.id.iv6);
        iv7 = findViewById(R.id.iv7);

        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
    }


    /**
     * Handles results only when resultCode is RESULT_OK. REQ_SHARE and 112 both close the editor
     * with RESULT_OK; RE_GALLERY swaps in the picked image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through without any change.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_SHARE:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case RE_GALLERY:
                    // Cleared first, so if decoding throws an IOException the image view is given
                    // null and the old bitmap is not kept.
                    editingBitmap = null;
                    Uri selectedImage = data.getData();
                    try {
                        editingBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    iv_img.setImageBitmap(editingBitmap);
                    break;
                // 112 is the request code that SaveImageTask uses to start ShareActivity. A
                // successful return closes the editor with RESULT_OK.
                case 112:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Builds the effect strip and maps each tapped position to one Effects call on iv_img. The
     * mapping is not in number order: for example position 3 calls applyEffect22 and position 8
     * calls applyEffect21.
     */
    private void setEffectList() {
        for (int i = 0; i < 18; i++) {
            effectList.add(R.drawable.effect_thumb);
        }
        effectAdapter = new EffectAdapter(this, effectList);
        hlv_effect.setAdapter(effectAdapter);
        hlv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the selected position and redrawn before the effect runs, so
                // the highlight moves even if the effect call fails.
                effectAdapter.selectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                if (position == 0) {
                    Effects.applyEffectNone(iv_img);
                } else if (position == 1) {
                    Effects.applyEffect1(iv_img);
                } else if (position == 2) {
                    Effects.applyEffect2(iv_img);
                } else if (position == 3) {
                    Effects.applyEffect22(iv_img);
                } else if (position == 4) {
                    Effects.applyEffect4(iv_img);
                } else if (position == 5) {
                    Effects.applyEffect5(iv_img);
                } else if (position == 6) {
                    Effects.applyEffect6(iv_img);
                } else if (position == 7) {
                    Effects.applyEffect7(iv_img);
                } else if (position == 8) {
                    Effects.applyEffect21(iv_img);
                } else if (position == 9) {
                    Effects.applyEffect9(iv_img);
                } else if (position == 10) {
                    Effects.applyEffect10(iv_img);
                } else if (position == 11) {
                    Effects.applyEffect20(iv_img);
                } else if (position == 12) {
                    Effects.applyEffect12(iv_img);
                } else if (position == 13) {
                    Effects.applyEffect19(iv_img);
                } else if (position == 14) {
                    Effects.applyEffect14(iv_img);
                } else if (position == 15) {
                    Effects.applyEffect15(iv_img);
                } else if (position == 16) {
                    Effects.applyEffect16(iv_img);
                } else if (position == 17) {
                    Effects.applyEffect17(iv_img);
                } else if (position == 18) {
                    Effects.applyEffect18(iv_img);
                }

            }
        });
    }

    /**
     * Builds a contrast matrix and sets it as the color filter of imageView, replacing any filter
     * set before, including brightness. It scales each RGB channel by k = x + 1 and adds offset o
     * so that mid-grey keeps about the same value.
     */
    void setContrast(ImageView imageView, float x) {
        float k = x + 1.f;
        // o = 127.5 * (1 - k). For x = 2: k = 3 and o = -255, so a channel value of 128 becomes 3
        // * 128 - 255 = 129 and 200 becomes 345, which is clamped to 255. For x = 0: k = 1 and o =
        // 0, which leaves colors unchanged.
        float o = (-0.5f * k + 0.5f) * 255f;

        // The alpha row stays identity, so transparency is not changed by contrast.
        float[] mat = new float[]{
                k, 0, 0, 0, o,
                0, k, 0, 0, o,
                0, 0, k, 0, o,
                0, 0, 0, 1, 0};

        ColorMatrix matrix = new ColorMatrix(mat);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }


    private void seek_cont_Change() {
        seek_cont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress / 25 is integer division, so contrast moves in whole steps: progress 0
                // to 24 gives 0 (no change), 25 to 49 gives 1, 60 gives 2.
                float contrast = (progress / 25) * 1.0f;
                setContrast(iv_img, contrast);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Clears the list first so a second call does not append a duplicate set. It adds 66 sticker
     * drawables in a fixed order, and the tapped position in hlv_sticker indexes this order.
     */
    private void setArraylistForSticker1() {
        stickerList1.clear();
        stickerList1.add(R.drawable.sticker_01);
        stickerList1.add(R.drawable.sticker_02);
        stickerList1.add(R.drawable.sticker_03);
        stickerList1.add(R.drawable.sticker_04);
        stickerList1.add(R.drawable.sticker_05);
        stickerList1.add(R.drawable.sticker_06);
        stickerList1.add(R.drawable.sticker_07);
        stickerList1.add(R.drawable.sticker_08);
        stickerList1.add(R.drawable.sticker_09);
        stickerList1.add(R.drawable.sticker_10);
        stickerList1.add(R.drawable.sticker_11);
        stickerList1.add(R.drawable.sticker_12);
        stickerList1.add(R.drawable.sticker_13);
        stickerList1.add(R.drawable.sticker_14);
        stickerList1.add(R.drawable.sticker_15);
        stickerList1.add(R.drawable.sticker_16);
        stickerList1.add(R.drawable.sticker_17);
        stickerList1.add(R.drawable.sticker_18);
        stickerList1.add(R.drawable.sticker_19);
        stickerList1.add(R.drawable.sticker_20);
        stickerList1.add(R.drawable.sticker_21);
        stickerList1.add(R.drawable.sticker_22);
        stickerList1.add(R.drawable.sticker_23);
        stickerList1.add(R.drawable.sticker_24);
        stickerList1.add(R.drawable.sticker_25);
        stickerList1.add(R.drawable.sticker_26);
        stickerList1.add(R.drawable.sticker_27);
        stickerList1.add(R.drawable.sticker_28);
        stickerList1.add(R.drawable.sticker_29);
        stickerList1.add(R.drawable.sticker_30);
        stickerList1.add(R.drawable.sticker_31);
        stickerList1.add(R.drawable.sticker_32);
        stickerList1.add(R.drawable.sticker_33);
        stickerList1.add(R.drawable.sticker_34);
        stickerList1.add(R.drawable.sticker_35);
        stickerList1.add(R.drawable.sticker_36);
        stickerList1.add(R.drawable.sticker_37);
        stickerList1.add(R.drawable.sticker_38);
        stickerList1.add(R.drawable.sticker_39);
        stickerList1.add(R.drawable.sticker_40);
        stickerList1.add(R.drawable.sticker_41);
        stickerList1.add(R.drawable.sticker_42);
        stickerList1.add(R.drawable.sticker_43);
        stickerList1.add(R.drawable.sticker_44);
        stickerList1.add(R.drawable.sticker_45);
        stickerList1.add(R.drawable.sticker_46);
        stickerList1.add(R.drawable.sticker_47);
        stickerList1.add(R.drawable.sticker_48);
        stickerList1.add(R.drawable.sticker_49);
        stickerList1.add(R.drawable.sticker_50);
        stickerList1.add(R.drawable.sticker_51);
        stickerList1.add(R.drawable.sticker_53);
        stickerList1.add(R.drawable.sticker_52);
        stickerList1.add(R.drawable.sticker_54);
        stickerList1.add(R.drawable.sticker_55);
        stickerList1.add(R.drawable.sticker_56);
        stickerList1.add(R.drawable.sticker_57);
        stickerList1.add(R.drawable.sticker_58);
        stickerList1.add(R.drawable.sticker_59);
        stickerList1.add(R.drawable.sticker_60);
        stickerList1.add(R.drawable.sticker_61);
        stickerList1.add(R.drawable.sticker_62);
        stickerList1.add(R.drawable.sticker_63);
        stickerList1.add(R.drawable.sticker_64);
        stickerList1.add(R.drawable.sticker_65);
        stickerList1.add(R.drawable.sticker_66);
    }

    /**
     * Moves edit mode to stickerView: the old selection is cleared first, so at most one sticker
     * is in edit mode through these calls.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);

    }

    /**
     * Routes each progress change of the brightness bar to setBrightness with progress + 130.
     */
    private void seek_bright_change() {
        seek_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // With the 255 subtracted in setBrightness, the net offset is progress - 125:
                // progress 125 adds 0, 0 adds -125 and 200 adds 75 to each RGB channel.
                setBrightness(iv_img, progress + 130);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    /**
     * Shifts red, green and blue by brightness - 255 through mainMatrix and sets the result as
     * iv_img's color filter. This replaces any contrast filter; the last slider moved decides the
     * look.
     */
    private void setBrightness(ImageView imageView, int brightness) {
        float eq = brightness - 255;
        // The same offset goes to all three color rows, so hue is kept; alpha, at index 19, is
        // never touched.
        mainMatrix[4] = eq;
        mainMatrix[9] = eq;
        mainMatrix[14] = eq;

        ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(mainMatrix);
        imageView.setColorFilter(cmcf);

    }


    /**
     * Dispatches toolbar and panel buttons. Effect, frame and sticker toggle their panel;
     * brightness and contrast always open theirs. openBottomPanel hides every panel before one is
     * shown, so only one is visible at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_effect:
                onTouch.removeBorder();
                // A second tap on the same button closes the panel; otherwise every other panel is
                // closed first.
                if (ll_effect.getVisibility() == View.VISIBLE) {
                    ll_effect.setVisibility(View.GONE);
                } else {
                    openBottomPanel();
                    ll_effect.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_text:
                onTouch.removeBorder();
                // The text tool hides the whole bottom bar and works in its own dialog instead of
                // a panel.
                ll_bottom.setVisibility(View.GONE);
                textDialog();
                break;
            case R.id.iv_frame:
                onTouch.removeBorder();
                if (ll_frame.getVisibility() == View.VISIBLE) {
                    ll_frame.setVisibility(View.GONE);
                } else {
                    openBottomPanel();
                    ll_frame.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_sticker:
                onTouch.removeBorder();
                if (ll_sticker.getVisibility() == View.VISIBLE) {
                    ll_sticker.setVisibility(View.GONE);
                } else {
                    openBottomPanel();
                    ll_sticker.setVisibility(View.VISIBLE);
                }
                // These three are hidden after the toggle, so opening stickers never leaves the
                // contrast, brightness or frame panel showing.
                ll_cont.setVisibility(View.GONE);
                ll_brightness.setVisibility(View.GONE);
                ll_frame.setVisibility(View.GONE);
                break;

            case R.id.iv_save:
                // Clears sticker edit mode and hides the bottom panels before the capture that
                // starts in Create_save_image.
                onTouch.removeBorder();
                // clearAnimation is called before hiding, because a view with a running animation
                // can still be drawn after it is set to GONE.
                ll_bottom.clearAnimation();
                ll_bottom.setVisibility(View.GONE);

                ll_sticker.setVisibility(View.GONE);
                ll_frame.setVisibility(View.GONE);
                ll_brightness.setVisibility(View.GONE);
                Create_save_image();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_brightness:
                onTouch.removeBorder();
                openBottomPanel();
                ll_brightness.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_cont:
                onTouch.removeBorder();
                openBottomPanel();
                ll_cont.setVisibility(View.VISIBLE);
                break;
            // Close and done behave the same for both sliders: the panel is hidden and the filter
            // already applied stays on the image.
            case R.id.close_bright:
            case R.id.done_bright:
                ll_brightness.setVisibility(View.GONE);
                break;
            case R.id.close_cont:
            case R.id.done_cont:
                ll_cont.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Adds an image sticker from drawable res to fl_sticker, registers it in mStickers and makes
     * it the one in edit mode. Its listener removes it from the list and the layer on delete, and
     * moves the edit mode to it when it is edited.
     */
    private void addStickerView(int res) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(res);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mStickers.remove(stickerView);
                fl_sticker.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // This assumes mCurrentView is already set, which addStickerView does for each
                // sticker through setCurrentEdit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // If the sticker is already the last entry, nothing changes; otherwise it is
                // removed and added again at the end. For example, [a, b, c] with a on top becomes
                // [b, c, a].
                int position = mStickers.indexOf(stickerView);
                if (position == mStickers.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mStickers.remove(position);
                mStickers.add(mStickers.size(), stickerTemp);
            }
        });
        // On each call the sticker layer is resized to the bitmap's width and the image view's
        // current height and centred, so stickers share the image's area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(editingBitmap.getWidth(), iv_img.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        fl_sticker.setLayoutParams(params);
        fl_sticker.addView(stickerView);
        mStickers.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Shows the bottom bar and hides all five panels; callers then make one panel visible.
     */
    private void openBottomPanel() {
        ll_bottom.setVisibility(View.VISIBLE);
        ll_brightness.setVisibility(View.GONE);
        ll_cont.setVisibility(View.GONE);
        ll_frame.setVisibility(View.GONE);
        ll_sticker.setVisibility(View.GONE);
        ll_effect.setVisibility(View.GONE);
    }

    /**
     * Runs SaveImageTask; the capture happens in onPreExecute and the file write off the UI
     * thread.
     */
    private void Create_save_image() {
        new SaveImageTask().execute();
    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel with alpha above zero, or null when
     * all pixels are fully transparent. It scans every pixel and keeps the running bounds.
     * Example: a 10x10 bitmap whose only visible pixel is at (3, 4) gives minX = maxX = 3 and minY
     * = maxY = 4, so a 1x1 bitmap.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The bounds start inverted (min at the size, max at -1), so if no pixel qualifies, max
        // stays below min and the check below returns null.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // getPixel returns ARGB; shifting right by 24 and masking with 255 leaves the
                // alpha byte from 0 to 255.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // The + 1 turns inclusive bounds into a width and height; a single column gives width 1.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must be laid out: a
     * width or height of 0 makes Bitmap.createBitmap throw.
     */
    private Bitmap getMainFrameBitmap(View content) {
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        content.draw(canvas);
        return bitmap;
    }

    /**
     * This captures main_frm, crops away its transparent border, writes the result as a JPEG, and
     * then opens ShareActivity, or shows "Image not saved" when the write fails. The capture and
     * the file path are kept in the static fields finalBitmap, file and urlForShareImage, so they
     * are still there after this activity is gone.
     */
    private class SaveImageTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PhotoEditorActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // The capture is made here because onPreExecute runs on the UI thread, which is where
            // views are drawn.
            finalBitmap = getMainFrameBitmap(main_frm);
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping...");
            // The crop returns null when the whole capture is transparent; saveImage then fails.
            finalBitmap = CropBitmapTransparency(finalBitmap);
            // saveImage sets urlForShareImage as it writes, so on success the path of the new file
            // is returned; on failure null tells onPostExecute to show the toast.
            return saveImage(finalBitmap) ? urlForShareImage : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The dialog is dismissed first, so it closes on both failure and success.
            if (result == null) {
                Toast.makeText(PhotoEditorActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(PhotoEditorActivity.this, ShareActivity.class);
            // Request code 112 ties the share screen's result to the case in onActivityResult that
            // closes this editor.
            startActivityForResult(i, 112);


        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder on external storage, named by the
     * time to the second, then asks the media scanner to index it. Two saves within the same
     * second produce the same name, and the second overwrites the first. JPEG has no alpha, so
     * transparent areas are not kept.
     */
    private boolean saveImage(Bitmap finalBitmap) {

        File extStorageDirectory = Environment.getExternalStorageDirectory();
        // mkdirs creates the folder and any missing parents; its result is ignored, and a folder
        // that cannot be made shows up as a failure when the stream opens.
        File myDir = new File(extStorageDirectory.getAbsolutePath() + "/Woman_Fancy_Sarees_Photo_Suit/");
        myDir.mkdirs();

        // The pattern yyyyMMdd_HHmmss gives a four-digit year, month, day, an underscore, then
        // hour, minute and second, in the device's default time zone.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String timeStamp = timeStampFormat.format(date);

        String fname = timeStamp + ".jpeg";
        file = new File(myDir, fname);

        file.renameTo(file);
        String cacheUrl = "file://" + extStorageDirectory.getAbsolutePath() + "/Woman_Fancy_Sarees_Photo_Suit/" + fname;
        urlForShareImage = extStorageDirectory.getAbsolutePath() + "/Woman_Fancy_Sarees_Photo_Suit/" + fname;
        Log.d("cache uri=", cacheUrl);

        try {
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }

            // This broadcast asks the media scanner to add the new file to the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null bitmap from an all-transparent crop, removes any
            // partial file and reports false.
            file.delete();
            return false;
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view it does nothing.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }

    /**
     * Lists the asset folder "fonts" and shows each entry in rvtext. Tapping an entry applies that
     * font to the preview text. If listing throws and listfont is still null, no adapter is set.
     */
    private void loadFont() {
        try {
            // A fresh array is listed on each call, so adding the "fonts/" prefix below never
            // doubles up across repeated taps.
            listfont = getAssets().list("fonts");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (listfont != null) {
            for (int i = 0; i < listfont.length; i++) {
                // Typeface.createFromAsset needs the path from the assets root, so each bare file
                // name gets the folder prefix.
                listfont[i] = "fonts/" + listfont[i];
            }
            FontAdapter fad = new FontAdapter(listfont, this);
            rvtext.setAdapter(fad);
            fad.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, String item) {
                    loadSampleText("", item, "");
                }
            });
        }
    }

    /**
     * Updates the preview text and remembers each choice; an empty string for any argument means
     * that property is left as it is. Example: loadSampleText("#000000", "", "") only turns the
     * preview black.
     */
    private void loadSampleText(String color, String font, String text) {
        if (!text.equals("")) {
            afltext.setText(text);
            edtext.setText(text);
            textsample = text;
        }
        if (!color.equals("")) {
            // Color.parseColor throws on a string it cannot parse; the values passed in come from
            // listColor.
            afltext.setTextColor(Color.parseColor(color));
            colorsample = color;
        }
        if (!font.equals("")) {
            afltext.setTypeface(Typeface.createFromAsset(getAssets(), font));
            fontsample = font;
        }
    }
    /**
     * Builds a new full-screen text dialog on each call. Typing mirrors into the AutofitTextView
     * preview; buttons change the font, color, shadow and alignment. Done turns the preview into a
     * cropped bitmap and adds it to main_frm as a sticker.
     */
    private void textDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        edtext = dialog.findViewById(R.id.edtext);
        afltext = dialog.findViewById(R.id.afltext);
        edtext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Only onTextChanged is used; it copies the whole current text to the preview on every
        // keystroke.
        edtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afltext.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // One RecyclerView serves both the font list and the color list; each button replaces its
        // layout manager and adapter.
        rvtext = dialog.findViewById(R.id.rvtext);
        ivchangetext = dialog.findViewById(R.id.ivchangetext);
        ivchangetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        ivchangefont = dialog.findViewById(R.id.ivchangefont);
        ivchangefont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                rvtext.setVisibility(View.VISIBLE);
                rvtext.setLayoutManager(new LinearLayoutManager(PhotoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
                loadFont();
            }
        });
        ivchangecolor = dialog.findViewById(R.id.ivchangecolor);
        ivchangecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                rvtext.setLayoutManager(new LinearLayoutManager(PhotoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter colorAdapter = new ColorAdapter(listColor, PhotoEditorActivity.this);
                rvtext.setAdapter(colorAdapter);
                colorAdapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, String colorHex) {
                        loadSampleText(colorHex, "", "");
                    }
                });
            }
        });
        ivcircle = dialog.findViewById(R.id.ivcircle);
        // Tag 0 means no shadow and 1 means shadow. Each tap flips the tag and sets the matching
        // icon and shadow layer; a radius of 0 turns the shadow off.
        ivcircle.setTag(0);
        ivcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivcircle.getTag().equals(0)) {
                    ivcircle.setImageResource(R.drawable.iccirclepressed);
                    ivcircle.setTag(1);
                    afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                } else if (ivcircle.getTag().equals(1)) {
                    ivcircle.setTag(0);
                    ivcircle.setImageResource(R.drawable.iccircle);
                    afltext.setShadowLayer(0, 0, 0, Color.WHITE);
                }
            }
        });
        ivalign = dialog.findViewById(R.id.ivalign);
        // Alignment cycles 1 -> 2 -> 3 -> 1: tag 1 is centre, so the first tap sets left, then
        // right, then centre again.
        ivalign.setTag(1);
        ivalign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivalign.getTag().equals(1)) {
                    afltext.setGravity(Gravity.LEFT);
                    ivalign.setImageResource(R.drawable.icalignleft);
                    ivalign.setTag(2);
                } else if (ivalign.getTag().equals(2)) {
                    afltext.setGravity(Gravity.RIGHT);
                    ivalign.setImageResource(R.drawable.icalignright);
                    ivalign.setTag(3);
                } else if (ivalign.getTag().equals(3)) {
                    afltext.setGravity(Gravity.CENTER);
                    ivalign.setImageResource(R.drawable.iccentertextalignment);
                    ivalign.setTag(1);
                }
            }
        });
        close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done = dialog.findViewById(R.id.done);
        // The drawing cache must be on before buildDrawingCache in the done handler; it is turned
        // off again once the bitmap is taken.
        afltext.setDrawingCacheEnabled(true);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text gives a toast and keeps the dialog open; anything else becomes a
                // sticker.
                if (!afltext.getText().toString().isEmpty()) {
                    final ImageView image = new ImageView(PhotoEditorActivity.this);
                    afltext.buildDrawingCache();
                    image.setImageBitmap(afltext.getDrawingCache());
                    // The ImageView is never attached to a window, so loadBitmapFromView takes its
                    // measure-and-layout branch and renders the cache at its measured size.
                    textBitmap = loadBitmapFromView(image);
                    // Cropping removes the empty margin around the glyphs, so the sticker's bounds
                    // fit the text. An all-transparent render gives null here.
                    textBitmap = CropBitmapTransparency(textBitmap);
                    afltext.setDrawingCacheEnabled(false);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtext.getWindowToken(), 0);
                    setResult(RESULT_OK);
                    dialog.dismiss();
                    // Text stickers go into main_frm with MATCH_PARENT, not into fl_sticker as
                    // image stickers do, so deleting one removes it from main_frm.
                    final StickerView stickerTextView = new StickerView(PhotoEditorActivity.this);
                    stickerTextView.setBitmap(textBitmap);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

                    main_frm.addView(stickerTextView, params);

                    // Adding to mStickers and setting edit mode now makes the new text the
                    // selected sticker, and the earlier selection is cleared.
                    mStickers.add(stickerTextView);
                    stickerTextView.setInEdit(true);
                    setCurrentEditForText(stickerTextView);
                    stickerTextView.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            mStickers.remove(stickerTextView);
                            main_frm.removeView(stickerTextView);
                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            // Same selection hand-over as for image stickers: the previous sticker
                            // leaves edit mode before the tapped one enters it.
                            mCurrentView.setInEdit(false);
                            mCurrentView = stickerView;
                            mCurrentView.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            // Moves the text sticker to the end of mStickers; a sticker already
                            // last is left where it is.
                            int position = mStickers.indexOf(stickerView);
                            if (position == mStickers.size() - 1) {
                                return;
                            }
                            StickerView stickerTemp = (StickerView) mStickers.remove(position);
                            mStickers.add(mStickers.size(), stickerTemp);
                        }
                    });

                } else {
                    Toast.makeText(PhotoEditorActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }

            }

        });
        dialog.show();
        // The window size is set after show; the dialog's attributes are copied and only width and
        // height are changed to MATCH_PARENT, so the other attributes stay.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Same hand-over as setCurrentEdit: clears the previous selection when there is one, then
     * marks stickerView as the current one in edit mode.
     */
    private void setCurrentEditForText(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Renders any view into a new ARGB_8888 bitmap, kept in viewBitmap and drawn through
     * viewCanvas. A view never measured (height 0) is first measured and laid out at its measured
     * size from the origin. A measured view is drawn at its current width and height.
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            // WRAP_CONTENT is passed where measure expects MeasureSpec values, and the measured
            // size it gives sets the bitmap size and layout bounds.
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(viewCanvas);
            return viewBitmap;
        } else {
            // For a view already measured, its layout is set again to its own bounds before
            // drawing, so the bitmap size matches getWidth and getHeight.
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(viewCanvas);
            return viewBitmap;
        }
    }

    /**
     * Back first closes any open panel and resets the six tool icons and labels to white. Only
     * when no panel is open does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (ll_frame.getVisibility() == View.VISIBLE || ll_brightness.getVisibility() == View.VISIBLE
                || ll_cont.getVisibility() == View.VISIBLE || ll_sticker.getVisibility() == View.VISIBLE || ll_effect.getVisibility() == View.VISIBLE) {
            ll_brightness.setVisibility(View.GONE);
            ll_cont.setVisibility(View.GONE);
            ll_sticker.setVisibility(View.GONE);
            ll_frame.setVisibility(View.GONE);
            ll_effect.setVisibility(View.GONE);
            // Each of iv2 to iv7 is tinted and each of tv2 to tv7 is recolored with the same
            // whitePure resource.
            iv2.setColorFilter(getResources().getColor(R.color.whitePure));
            tv2.setTextColor(getResources().getColor(R.color.whitePure));
            iv3.setColorFilter(getResources().getColor(R.color.whitePure));
            tv3.setTextColor(getResources().getColor(R.color.whitePure));
            iv4.setColorFilter(getResources().getColor(R.color.whitePure));
            tv4.setTextColor(getResources().getColor(R.color.whitePure));
            iv5.setColorFilter(getResources().getColor(R.color.whitePure));
            tv5.setTextColor(getResources().getColor(R.color.whitePure));
            iv6.setColorFilter(getResources().getColor(R.color.whitePure));
            tv6.setTextColor(getResources().getColor(R.color.whitePure));
            iv7.setColorFilter(getResources().getColor(R.color.whitePure));
            tv7.setTextColor(getResources().getColor(R.color.whitePure));

        } else {
            super.onBackPressed();
        }
    }
}

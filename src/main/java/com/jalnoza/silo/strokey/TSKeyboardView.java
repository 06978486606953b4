/*
 * Draws an on-screen keyboard into an offscreen bitmap and copies it to the screen, adding a
 * preview popup over pressed keys, a trail of recently released keys drawn in their own colour
 * styles, and a top bar with a text label and a corner glyph. The owner reports presses through
 * setKeyState, which sets pressedFlags and calls handleKeyEvent. That method queues keys in
 * pendingKeys and popupKeys, and redrawKeys repaints only the queued keys, clipped to dirtyRect,
 * unless a full redraw was requested. A Handler runs deferred work by message number: showing or
 * dismissing the preview, ageing the trail every ten seconds, and switching on edit mode. Touches
 * on the top bar, slides across keys and presses on the preview are read here and reported through
 * KeyListener, which must be set before drawing or touch handling because most paths call it.
 * topBarRect is only assigned while onDraw runs, so touch handling depends on at least one draw
 * having happened.
 */
package com.jalnoza.silo.strokey;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes over key drawing from the platform KeyboardView: invalidateKey is emptied, and onDraw
 * copies this view's own bitmap over whatever the base class drew.
 */
public class TSKeyboardView extends KeyboardView {

    private final int COLOR_BLACK = 0xFF000000;
    private final int COLOR_LIGHT_GRAY = 0xFF6F6F6F;

    // Key event states
    public final int STATE_DOWN = 0;
    /**
     * Values for eventState passed to setKeyState. STATE_HOLD is stored in eventState, but
     * setKeyState then returns without touching pressedFlags or calling handleKeyEvent.
     */
    public final int STATE_HOLD = 1;
    public final int STATE_UP = 2;
    public final int STATE_IDLE = 3;

    // Side flags for where a label is placed inside a key
    private final int SIDE_LOWERED = 6;
    /**
     * Side codes for drawKeyLabel. SIDE_NONE and SIDE_FULL leave the bounds as they are. SIDE_LEFT
     * and SIDE_RIGHT trim the right and bottom edges. SIDE_HINT switches to a small top strip and
     * to the listener's label. SIDE_LOWERED moves the top down by a tenth.
     */
    private final int SIDE_NONE = 0x00;
    private final int SIDE_LEFT = 0x01;
    private final int SIDE_RIGHT = 0x02;
    private final int SIDE_TOP = 0x03;
    private final int SIDE_HINT = 0x04;
    private final int SIDE_FULL = 0x05;



    // for flicking key
    public float touchX; // last touched X
    public float touchY; // last touched y
    /**
     * Centre of the preview popup in view coordinates, set by showPreview. getPreviewKey treats a
     * touch within 39% of the key height of this point as a press on the preview.
     */
    public float previewX;
    public float previewY;

    /**
     * Assigned on every setKeyState call, including STATE_HOLD, and read by handleKeyEvent to
     * choose between its down branch and its up branch.
     */
    public int eventState;   // key down state: 0, hold: 1, key up state: 2

    /**
     * Written only when the popup is first shown, so later moves made through update leave it
     * unchanged.
     */
    Rect previewBounds;
    /**
     * previewPopup is created in initialize as not touchable, so touches over it still reach this
     * view. Whether it is showing is what getPreviewKey, dismissPreview and handler message 1
     * test.
     */
    PopupWindow previewPopup,hintPopup;

    /**
     * Key most recently shown in the preview. It is kept after dismissal, which is why
     * getPreviewKey also checks that the popup is showing.
     */
    Keyboard.Key previewKey;
    /**
     * Key that the handler's show-preview messages act on; set by handleKeyEvent on key down.
     */
    private Keyboard.Key currentKey;
    Handler handler;
    /**
     * Inflated on the first showPreview call and reused afterwards.
     */
    private RelativeLayout previewLayout;
    private View anchorView;

    /**
     * Text passed to onKeyUp when the preview is released. It is lower-cased unless caps lock is
     * on, or set to the explicit label given to showPreview.
     */
    String previewLabel;
    String previewSubText;

    /**
     * The handler is created before initialize, and initialize is skipped in the layout editor.
     * There the key lists stay null, so any drawing or event path would fail.
     */
    public TSKeyboardView(Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        // Deferred work keyed by message number: 0 shows a normal preview for currentKey, 1
        // dismisses it, 2 ages the trail, 4 shows a big preview, 5 turns on edit mode. Other
        // numbers are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Draws the preview for whichever key was current when the message fired,
                        // not when it was sent.
                        showPreviewFor(currentKey, false);
                        break;
                    case 1:
                        // Dismisses only while previews are enabled and one is showing for a
                        // current key, and only then tells the listener through onDismiss.
                        if (KeyboardSettings.usePreview)
                            if (previewPopup != null && previewPopup.isShowing() && currentKey != null) {
                                dismissPreview();
                                listener.onDismiss();
                            }
                        break;
                    case 2:
                        // Ages the trail by one step. Every trail key is queued, the last slot is
                        // dropped and a null is put at the front, so each key moves one style
                        // back. Example: [A, B, null] counts 2 and becomes [null, A, B]; after ten
                        // seconds it becomes [null, null, A], then [null, null, null], and the
                        // rescheduling stops.
                        int count = 0;
                        for(Keyboard.Key key: popupKeys)
                            if (key != null)
                                count++;
                        if (count > 0) {
                            for (Keyboard.Key key : popupKeys)
                                redrawKey(key, true);
                            // The list size stays the same, so the style positions in drawKey keep
                            // their meaning; the null entries are skipped when drawing.
                            popupKeys.remove(popupKeys.size() - 1);
                            popupKeys.add(0, null);

                            // Reschedules only while at least one key will still be in the trail
                            // after this step.
                            if (count - 1 > 0)
                                handler.sendEmptyMessageDelayed(2, HISTORY_DELAY_LONG);
                            redrawAll();
                        }
                        break;
                    case 4:
                        // Uses the big, pressed-looking size and treats the label digit as
                        // one-based, as on key down.
                        showPreview(currentKey, null, true, true);

                        break;
                    case 5:
                        // Reached EDIT_DELAY milliseconds after scheduleEditMode, unless the
                        // message is removed first.
                        enableEditMode();
                        break;
                    default:
                        break;
                }
            }
        };
        if (!isInEditMode())
            initialize(context);
    }


    private boolean isTouchEnabled() {
        return true;
    }


    /**
     * Fits the drawable into the given box while keeping its aspect ratio, centred horizontally.
     */
    private Rect computeBounds(Drawable drawable, int left, int top, int right, int bottom) {
        return computeDrawableBounds (drawable, new Rect (left, top, right, bottom), false);
    }

    // Compute bounds of Drawable preserve aspect ratio in specified rect.

    private Rect computeDrawableBounds(Drawable drawable, Rect originalBounds, boolean right) {
        // The drawable must be a BitmapDrawable; any other kind throws ClassCastException here.
        BitmapDrawable bd = (BitmapDrawable) drawable;

        int allowedHeight = originalBounds.height();    // height of icon in key

        int originalHeight = bd.getBitmap().getHeight();
        int originalWidth = bd.getBitmap().getWidth();

        // The width follows from the box height and the bitmap's ratio. Example: a 60 px tall box
        // and a 30×20 bitmap give 60*30/20 = 90 px.
        int adjustedWidth = allowedHeight * originalWidth / originalHeight;

        Rect adjustedBounds;
        if (right) {
            // Align to right
            adjustedBounds = new Rect (originalBounds.right - adjustedWidth,
                    originalBounds.top,
                    originalBounds.right,
                    originalBounds.bottom);
        }
        else {
            // Align to center
            int gap = (originalBounds.width() - adjustedWidth) / 2;
            // The gap is half the spare width. With a 120 px box and a 90 px icon the gap is 15.
            // When the icon is wider than the box the gap is negative and the rectangle reaches
            // past both edges.
            adjustedBounds = new Rect (originalBounds.left + gap,
                    originalBounds.top,
                    originalBounds.right - gap,
                    originalBounds.bottom);
        }

        return adjustedBounds;
    }

    // Lower-case a label, with special rules for Turkish I, final sigma and sharp s

    private String toLocaleLower(String label) {
        // Used by showPreview when shift is on without caps lock. Characters other than the listed
        // ones go through String.toLowerCase, which uses the default locale.
        String newlabel = "";

        for (int i = 0; i < label.length(); i++) {
            String str = label.substring(i, i + 1);

            if (listener.getLayout().langCode.equals("tr") && str.equals("I"))
                newlabel += "ı";
            else if (listener.getLayout().langCode.equals("tr") && str.equals("İ"))
                newlabel += "i";
            else {
                // Greek final sigma and German sharp s stay as they are
                if (str.equals("ς") || str.equals("ß"))
                    newlabel = newlabel + str;
                else
                    newlabel = newlabel + str.toLowerCase ();
            }
        }

        return newlabel;
    }

    /**
     * Draws either a multi-label, written as '%' followed by a position digit and up to three
     * characters, or a plain label, inside the bounds adjusted for side. With SIDE_HINT the text
     * comes from the listener for the key's first code instead of from the key.
     */
    private void drawKeyLabel (Canvas canvas, Paint paint, Keyboard.Key key, Rect bounds, int side) {
        int pos;
        Rect newbounds = new Rect (bounds);
        // The label height starts at 82% of the key height and is shrunk by a further 16% while
        // the key is pressed, before the fontSizeRatio factor is applied. For example, a 100 px key
        // gives 82, and 69 when pressed.
        int labelheight = key.height * 82 / 100;
        int labelwidth = key.width;
        int keyIndex;
        boolean pressed;

        // The key must belong to the current keyboard; indexOf returns -1 for any other key, and
        // pressedFlags cannot be indexed with -1.
        keyIndex = getKeyboard().getKeys().indexOf(key);
        pressed = pressedFlags[keyIndex];
        if (pressed)
            labelheight = labelheight - labelheight * 16 / 100;

        // fontSizeRatio is applied after the pressed shrink, so both factors multiply.
        labelheight = (int)(labelheight * KeyboardSettings.fontSizeRatio);

        paint.setColor(COLOR_BLACK);
        paint.setTextAlign(Paint.Align.CENTER);

        String keylabel = key.label.toString();

        // Plain labels longer than one character are capped at 99% of the key width; single
        // characters and multi-labels are not capped. Example: labelheight 82 on a 60 px wide key
        // becomes 59.
        if (keylabel.length() != 1 && !(keylabel.length() > 2 && keylabel.charAt(0) == '%')) {
            if (labelheight > labelwidth * 99 / 100)
                labelheight = labelwidth * 99 / 100;
        }


        // The percentages are taken in integer arithmetic before the conversion to float. Example:
        // 82*50/100 gives 41 and 82*30/100 gives 24.
        float largelabelheight = labelheight*50/100;
        float smalllabelheight = labelheight*30/100;

        boolean multiLabel = false;  // Determine the implied rule for multi-label key.

        // Example: "%1abc" gives pos 1 and the characters "abc". A plain label uses pos 0 and a
        // large height of 40% instead of 50%.
        if (keylabel.length() > 2 && keylabel.charAt(0) == '%') {
            pos = keylabel.charAt(1) - '0';
            multiLabel = true;
            keylabel = keylabel.substring(2);

        }
        else {
            pos = 0;
            largelabelheight = labelheight*40/100;
        }

        // Digits above 3 fall back to position 0.
        if (pos > 3)
            pos = 0;

        // Inner padding of the label area
        Rect padding = new Rect(0,0,0,0);

        // SIDE_LEFT trims an eighth of the width and the height from the right and bottom,
        // SIDE_RIGHT a twelfth.
        if (side == SIDE_LEFT) {
            newbounds.set (newbounds.left, newbounds.top,
                    newbounds.right - newbounds.width () / 8,
                    newbounds.bottom - newbounds.height () / 8);
        }

        else if (side == SIDE_RIGHT) {
            newbounds.set (newbounds.left, newbounds.top,
                    newbounds.right - newbounds.width () / 12,
                    newbounds.bottom - newbounds.height () / 12);
        }
        else if (side == SIDE_HINT) {
            // Small hint label in the upper right corner
            keylabel = listener.getLabelForCode(key.codes[0]);
            // Hint box: inset by a tenth of the key height on the left, top and right, and
            // reaching down to two fifths of the height. A 100 px key gives top+10 to top+40.
            newbounds.set (bounds.left + bounds.height()/10, bounds.top + bounds.height()/10,
                    bounds.right - bounds.height()/10,
                    bounds.top + bounds.height()*2/5);
            // A null hint label becomes a single space, so the drawing below still has a string.
            // Longer hints are cut to two characters, and the one two-character label matched
            // below is cut to its first character.
            if (keylabel == null)
                keylabel = " ";
            else {
                if (keylabel.length() > 2)
                    keylabel = keylabel.substring(0,2);
                else if (keylabel.equals("가나"))
                    keylabel = "가";
            }
            // Hints are always drawn as plain text at the small size.
            largelabelheight = smalllabelheight;
            multiLabel = false;
        }
        else if (side == SIDE_FULL) {
            newbounds.set (newbounds.left, newbounds.top,
                    newbounds.right,
                    newbounds.bottom);
        }
        else if (side == SIDE_LOWERED) {
            newbounds.set (newbounds.left, newbounds.top+newbounds.height()/10,
                    newbounds.right,
                    newbounds.bottom);
        }

        listener.getLayout ();

        if (multiLabel) {
            float x[] = new float[3];

            int kind, i;
            float totalsize, gap, offset;

            // At most three characters are placed; any further characters in the label are not
            // drawn.
            kind = keylabel.length();
            if (kind > 3)
                kind = 3;
            switch (kind) {
                case 1:
                    x[0] = newbounds.left + padding.left + (newbounds.width() - padding.left - padding.right)/2;
                    break;
                case 2:
                    if (portrait) {
                        // Two characters: slots at 50% and at 82% of the width (85% in landscape).
                        // Position 0 puts the first character in the 50% slot; any other position
                        // swaps them. Example: a 100 px portrait key with pos 0 gives x = left+50
                        // and left+82.
                        totalsize = newbounds.width() * 0.82f;
                    }
                    else {
                        totalsize = newbounds.width() * 0.85f;
                    }
                    gap = newbounds.width() * 0.5f;

                    if (pos == 0) {
                        x[0] = newbounds.left + gap;
                        x[1] = newbounds.left + totalsize;
                    }
                    else {
                        x[0] = newbounds.left + totalsize;
                        x[1] = newbounds.left + gap;
                    }
                    break;
                case 3:
                    // Three characters: the slot for the pos character is gap wide and the others
                    // are totalsize wide, after an offset. Example: a 100 px portrait key gives
                    // offset 17, gap 30 and size 18, so pos 0 yields x = 32, 56, 74; pos 1 yields
                    // 26, 50, 74; pos 2 or 3 yields 26, 44, 68.
                    if (portrait) {
                        totalsize = newbounds.width() * 0.18f;
                        gap = newbounds.width() * 0.3f;
                        offset = newbounds.width() * 0.17f;
                    }
                    else {
                        totalsize = newbounds.width() * 0.16f;
                        gap = newbounds.width() * 0.28f;
                        offset = newbounds.width() * 0.20f;
                    }

                    if (pos == 0) {
                        x[0] = newbounds.left + offset + gap/2f;
                        x[1] = newbounds.left + offset + gap + totalsize/2f;
                        x[2] = newbounds.left + offset + gap + totalsize + totalsize/2f;
                    }
                    else if (pos == 1) {
                        x[0] = newbounds.left + offset + totalsize/2f;
                        x[1] = newbounds.left + offset + totalsize + gap/2f;
                        x[2] = newbounds.left + offset + totalsize + gap + totalsize/2f;
                    }
                    else {
                        x[0] = newbounds.left + offset + totalsize/2f;
                        x[1] = newbounds.left + offset + totalsize + totalsize/2f;
                        x[2] = newbounds.left + offset + totalsize + totalsize + gap/2f;
                    }
                    break;
            }

            paint.setTextSize (largelabelheight);
            // Baseline at 53% of the box height, plus half of the text height above the descent,
            // so the large character sits close to the vertical centre.
            float y = newbounds.top + (newbounds.height() - padding.top - padding.bottom) * 53/100 + (paint.getTextSize() - paint.descent()) / 2 + padding.top;
            for (i = 0; i < kind; i++) {
                String str = keylabel.substring(i, i+1);
                // The pos character is drawn large. The other characters are drawn small and a key
                // height divided by eight lower, but only when pos is 0; for other positions only
                // the pos character appears.
                if (i == pos) {
                    paint.setTextSize(largelabelheight);
                    paint.setTypeface(Typeface.DEFAULT);
                    canvas.drawText(str, x[i], y, paint);
                }
                else {
                    if (pos == 0) {
                        paint.setTextSize(smalllabelheight);
                        paint.setTypeface(Typeface.DEFAULT);
                        canvas.drawText(str, x[i], key.height / 8 + y, paint);
                    }
                }
            }
        }
        else {
            // Longer labels shrink in steps. Example: large height 32 gives 27.2 for up to five
            // characters, 25.6 for six, and 16 for ten or more.
            if (keylabel.length() <= 5)
                paint.setTextSize((float) (largelabelheight*(0.85)));
            else if (keylabel.length() == 6)
                paint.setTextSize((float) (largelabelheight*(0.80)));
            else if (keylabel.length() == 7)
                paint.setTextSize((float) (largelabelheight*(0.75)));
            else if (keylabel.length() == 8)
                paint.setTextSize((float) (largelabelheight*(0.70)));
            else if (keylabel.length() == 9)
                paint.setTextSize((float) (largelabelheight*(0.65)));
            else
                paint.setTextSize((float) (largelabelheight*(0.5)));

            paint.setTypeface(Typeface.DEFAULT);
            int top;
            float x;
            // Hints are right-aligned to the box edge. The shared paint stays RIGHT-aligned until
            // the next drawKeyLabel call sets it back to CENTER.
            if (side == SIDE_HINT) {
                paint.setTextAlign(Paint.Align.RIGHT);
                x = newbounds.right;
                top = newbounds.top + (newbounds.height() - padding.top - padding.bottom)/2;
            }
            else {
                x = newbounds.left + (newbounds.width() - padding.left - padding.right)/2 + padding.left;
                top = newbounds.top + (newbounds.height() - padding.top - padding.bottom)/2;
            }

            // Puts the baseline so the text is vertically centred on top, using the text size
            // minus the descent as its height.
            float y = top + (paint.getTextSize() - paint.descent()) / 2 + padding.top;

            canvas.drawText(keylabel.toString(), x, y , paint);
        }

    }




    /**
     * Decodes the mark on every call and fits it, centred and with its aspect ratio kept, into
     * bounds; the resource must be a bitmap.
     */
    private void drawChangeMark (Canvas canvas, Rect bounds) {
        Drawable icon = loadDrawable (R.drawable.change_mark);
        Rect newbounds = computeDrawableBounds (icon, bounds, false);
        icon.setBounds (newbounds);
        icon.draw (canvas);
    }
    /**
     * Loads the pressed-key bitmap for the current colour theme on every call and draws it with
     * rounded corners over bounds.
     */
    private void drawPressedBackground(Canvas canvas, Rect bounds, float radius) {
        Resources res = getResources();
        int theme = KeyboardSettings.getColorIndex();
        // The order must match the colour indices from KeyboardSettings.getColorIndex, which
        // is used as a direct array index. Any index outside 0 to 7 throws.
        int[] pressedBackgrounds = {R.drawable.btnpressed_gray, R.drawable.btnpressed_red, R.drawable.btnpressed_orange, R.drawable.btnpressed_yellow, R.drawable.btnpressed_green, R.drawable.btnpressed_blue, R.drawable.btnpressed_navy, R.drawable.btnpressed_purple};
        Bitmap original = BitmapFactory.decodeResource(res, pressedBackgrounds[theme]);

        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, original);
        drawable.setCornerRadius(radius);
        drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        drawable.draw(canvas);
    }

    private static void fitTextSize(Paint paint, int heightLimit, float widthLimit, String text) {
        // Shrink the text size so that the text fits into the given width

        float size = heightLimit;
        paint.setTextSize(size);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Scales the size by the ratio of allowed width to measured width. Example: at size 65, a
        // text measuring 500 px against a 400 px limit becomes 65*400/500 = 52.
        if (widthLimit < bounds.width()) {
            paint.setTextSize(size * widthLimit / bounds.width());
        }
    }

    /**
     * Keys pressed and not yet released, newest first: added on key down and removed on key up.
     */
    private List<Keyboard.Key> recentKeys;
    /**
     * Trail of released keys, newest at index 0. Ageing fills it with nulls, and its position sets
     * each key's style in drawKey.
     */
    List<Keyboard.Key> popupKeys;
    /**
     * Keys waiting for the next redrawKeys pass. drawKey removes each key once it has been drawn.
     */
    private List<Keyboard.Key> pendingKeys;
    KeyListener listener;

    /**
     * Cleared on every key down by setKeyState and set by onSwipe.
     */
    boolean gestureActive;          // if gesture action was executed

    // A fling on the keyboard (the view's swipe callbacks) marks the gesture as executed.
    void onSwipe() {
        gestureActive = true;
    }
    /**
     * Always set to false on key down by setKeyState.
     */
    boolean keyRepeatable;         // if key repeat is on

    /**
     * Start of a possible slide on a key. -1 means no slide is being tracked: after a slide has
     * fired, or after the finger has moved further than a key width.
     */
    float pressStartX = -1, pressStartY = -1;     // gesture recognize variable
    float lastMoveX = -1, lastMoveY = -1;

    /**
     * One flag per key, indexed by position in getKeyboard().getKeys(); valid indices are 0 to 49.
     */
    boolean[] pressedFlags = new boolean[50];   // key pressed flags

    /**
     * In milliseconds: trail ageing every ten seconds, the hold message half a second after key
     * down, and edit mode five seconds after scheduleEditMode.
     */
    private final int HISTORY_DELAY_LONG = 10000;
    private final int HOLD_DELAY = 500;
    private final int EDIT_DELAY = 5000;




    private void pushRecent(Keyboard.Key key) {
        // Duplicates are allowed; removeRecent takes out only the first occurrence.
        recentKeys.add(0, key);
    }

    private void removeRecent(Keyboard.Key key) {
        if (recentKeys.contains(key))
            recentKeys.remove(key);
    }



    /**
     * With fullRedraw set, every key is drawn. Otherwise only the queued and trail keys are drawn,
     * or, with wholeKeys, only keys whose first code is keycode. The clip always comes from the
     * queued and trail keys, so a key drawn by code must already be in pendingKeys to show.
     */
    private void redrawKeys(boolean wholeKeys, int keycode) {
        if (drawingDisabled) {
            return;
        }

        // The bitmap is rebuilt when missing or after a keyboard change that altered the view
        // size. Math.max(1, …) keeps createBitmap from receiving a zero size before layout.
        if (fullRedraw || offscreenBitmap == null || sizeChanged) {
            if (offscreenBitmap == null || (sizeChanged &&
                    (offscreenBitmap.getWidth() != getWidth() || offscreenBitmap.getHeight() != getHeight()))) {
                offscreenBitmap = Bitmap.createBitmap (Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
                offscreenCanvas = new Canvas (offscreenBitmap);
            }
            sizeChanged = false;
        }

        Canvas canvas = offscreenCanvas;

        // The paints are created lazily, so they come back after onDetachedFromWindow clears them.
        if (fillPaint == null) {
            fillPaint = new Paint ();
            fillPaint.setColor (0xFF000000);
            fillPaint.setTypeface (Typeface.DEFAULT);
            fillPaint.setTextAlign (Paint.Align.CENTER);
            fillPaint.setAntiAlias (true);
        }

        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(0xFFC8C8C8);
            // This width only lasts until drawKey sets its own width for the key edges.
            strokePaint.setStrokeWidth(KeyboardSettings.buttonEdgeSize * 2f);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setTypeface (Typeface.DEFAULT);
            strokePaint.setTextAlign (Paint.Align.CENTER);
            strokePaint.setAntiAlias (true);
        }

        final List<Keyboard.Key> keys = getKeyboard().getKeys();

        if (fullRedraw)
            dirtyRect.union(0, 0, getWidth(), getHeight());
        else {
            for (Keyboard.Key key : keys) {
                if (pendingKeys.contains(key) || popupKeys.contains(key)) {
                    // Each dirty area runs from the top of the view down to the bottom of the key,
                    // so the column above the key is also repainted.
                    dirtyRect.union(key.x, 0, key.x + key.width, key.y + key.height);
                }
            }
        }

        canvas.save();
        canvas.clipRect(dirtyRect);

        if (fullRedraw) {
            fillPaint.setColor (KeyboardSettings.getBorderColor ());
            // A full redraw first floods the bitmap with the border colour, which shows through
            // the gaps between keys.
            offscreenCanvas.drawRect (0, 0, getWidth (), getHeight (), fillPaint);
            invalidate();
        }

        for (Keyboard.Key key : keys) {
            Rect bounds = new Rect(key.x, key.y, key.x + key.width, key.y + key.height);
            if (fullRedraw ||
                    (wholeKeys && keycode == key.codes[0]) ||
                    (!wholeKeys && (pendingKeys.contains(key) || popupKeys.contains(key)))) {
                drawKey(canvas, fillPaint, key, bounds);
            }
        }

        // The flag and the dirty area are reset only after the pass, so keys queued while drawing
        // are picked up next time.
        fullRedraw = false;
        dirtyRect.setEmpty();

        canvas.restore();
    }

    /**
     * Paints one key into canvas: background by style, then label, icon, hint and change mark. It
     * then invalidates the key's area on screen and removes the key from pendingKeys.
     */
    private void drawKey(Canvas canvas, Paint paint, Keyboard.Key key, Rect bounds) {

        int keyIndex = getKeyboard().getKeys().indexOf(key);


        int style;
        // Pressed beats trail position, and trail position beats the plain style. Example with
        // history on: trail [A, B] draws A as STYLE_HISTORY_1 and B as STYLE_HISTORY_2. With
        // history off, only position 0 gets its own style.
        if (pressedFlags[keyIndex]) {
            style = STYLE_PRESSED;
        }
        else
           if (popupKeys.size() >= 1 && key == popupKeys.get(0)) {
               style = STYLE_HISTORY_1;
           }
           else if (getMaxPopupCount() == 1) {
               style = STYLE_KEY;
           }
           else {
               if (popupKeys.size() >= 2 && key == popupKeys.get(1)) {
                   style = STYLE_HISTORY_2;
               }
               else if (popupKeys.size() >= 3 && key == popupKeys.get(2)) {
                   style = STYLE_HISTORY_3;
               }
               else if (popupKeys.size() >= 4 && key == popupKeys.get(3)) {
                   // Positions 3 and 4 pass their style numbers directly to colorAt.
                   style = 7;
               }
               else if (popupKeys.size() >= 5 && key == popupKeys.get(4)) {
                   style = 8;
               }
               else if (popupKeys.size() >= 6 && key == popupKeys.get(5)) {
                   style = STYLE_HISTORY_6;
               }
               else {
                   style = STYLE_KEY;
               }
            }


        // The inset is a twentieth of the height on both axes. A 100 px key gets 5 px and a corner
        // radius of 5*24/10 = 12.
        int xpadding = bounds.height() / 20;
        int ypadding = bounds.height() / 20;

        Rect newbounds;
        if (pressedFlags[keyIndex]) {
            newbounds = new Rect(bounds.left + xpadding, bounds.top + ypadding, bounds.right - xpadding, bounds.bottom - ypadding);
            // bounds itself is narrowed, so the label, icons and invalidated area below use the
            // inset rectangle for pressed keys.
            bounds.set(bounds.left + xpadding, bounds.top + ypadding, bounds.right - xpadding, bounds.bottom - ypadding);
            { // rounded edge of the pressed background
                int radius = xpadding * 24 / 10;
                drawPressedBackground(canvas, newbounds, radius);
            }
        }
        else {
            RectF rect = new RectF(bounds.left + xpadding, bounds.top + ypadding, bounds.right - xpadding, bounds.bottom - ypadding);


            // The newest trail key first gets its full cell filled with the border colour, under
            // the rounded rectangle.
            if (style == STYLE_HISTORY_1) {
                paint.setColor(KeyboardSettings.getBorderColor());
                canvas.drawRect(bounds, paint);
            }

            // draw key rounded Rect
            paint.setColor(KeyboardSettings.colorAt(KeyboardSettings.getColorIndex(), style));
            int rad = xpadding * 24 / 10;	// adjust rounded edge here.
            canvas.drawRoundRect(rect, rad, rad, paint);

            // The edge is drawn only when buttonEdgeSize is above zero, at 2.5 times that size.
            if (KeyboardSettings.buttonEdgeSize > 0){
                float stroke = KeyboardSettings.buttonEdgeSize * 2.5f;

                strokePaint.setStrokeWidth(stroke);
                rect.set(rect.left, rect.top, rect.right, rect.bottom);
                canvas.drawRoundRect(rect, rad, rad, strokePaint);
            }
        }

        int labelSide;
        int hintSide;
        int iconSide;

        // Codes 60 and above get icon handling, except 63, 64, 71 and, in portrait only, 77; every
        // code under 60 counts as a character key. Those other keys get a full label plus a hint.
        if (key.codes[0] >= 20 && !isCharacterKey(key.codes[0]) && key.codes[0] != 71 && key.codes[0] != 64
                && key.codes[0] != 63 && !(key.codes[0] == 77 && portrait)) {
            if (key.codes[0] == 67 && listener.getLabelForCode(67) != null) {
                hintSide = SIDE_HINT;
                iconSide = ICON_CENTRE;
                labelSide = -1;
            } else if (key.codes[0] == 67 || key.codes[0] == 61) {
                hintSide = -1;
                iconSide = ICON_CENTRE;
                labelSide = -1;
            } else if (key.codes[0] == 81) {
                hintSide = SIDE_HINT;
                iconSide = -1;
                labelSide = SIDE_FULL;
            } else if (key.codes[0] == 79) {
                hintSide = -1;
                iconSide = -1;
                labelSide = SIDE_FULL;
            } else if (portrait) {
                hintSide = -1;
                iconSide = ICON_CORNER;
                labelSide = SIDE_FULL;
            } else {
                hintSide = -1;
                iconSide = ICON_CORNER;
                labelSide = SIDE_NONE;
            }
        } else {
            hintSide = SIDE_HINT;
            iconSide = -1;
            labelSide = SIDE_FULL;
        }
        // The label is drawn first and the hint last, so the hint overlays both the label and the
        // icon.
        if (labelSide != -1) {
            drawKeyLabel(canvas, paint, key, bounds, labelSide);
        }

        // Once getRepeatCount reaches 2, keys 62 and 71 show the diminish icon in the corner, and
        // key 63 shows no icon.
        if (listener.getRepeatCount () >= 2 && (key.codes[0] == 62 || key.codes [0] == 71)) {
            // Draw diminish mark
            drawIcon (canvas, R.drawable.layout_diminish, ICON_CORNER, bounds);
        }
        else if ((listener.getRepeatCount () < 2 || key.codes [0] != 63) && iconSide != -1) {
            drawIcon(canvas, getIconForCode(key.codes[0]), iconSide, bounds);

            // While caps lock is on, key 61 also gets a dot near its top left corner.
            if (key.codes[0] == 61 && listener.isCapsLock()) {
                paint.setColor(-1213135);
                paint.setTextSize(bounds.height() * 45 / 100);
                canvas.drawText("•", bounds.left + bounds.height() * 2 / 10, bounds.top + bounds.height() * 35 / 100, paint);
            }
        }
        if (hintSide != -1) {
            drawKeyLabel (canvas, paint, key, bounds, hintSide);
        }

        // For multi-labels, the change mark appears when the layout's rotation is 0 with digit 1
        // or rotation 1 with digit 0; the layout must contain a key with this code.
        if (key.label.length() > 2 && key.label.charAt(0) == '%') {
            int turn;
            turn = listener.getLayout ().findKey (key.codes[0]).rotation;
            if (((turn == 0) && (key.label.charAt(1) == '1')) || ((turn == 1) && (key.label.charAt(1) == '0'))) {


                drawChangeMark(canvas, new Rect(bounds.centerX() - bounds.width() / 20, bounds.top + bounds.height() / 10, bounds.centerX() + bounds.width() / 20, bounds.top + bounds.height() / 5));
            }
        }


        // The area is clamped to the view before invalidating.
        invalidate (Math.max(bounds.left, 0), Math.max(bounds.top, 0), Math.min(bounds.right, getWidth()), Math.min(bounds.bottom, getHeight()));

        if (pendingKeys.contains(key)) {
            pendingKeys.remove(key);
        }
    }

    /**
     * Second argument to KeyboardSettings.colorAt; the numbers select colours, not trail
     * positions.
     */
    final int STYLE_KEY = 1;
    final int STYLE_HISTORY_6 = 2;
    final int STYLE_PRESSED = 3;
    final int STYLE_HISTORY_1 = 4;
    final int STYLE_HISTORY_2 =5;
    final int STYLE_HISTORY_3 = 6;

    /**
     * Placement for drawIcon: top-right corner box, centred box, or no icon.
     */
    final int ICON_CORNER = 0;
    final int ICON_CENTRE = 1;
    final int ICON_NONE = 2;

    private Paint fillPaint, strokePaint;
    private Canvas offscreenCanvas;
    private Bitmap offscreenBitmap;
    private Rect dirtyRect = new Rect();
    /**
     * Refreshed from the device orientation on every setKeyboard call.
     */
    public boolean portrait = true;

    /**
     * fullRedraw makes the next redrawKeys repaint every key; sizeChanged lets it rebuild the
     * bitmap when the size differs.
     */
    private boolean fullRedraw, sizeChanged;
    /**
     * While set, pushPopupKey adds nothing to the trail.
     */
    private boolean historyLocked = false;
    private boolean drawingDisabled = false;

    public Drawable loadContextDrawable(Context context, int id) {
        // From API 21 the overload with a null theme is used; older versions only have the
        // one-argument form.
        if(Build.VERSION.SDK_INT >= 21)
            return context.getResources().getDrawable(id, null);
        return context.getResources().getDrawable(id);
    }

    /**
     * Same as loadContextDrawable, but with this view's resources.
     */
    public Drawable loadDrawable(int id) {
        if(Build.VERSION.SDK_INT >= 21)
            return getResources().getDrawable(id, null);
        return getResources().getDrawable(id);
    }

    public void dismissPreview() {
        if (previewPopup != null && previewPopup.isShowing())
            previewPopup.dismiss ();
    }

    private void drawIcon(Canvas canvas, int iconId, int iconSide, Rect bounds) {
        // ICON_NONE and icon id 0 both mean that no icon is drawn.
        if (iconId == 0 || iconSide == ICON_NONE)
            return;

        Rect newbounds = new Rect(bounds);
        if (iconSide == ICON_CORNER) {
            // ICON_CORNER is a small box in the top-right corner, 2/7 to 1/10 of the height in from
            // the right. ICON_CENTRE is the key inset by 2/7 on every side.
            newbounds.set(bounds.right - (int) (bounds.height() * 2 / 7), bounds.top + (int) (bounds.height() / 10), bounds.right - (int) (bounds.height() / 10), bounds.top + (int) (bounds.height() * 2 / 5));
        }
        else if (iconSide == ICON_CENTRE) {

            newbounds.set(bounds.left + bounds.width() * 2 / 7, bounds.top + bounds.height() * 2 / 7, bounds.right - bounds.width() * 2/ 7, bounds.bottom - bounds.height() * 2 / 7);
        }
        // Example for the corner box on a 140 px tall key: left at right-40, right at right-14,
        // top+14 to top+56. That box is inset by a twentieth of its width on each side and a sixth
        // of its height top and bottom before the icon is fitted.
        int leftSpace = newbounds.width() / 20;
        int topSpace = newbounds.height() / 6;
        Drawable icon = loadDrawable(iconId);

        Rect iconBounds;
        if (iconSide == ICON_CORNER) {
            // Corner icons are right-aligned in their box; centred icons are centred.
            iconBounds = computeRightBounds(icon, newbounds.left + leftSpace, newbounds.top + topSpace, newbounds.right - leftSpace, newbounds.bottom - topSpace);
        }
        else
            iconBounds = computeBounds(icon, newbounds.left + leftSpace, newbounds.top + topSpace, newbounds.right - leftSpace, newbounds.bottom - topSpace);
        icon.setBounds(iconBounds);
        icon.draw(canvas);
    }

    /**
     * The top bar is the strip above the first key, as tall as that key's y. solidBar false leaves
     * one and a half bar heights free at the right.
     */
    void drawTopBar(boolean solidBar) {
        Keyboard kb = getKeyboard();
        Keyboard.Key key;
        List<Keyboard.Key> keys = kb.getKeys();
        key = keys.get(0);
        Rect topBarRect = new Rect(0, 0, solidBar ? getWidth() : getWidth() - key.y * 3 / 2, key.y);
        Paint p = new Paint();

        if (editButtonOn) {
            int c = KeyboardSettings.colorAt(KeyboardSettings.getColorIndex(), STYLE_HISTORY_2);
            // Lowers the alpha byte by 0xAA. An opaque colour 0xFF… becomes 0x55…, so the border
            // fill shows through. The fully transparent colour used otherwise leaves the fill
            // unchanged.
            p.setColor(c - 0xAA000000);
        }
        else
            p.setColor(0x00000000);
        offscreenCanvas.drawRect(topBarRect, p);
    }

    @Override
    public void closing() {
        super.closing();
        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
        }
        listener.onClose();
        setEditButtonMode(false);
    }


    int getIconForCode(int keyCode) {
        // Codes 46 and 61 share one icon. A return value of 0 makes drawIcon draw nothing.
        int[][] iconArray = {{46, R.drawable.shift}, {67, R.drawable.delete}, {66, R.drawable.setup}, {61, R.drawable.shift}};
        for (int i = 0; i < iconArray.length; i++) {
            if (keyCode == iconArray[i][0])
                return iconArray[i][1];
        }
        return 0;
    }
    private Rect computeRightBounds(Drawable drawable, int left, int top, int right, int bottom) {
        return computeDrawableBounds(drawable, new Rect (left, top, right, bottom), true);
    }


    /**
     * Passing true only queues the key; false queues it and draws it immediately. Null is ignored.
     */
    public void redrawKey(Keyboard.Key key, boolean wholeKeys) {

        if (key == null) {
            return;
        }

        List<Keyboard.Key> keys;
        keys = getKeyboard().getKeys();

        int keyIndex = keys.indexOf(key);
        setKeyPressed(keyIndex, wholeKeys);

    }

    /**
     * Queues the key at keyIndex and draws it at once when draw is false; pressedFlags is not
     * changed. Indices out of range, including -1 from indexOf, are ignored.
     */
    public void setKeyPressed(int keyIndex, boolean draw) {

        List<Keyboard.Key> keys = getKeyboard().getKeys();
        if (keyIndex >= 0 && keyIndex < keys.size()) {
            if (!pendingKeys.contains(keys.get(keyIndex)))
                pendingKeys.add(keys.get(keyIndex));

            if (!draw)
                redrawKeys(true, keys.get(keyIndex).codes[0]);
        }
    }

    /**
     * Redraws the whole bitmap now, not on the next onDraw.
     */
    public void requestFullRedraw() {

        dirtyRect.union(0, 0, getWidth(), getHeight());
        fullRedraw = true;
        redrawAll();
    }

    /**
     * The label is painted on the next onDraw, which invalidate schedules.
     */
    void setTopLabel(String label) {
        topLabel = label;
        invalidateTopLabel();
    }

    public void setLabelVisible(boolean lb) {

    }
    public String topLabel = "";
    private Paint topLabelPaint = null;
    private Rect topBarRect = null;
    private boolean topLabelDirty = false;
    void invalidateTopLabel() {
        topLabelDirty = true;
        invalidate();
    }

    /**
     * Assigns topBarRect, which onTouchEvent reads; before the first onDraw it is null. The text
     * is fitted to 65% of the bar height and to the width minus two bar heights.
     */
    void drawTopLabel() {
        // Paint
        if (topLabelPaint == null) {
            topLabelPaint = new Paint();
            topLabelPaint.setTextAlign(Paint.Align.LEFT);
            topLabelPaint.setColor(0xFF000000);
            topLabelPaint.setTypeface(Typeface.DEFAULT);
            topLabelPaint.setAntiAlias(true);
        }

        Keyboard kb = getKeyboard();
        List<Keyboard.Key> keys = kb.getKeys();
        Keyboard.Key key;
        key = keys.get(0);

        topBarRect = new Rect(0, 0, getWidth() - key.y * 3 / 2, key.y);

        fitTextSize(topLabelPaint, topBarRect.bottom * 65/100, getWidth() - key.y * 2, topLabel);
        // The text starts a fifth of the bar height from the left, with its baseline at 80% of the
        // bar height.
        offscreenCanvas.drawText(topLabel, topBarRect.bottom / 5, topBarRect.bottom * 80/100, topLabelPaint);
    }

    void enableEditMode ()
    {
        setEditButtonMode (true);
    }

    void scheduleEditMode ()
    {
        // Each call queues another message; nothing removes earlier ones.
        handler.sendEmptyMessageDelayed (5, EDIT_DELAY);
    }



    boolean editMode;

    /**
     * Shows a cross while the edit button is on; otherwise a pen glyph in edit mode and a question
     * mark outside it. The glyph is placed 1.3 glyph widths from the right edge.
     */
    void drawTopIcon() {
        // Paint
        Paint p = new Paint();
        p.setTextAlign(Paint.Align.LEFT);
        p.setColor(0xFF000000);
        p.setTypeface(Typeface.DEFAULT);
        p.setAntiAlias(true);

        float x;
        int y;

        Keyboard kb = getKeyboard();
        List<Keyboard.Key> keys = kb.getKeys();
        Keyboard.Key key;
        key = keys.get(0);

        String str;
        if (editButtonOn) {
            str = "✖";
            p.setTextSize(key.y * 66/100);

            x = p.measureText(str, 0, 1);
            x = getWidth() - x * 13 / 10;
            // y holds the bar height times 75 and is divided by 100 at the drawText call, in
            // integer arithmetic.
            y = key.y * 75;
            offscreenCanvas.drawText(str, x, y / 100, p);
        }
        else {
            if (editMode)
                str = "✐";
            else
                str = "？"; // Unicode: FF1F
            p.setTextSize(key.y * 70/100);

            x = p.measureText(str, 0, 1);
            x = getWidth() - x * 13 / 10;
            y = key.y * 83;
            offscreenCanvas.drawText(str, x, y / 100, p);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The bitmap, canvas and paints are dropped here and are rebuilt lazily by redrawKeys on
        // the next draw.
        super.onDetachedFromWindow();
        dismissPreview ();

        listener.onClose();
        offscreenBitmap = null;
        offscreenCanvas = null;
        fillPaint = null;
        strokePaint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base class draws first and is then covered entirely by the offscreen bitmap.
        super.onDraw(canvas);

        if (drawingDisabled)
            return;

        if (fullRedraw || offscreenBitmap == null || sizeChanged) {
            // Rebuilds the bitmap and its keys when needed, before anything is drawn onto it.
            redrawAll();
        }

        topLabelDirty = false;

        Rect rect = new Rect();
        Keyboard kb = getKeyboard();
        List<Keyboard.Key> keys = kb.getKeys();
        Keyboard.Key key = keys.get(0);
        // The clip keeps the top bar drawing out of the key area. It is only undone after the
        // bitmap has been copied to the screen.
        rect.union(0, 0, getWidth(), key.y);
        offscreenCanvas.save();
        offscreenCanvas.clipRect(rect);

        fillPaint.setColor(KeyboardSettings.getBorderColor());
        offscreenCanvas.drawRect(0, 0, getWidth(), key.y, fillPaint);

        drawTopBar(true);   // background draw
        drawTopLabel();     // text draw
        // While the edit top bar is off and edit mode is on, the top icon is skipped.
        if (!KeyboardSettings.useEditTopBar && editMode)
            ;
        else
            drawTopIcon();      // ?, * draw
        // Copies the whole offscreen bitmap, keys and top bar, onto the view's canvas.
        canvas.drawBitmap(offscreenBitmap, 0, 0, null);

        offscreenCanvas.restore();
    }

    @Override
    public void invalidateKey(int keyIndex) {
    }

    @Override
    public void invalidateAllKeys() {
        // Marks a full redraw and invalidates the view; the keys are repainted by redrawAll from
        // the next onDraw.
        dirtyRect.union(0, 0, getWidth(), getHeight());
        fullRedraw = true;
        Canvas c = offscreenCanvas;
        if (c != null) {
            c.save();
            offscreenCanvas.clipRect(dirtyRect);
        }
        invalidate();
        if (c != null) {
            c.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Force the offscreen bitmap to be recreated, with every key drawn on it
        offscreenBitmap = null;
        fullRedraw = true;
    }

    /**
     * Start x of a drag on the top bar, or -1 when none is active. Moves only count as a top bar
     * drag while it is above zero.
     */
    float swipeStartX = -1;
    /**
     * Time of the previous down event, used to detect a double tap on the top bar.
     */
    long lastTapTime = 0;

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        if (event.getAction () == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis ();
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Two downs within 400 ms, the second one on the top bar, report onSwipe(0).
            // lastTapTime is then reset so that a third tap starts over.
            if (currentTime - lastTapTime <= 400 && touchY <= topBarRect.height()){
                listener.onSwipe(0);
                lastTapTime = 0;
            } else
                lastTapTime = currentTime;
            pressStartX = touchX;
            pressStartY = touchY;

            // A down on a visible preview goes to the listener and switches the preview to its
            // pressed look, without reaching the base class.
            if (getPreviewKey () != null) {
                Keyboard.Key key = previewKey;
                listener.onPreviewKeyDown (previewKey.codes[0]);
                updatePreviewStyle (key, true);
                return true;
            }

            if (previewPopup != null && previewPopup.isShowing ())
                dismissPreview ();

            if (topBarRect != null && touchY <= topBarRect.height()) {
                // The corner button covers the rightmost two bar heights. A 100 px bar on a 1080
                // px view covers x from 880 upwards.
                if (touchX >= getWidth() - topBarRect.bottom * 2) {
                    listener.onEditState (0);                          // top button full
                }
                else
                {
                    swipeStartX = touchX;
                    listener.onEditState (-1);
                }
            }
            else
                listener.onEditState (-1);
        }
        else if (event.getAction () == MotionEvent.ACTION_MOVE) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            if (getPreviewKey() != null) {
                return true;
            }
            if (topBarRect != null && swipeStartX > 0){
                // One step for every thirtieth of the width moved. On a 1080 px view each step is
                // 36 px, so a move of 80 px reports onSwipe(2) and sets the new start there.
                float detectWay = getWidth()/30;
                int count = (int)((touchX - swipeStartX)/detectWay);
                if (count != 0){
                    listener.onSwipe(count);
                    swipeStartX = touchX;
                    listener.onTipUsed(12);
                }
            }
            else {
                // Slides are measured from the key the listener reports as current.
                Keyboard.Key curKey = findKeyByCode(listener.getKeyCode());
                if (curKey != null && pressStartX >= 0) {
                    float dx = Math.abs(touchX - pressStartX);
                    float dy = Math.abs(touchY - pressStartY);
                    float distanceSquared = dx * dx + dy * dy;
                    // The slide threshold is an eighth of the key area height. Example: an 800 px
                    // view with a 100 px bar gives 87.5 px.
                    float detect = (getHeight() - topBarRect.height()) * 0.25f * 0.5f;
                    // Moving further than a key width from the start cancels tracking for the rest
                    // of this touch.
                    if (distanceSquared > curKey.width * curKey.width) {
                        pressStartX = -1;
                        pressStartY = -1;
                    } else {
                        // onStep fires on every move that is at least a fifth of the key height
                        // from the start, so it can fire many times.
                        if (distanceSquared >= (curKey.height * 0.2) * (curKey.height * 0.2)) {
                            listener.onStep();
                        }

                        // The axis with the larger distance decides the direction. Each slide
                        // fires once, because the start is reset afterwards.
                        if (dx > dy && dx > detect) {
                            if (touchX > pressStartX) {
                                listener.onSlideRight(curKey);
                            } else {
                                listener.onSlideLeft(curKey);
                            }
                            pressStartX = -1;
                            pressStartY = -1;
                        } else if (dx < dy && dy > detect) {
                            if (touchY > pressStartY) {
                                listener.onSlideDown(curKey);
                            } else {
                                listener.onSlideUp(curKey);
                            }
                            pressStartX = -1;
                            pressStartY = -1;
                        }
                    }
                }
            }
            lastMoveX = touchX;
            lastMoveY = touchY;
            // Move events never reach the base class.
            return true;
        }
        else if (event.getAction () == MotionEvent.ACTION_UP) {
            // Releasing over the preview reports onKeyUp with the stored previewLabel, restarts
            // the dismissal timer, reports onKeyHold and redraws the key.
            if (getPreviewKey () != null) {
                Keyboard.Key key = previewKey;
                updatePreviewStyle(key, false);
                listener.onKeyUp(previewKey.codes[0], previewLabel);
                // The preview is dismissed after prevShowLongTime unless a newer touch cancels
                // message 1 first.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, KeyboardSettings.prevShowLongTime);

                listener.onKeyHold(previewKey.codes[0]);
                redrawKey(previewKey, false);

                return true;
            }
            else if (swipeStartX >= 0){
                swipeStartX = -1;
                return true;
            }
            else if (topBarRect != null && touchY <= topBarRect.height() && touchX >= getWidth() - topBarRect.bottom * 2) {
                // Releasing on the corner button reports state 1, after state 0 on the down.
                listener.onEditState (1);
                return true;
            }
            listener.onEditState (-1);
        }

        return super.onTouchEvent (event);
    }

    public Keyboard.Key getCurrentKey () {
        return currentKey;
    }
    public Keyboard.Key getPreviewKey () {
        // Returns the preview key only while the popup shows and the touch lies within 39% of the
        // key height of the preview centre. Example: a 100 px key gives a radius of 39 px.
        float range;
        float xdiff;
        float ydiff;

        if (previewPopup == null  || !previewPopup.isShowing ())
            return null;

        if (previewKey == null)
            return null;

        xdiff = Math.abs (previewX - touchX);
        ydiff = Math.abs (previewY - touchY);

        range = (float)(previewKey.height*39/100);

        if ((xdiff * xdiff + ydiff * ydiff) <= range*range)
            return previewKey;
        else
            return null;
    }

    Keyboard.Key findKeyByCode(int code) {
        // Returns the first key whose primary code matches, or null.
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key: keys)
            if (key.codes[0] == code)
                return key;
        return null;
    }


    private void redrawAll() {
        redrawKeys(false, 0);
    }


    // for flicking key
    private float downX, downY;   // key down position info


    /**
     * Updates pressedFlags for the key with this code and lets handleKeyEvent do the redraw and
     * the preview. Unknown codes are ignored.
     */
    public void setKeyState(int state, int code) {
        Keyboard.Key key = findKeyByCode(code);
        if (key == null)
            return;

        int index = getKeyboard().getKeys().indexOf(key);
        eventState = state;

        if (state == STATE_DOWN) {        // key Down
            // The down position is kept for isSwipedLeft and isSwipedRight.
            downX = touchX;
            downY = touchY;
            gestureActive = false;       // gesture action is not yet begin
            keyRepeatable = false;       // never repeat
            pressedFlags[index] = true;
        }
        else if (state == STATE_HOLD) {
            return;
        }
        else if (state == STATE_UP) {
            Log.i("", "SetEventState...pressed is set to false");
            pressedFlags[index] = false;
        }
        else
            return;

        handleKeyEvent(index);
    }

    // Whether the finger moved at least a sixth of a key width, to the left of the key-down point
    public boolean isSwipedLeft() {
        Keyboard.Key key = getKeyboard().getKeys().get(0);
        int dx = (int) (downX - touchX);
        int dy = (int) (downY - touchY);
        // The threshold is a sixth of the first key's width, e.g. 20 px for a 120 px key. Distance
        // is measured in any direction; only the side of x decides left or right.
        int range = key.width / 6;
        return dx * dx + dy * dy >= range * range && touchX <= downX;
    }

    // Whether the finger moved at least a sixth of a key width, to the right of the key-down point
    public boolean isSwipedRight() {
        Keyboard.Key key = getKeyboard().getKeys().get(0);
        int dx = (int) (downX - touchX);
        int dy = (int) (downY - touchY);
        int range = key.width / 6;
        return dx * dx + dy * dy >= range * range && touchX > downX;
    }

    public void clearPopupKeys() {
        popupKeys.clear();
    }



    // Shift the keys to fill empty blanks

    public void setHistoryDisabled(boolean disable) {
        if (disable) {
            // Setting the lock first stops new entries while the trail is emptied. Enabling only
            // lifts the lock and restores nothing.
            historyLocked = true;
            Keyboard.Key key, lastKey = null;
            // Drains the whole history. Each key is unflagged and queued, and the last one
            // triggers the actual drawing.
            while (popupKeys.size() >= 1) {
                key = popupKeys.get(0);
                popupKeys.remove(0);
                if (key != null) {
                    int keyIndex;

                    Log.i("", "ForceHistoryDisable...pressed is set to false");
                    keyIndex = getKeyboard().getKeys ().indexOf (key);
                    pressedFlags[keyIndex] = false;
                    redrawKey (key, true);
                    lastKey = key;
                }
            }
            if (lastKey != null)
                redrawKey (lastKey, false);
        }
        else
            historyLocked = false;
    }

    /**
     * Clears every flag without redrawing; the keys keep their pressed look until they are drawn
     * again.
     */
    public void clearPressedState() {
        for (int i = 0; i < pressedFlags.length; i++)
            pressedFlags [i] = false;
    }

    /**
     * Places the preview popup above and beside key and fills in its main and sub texts. With a
     * null desiredLabel the texts come from the key label; preview true treats the label digit as
     * one-based. big selects the smaller, pressed size.
     */
    public void showPreview(Keyboard.Key key, String desiredLabel, boolean big, boolean preview) {
        // This local holds the text shown in the popup; the previewLabel field holds the text
        // reported on key up.
        String previewLabel = desiredLabel;
        if (previewPopup==null) return;
        int previewSize = 0, previewLeft = 0, previewTop = 0;
        Keyboard.Key prevKey = key;
        String previewSubLabel = null;
        float density;

        Log.i("", "---------------DrawPopup Preview key: " + key.codes[0] + " label: "+ desiredLabel + " firstKey: " + preview + " shrink: " + big);

        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // The layout is inflated once and becomes the popup's content; any failure makes this
            // call draw nothing.
            if (previewLayout == null) {
                previewLayout = (RelativeLayout) inflate.inflate(R.layout.preview, null);

                if (previewLayout != null) {
                    previewPopup.setContentView(previewLayout);
                    previewLayout.setVisibility(View.VISIBLE);
                }

            }
        }
        catch (Exception e) {
            return;
        }

        if (previewLayout == null)
            return;

        if (prevKey == null)
            return;

        // Only character keys, codes under 60, get a preview.
        if (!isCharacterKey(prevKey.codes[0]))
            return;

        TextView previewTextView = (TextView) previewLayout.findViewById(R.id.textView14);
        previewTextView.setTextColor(0xff000000);
        int previewTextFlag = previewTextView.getPaintFlags();

        previewTextView.setPaintFlags(previewTextFlag);

        TextView previewSubTextView = (TextView) previewLayout.findViewById(R.id.textView15);
        previewSubTextView.setTextColor(0xff000000);
        previewTextFlag = previewSubTextView.getPaintFlags();
        previewSubTextView.setPaintFlags(previewTextFlag);
        density = getContext().getResources().getDisplayMetrics().density;
            // These sizes are replaced below by pixel sizes derived from the key; the paddings
            // stay.
            previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
            previewSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            previewTextView.setPadding(0, 0, 0, (int) density * 14);
            previewSubTextView.setPadding((int) (5.0f * density), (int) (3.0f * density), (int) (5.0f * density), 0);

        boolean multiLabel = false;  // Determine the implied rule for multi-label key.
        String firstCharacter;
        int previewPos = 0;

        if (desiredLabel == null) {
            String keyLabel = prevKey.label.toString();
            // Here the digit is a zero-based index. Example: "%1abc" shows "b" as the main text
            // and "c" as the sub text; "%2abc" shows "c" and wraps round to "a".
            if (!preview) {
                if (keyLabel.length() > 2 && keyLabel.charAt(0) == '%') {
                    multiLabel = true;
                    previewPos = keyLabel.charAt(1) - '0';
                    keyLabel = keyLabel.substring(2);
                }


                if (previewPos > 3)
                    previewPos = 0;
            }
            else {
                // Here the digit is one-based and 0 means the last character. Example: "%1abc"
                // shows "a" with sub text "b"; "%0abc" gives -1+3 = 2, so "c" with sub text "a".
                if (keyLabel.length() > 2 && keyLabel.charAt(0) == '%') {
                    multiLabel = true;
                    previewPos = keyLabel.charAt(1) - '0' - 1;
                    if (previewPos == -1)
                        previewPos += keyLabel.length () - 2;
                    keyLabel = keyLabel.substring(2);
                }
            }
            firstCharacter = keyLabel.substring(previewPos, previewPos + 1);
            previewLabel = firstCharacter;

            // The sub text is the next character, wrapping to the first one after the last.
            if (previewPos + 1 >= keyLabel.length())
                previewPos += 1 - keyLabel.length  ();
            else
                previewPos += 1;

            // Plain labels get no sub text; for them previewPos wraps back to 0.
            if (keyLabel.length() >= 2 && (prevKey.label.charAt (0) == '%'))
                previewSubLabel = keyLabel.substring (previewPos, previewPos + 1);

            if (!listener.isCapsLock ())
                this.previewLabel = firstCharacter.toLowerCase();
            else
                this.previewLabel = firstCharacter;
        }
        else
            this.previewLabel = desiredLabel;

        if (previewSubLabel != null && !listener.isCapsLock ())
            previewSubText = previewSubLabel.toLowerCase();
        else
            previewSubText = previewSubLabel;

        // Wide keys use their height. Tall keys use a blend: 100 wide and 150 high gives
        // (180+150)/2.8 = 117, and 107 when big.
        if (prevKey.height < prevKey.width)
            previewSize = prevKey.height;
        else
            previewSize = (int) ((prevKey.width * 1.8 + prevKey.height) / 2.8);

        if (big)
            previewSize = previewSize * 92/100;

        // The popup starts half its size left of the key's right edge and half its size above the
        // key, clamped to the top of the view.
        previewLeft = prevKey.x + prevKey.width - previewSize / 2;

        previewTop = prevKey.y - previewSize / 2;
        if (previewTop < 0)
            previewTop = 0;

        if (big) {
            // The big preview moves right and down by 4% of its size.
            previewLeft += previewSize * 4/100;
            previewTop += previewSize * 4/100;
        }

        // The main text is 42% of the key's shorter side for one or two characters and 32% for
        // longer labels. A 100 px side gives 42 or 32 px.
        int textSize = (previewLabel.length() > 2 ? Math.min(prevKey.width , prevKey.height) * 32 : (!isCharacterKey(prevKey.codes[0]) ? Math.min(prevKey.width , prevKey.height) * 35 : Math.min(prevKey.width , prevKey.height) * 42)) / 100;
        previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        previewTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        textSize = Math.min(prevKey.width , prevKey.height) * 25 / 100;
        previewSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The sub text is pushed towards the side away from the key's half of its row.
        if (isLeftHalf(prevKey.codes[0]))
            previewSubTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        else
            previewSubTextView.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        // Keys in the right half of their row get the popup moved a key width further left.
        if (!isLeftHalf (prevKey.codes[0]))
            previewLeft -= prevKey.width;

        // This centre is what getPreviewKey compares touches against.
        previewX = previewLeft + previewSize / 2;
        previewY = previewTop + previewSize / 2;

        previewKey = prevKey;

        if (isLeftHalf(prevKey.codes[0]))
            previewLayout.setBackgroundResource(big ? KeyboardSettings.getPopupDrawableP() : KeyboardSettings.getPopupDrawable());
        else
            previewLayout.setBackgroundResource(big ? KeyboardSettings.getPopupDrawablePR() : KeyboardSettings.getPopupDrawableR());

        // With shift on and caps lock off, the displayed texts get the locale-aware lower-casing.
        if (!listener.isCapsLock () && listener.isShifted ()) {
            if (previewLabel != null)
                previewLabel = toLocaleLower(previewLabel);
            if (previewSubLabel!= null)
                previewSubLabel = toLocaleLower(previewSubLabel);
        }

        previewTextView.setText(previewLabel);
        previewSubTextView.setText(previewSubLabel);
        previewPopup.setAnimationStyle(-1);
        // An open popup is moved and resized; a closed one is shown. In landscape the y is
        // measured from the bottom of the view with bottom-left gravity.
        if (previewPopup.isShowing()) {
            if (portrait)
                previewPopup.update(previewLeft, previewTop, previewSize, previewSize);
            else
                previewPopup.update(previewLeft, getHeight() - previewTop - previewSize, previewSize, previewSize);
        }
        else {
            previewPopup.setWidth(previewSize);
            previewPopup.setHeight(previewSize);
            if (portrait)
                previewPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, previewLeft, previewTop);
            else
                previewPopup.showAtLocation(anchorView, Gravity.BOTTOM|Gravity.LEFT, previewLeft, getHeight() - previewTop - previewSize);

            previewBounds.set (previewLeft, previewTop, previewLeft + previewSize, previewTop + previewSize);
        }
    }



    public void updatePreviewStyle(Keyboard.Key key, boolean big) {
        // Switches an open preview between its pressed look (big true, on the down over the
        // preview) and its normal look (on release).
        if(previewPopup == null || !previewPopup.isShowing()) return;
        if(previewLayout == null || key == null) return;

        previewLayout.setBackgroundResource(0);

        TextView previewTextView = (TextView) previewLayout.findViewById(R.id.textView14);
        TextView previewSubTextView = (TextView) previewLayout.findViewById(R.id.textView15);
        int horizPadding, vertPadding;
        float density = getContext().getResources().getDisplayMetrics().density;

        if (big)
        {
            if (isLeftHalf(key.codes[0]))
                previewLayout.setBackgroundResource(KeyboardSettings.getPopupDrawableP());
            else
                previewLayout.setBackgroundResource(KeyboardSettings.getPopupDrawablePR());

            previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f);
            previewSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            // The density is truncated before multiplying, so at density 2.625 the bottom padding
            // is 2*17 = 34 px.
            previewTextView.setPadding(0, 0, 0, (int) density * 17);
            horizPadding = (int) (8.0f * density);
            vertPadding = (int) (6.0f * density);
            previewSubTextView.setPadding(horizPadding, vertPadding, horizPadding, 0);

        }
        else {
            if (isLeftHalf(key.codes[0]))
                previewLayout.setBackgroundResource(KeyboardSettings.getPopupDrawable());
            else
                previewLayout.setBackgroundResource(KeyboardSettings.getPopupDrawableR());

            previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
            previewSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            previewTextView.setPadding(0, 0, 0, (int) density * 14);
            horizPadding = (int) (5.0f * density);
            vertPadding = (int) (3.0f * density);
            previewSubTextView.setPadding(horizPadding, vertPadding, horizPadding, 0);
        }
    }


    @Override
    public void setKeyboard(Keyboard kb) {
        super.setKeyboard(kb);

        sizeChanged = true;

        clearPopupKeys();
        pendingKeys.clear();
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void cancelPreviewTimer () {
        // Stops a pending dismissal, for example one started on the last key up.
        handler.removeMessages(1);
    }
    void setEditButton(boolean on) {
        // The change appears in the top bar after the full redraw.
        editButtonOn = on;
        requestFullRedraw();

    }

    void setEditButtonMode(boolean on) {
        editMode = on;
        requestFullRedraw();

    }

    boolean editButtonOn = false;

    private void initialize(Context context) {
        // Creates the key lists and popups and resets the touch and preview state. It runs from
        // the constructor, so the lists exist before the first setKeyboard.
        popupKeys = new ArrayList<Keyboard.Key>();
        recentKeys = new ArrayList<Keyboard.Key>();
        pendingKeys = new ArrayList<Keyboard.Key>();

        previewPopup = new PopupWindow(context);
        previewPopup.setClippingEnabled(false);
        previewPopup.setBackgroundDrawable(null);
        previewPopup.setTouchable(false);

        hintPopup = new PopupWindow (context);
        hintPopup.setBackgroundDrawable (null);
        hintPopup.setTouchable(true);


        previewLayout = null;

        popupKeys.clear();
        recentKeys.clear();
        pendingKeys.clear();

        touchX = 0;
        touchY = 0;
        previewX = 0;
        previewY = 0;
        previewKey = null;
        currentKey = null;

        fillPaint = null;
        strokePaint = null;

        eventState = STATE_UP;


        historyLocked = false;
        drawingDisabled = false;
        // Fills historyRects with nine empty rectangles.
        for(int i = 0; i < 9; i++){
            Rect rect = new Rect();
            historyRects.add(rect);
        }

        anchorView = this;

        previewBounds = new Rect (0, 0, 0, 0);
    }

    private boolean overlayShown = false;

    List<Rect> historyRects = new ArrayList<>();

    Keyboard.Key touchedKey = null;
    private boolean hintShown = false;

    boolean hintPending = false;

    /**
     * Finds the key's row by adding up the layout's row widths, then checks whether the key lies
     * before the middle of that row. Example with rows 10, 9, 7: index 12 is at offset 2 in row
     * two, and 2*2 < 9 gives left; index 15 gives right. An index outside every row counts as
     * left.
     */
    private boolean isLeftHalf (int code) {
        int[] widths = listener.getLayout ().getRowWidths ();
        int keyIndex = listener.getLayout ().indexOfKey (code);
        int count = 0;
        boolean left = false;
        for (int width: widths) {
            if (keyIndex >= count && keyIndex < count + width) {
                if ((keyIndex - count) * 2 < width)
                    left = true;
                return left;
            }
            count += width;
        }
        return true;
    }

    private int getMaxPopupCount () {
        // While useHistory is off, the history keeps one entry. Otherwise it keeps up to six.
        if (!KeyboardSettings.useHistory)
            return 1;
        else
            return 6;
    }

    private boolean isCharacterKey (int code) {
        // Every code under 60, including negative codes, counts as a character key.
        if (code < 60)
            return true;
        else
            return false;
    }

    public void showPreviewFor(Keyboard.Key key, boolean big) {
        // Normal-size preview, with the label digit read as a zero-based index.
        showPreview(key, null, big, false);
    }
    /**
     * On key down, a pressed key is redrawn and its preview shown. On key up, the key is queued,
     * added to the trail and the preview dismissal is scheduled. Out-of-range indices only dismiss
     * the preview on key up.
     */
    public void handleKeyEvent (int keyIndex)
    {
        List<Keyboard.Key> keys = getKeyboard().getKeys();


        if (keyIndex < 0 || keyIndex >= keys.size())
        {
            if (eventState == STATE_UP)
                dismissPreview ();
            return;
        }

        Keyboard.Key key = keys.get (keyIndex);
        Log.i("", "=======invalidate keyIndex: " + keyIndex + " pressed: " + key.pressed+ " evt: " + eventState);

        if (eventState == STATE_DOWN)
        {
            if (pressedFlags[keyIndex]) {

                /* Move to front position */
                pushRecent (key);
                // The direct draw by code is clipped to the queued keys, so redrawKey then queues
                // the key and draws it again so that it appears.
                redrawKeys (true, key.codes[0]);

                redrawKey (key, false);

                // Any pending dismissal is cancelled and the old preview closed before the new one
                // opens; the hold message follows HOLD_DELAY later.
                if (KeyboardSettings.usePreview) {
                    handler.removeMessages (1);
                    dismissPreview ();
                    currentKey = key;
                    showPreviewFor (key, false);

                    handler.removeMessages (3);
                    handler.sendEmptyMessageDelayed (3, HOLD_DELAY);
                } else
                    currentKey = key;
            } else {
                handler.removeMessages (3);
            }
        }
        else if (eventState == STATE_UP)
        {
            removeRecent(key);

            if (!isTouchEnabled () || eventState != STATE_UP)
                ;
            else {
                handler.removeMessages(3);
                if (pendingKeys.contains (key) == false)
                {
                    pendingKeys.add (key);
                }


                // Keys 63 and 77 are redrawn but never join the trail.
                if (key.codes[0] == 63 || key.codes[0] == 77)
                    ;
                else {
                    pushPopupKey (key);
                }

                redrawAll();
                handler.removeMessages (1);
                // The preview is closed after prevShowLongTime only when popupShown is set;
                // otherwise it stays open until a later event closes it.
                if (KeyboardSettings.popupShown) {
                    handler.sendEmptyMessageDelayed (1, KeyboardSettings.prevShowLongTime);
                }
            }
        }
    }

    /**
     * Puts the key at the front of the trail and restarts the ageing timer. Keys already in the
     * trail are added again, not moved.
     */
    private void pushPopupKey (Keyboard.Key key) {
        if (historyLocked)
            return;
        int maxcount = getMaxPopupCount();
        // The trail keeps up to maxcount+1 entries: 7 with history on, where drawKey styles only
        // the first six, and 2 with history off.
        if (popupKeys.size() >= maxcount+1) {
            popupKeys.remove(popupKeys.size() - 1);
        }
        popupKeys.add (0, key);
        // the trail starts ageing once no key has been added for a while
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, HISTORY_DELAY_LONG);
    }

    /**
     * Must be called before the first draw or touch; most drawing and event paths call the
     * listener without a null check.
     */
    public void setListener (KeyListener listener)
    {
        this.listener = listener;
    }

    /**
     * Callbacks from the view to its owner, plus the queries the view needs: the current layout,
     * labels for hints, caps and shift state, the repeat count and the code of the key being
     * tracked.
     */
    public interface KeyListener {
        void onPreviewKeyDown(int code);

        void onKeyUp(int code, String label);

        void onSlideLeft(Keyboard.Key key);

        void onKeyHold(int code);

        void onSlideRight(Keyboard.Key key);

        String getLabelForCode(int code);

        void onDismiss();

        void onSlideUp(Keyboard.Key key);

        void onClose();

        /**
         * count is the number of width/30 steps dragged on the top bar, negative to the left, or 0
         * for a double tap on the bar.
         */
        void onSwipe(int count);

        void onSlideDown(Keyboard.Key key);

        int getRepeatCount();

        KeyboardLayout getLayout();

        void onTipUsed(int tip);

        boolean isCapsLock();

        /**
         * 0 when the corner button is pressed down, 1 when it is released on it, -1 for any other
         * down or up.
         */
        void onEditState(int state);

        boolean isShifted();

        /**
         * The code of the key whose slides onTouchEvent should track.
         */
        int getKeyCode();

        void onStep();
    }
}

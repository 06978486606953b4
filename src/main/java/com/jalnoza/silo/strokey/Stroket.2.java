package com.jalnoza.silo.strokey;

import android.content.Context;
import android.graphics.Point;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.List;

public class Stroket extends InputMethodService implements KeyboardView.OnKeyboardActionListener, TSKeyboardView.KeyListener {

    private List<Keyboard.Key> keys;
    private int modeCounter;
    private TSKeyboardView keyboardView;
    private Boolean modeActive;
    private final int firstCode;
    private final int secondCode;
    private final int thirdCode;
    private final int fourthCode;
    private final int fifthCode;
    private final int sixthCode;
    private final int seventhCode;
    private final int eighthCode;
    private final int ninthCode;
    final int tenthCode;
    final int eleventhCode;
    int imeAction;
    boolean enabled;
    Handler handler;
    int xOffset;
    int keyboardWidth;
    PopupWindow noticePopup;
    List<Pair<String, Integer>> labelPairs;

    class Candidate {

        String key;
        String label;

        Candidate(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    // Label of the enter key for the current language and IME action.
    private String getEnterLabel() {
        // Rows are actions: 0 enter, 1 go, 2 join, 3 next, 4 route, 5 search, 6 send, 7 done; rows
        // 2 and 4 are never selected by the switch below.
        String[][] labels = new String[8][];
        int actionIndex = 0;
        labels[0] = new String[]{"\uc785\ub825", "return", "intro", "retorno", "\u0412\u0432\u043e\u0434", "Return",
                "retour", "Ge\u00e7", "V\u00e0o", "invio", "Enigu", "Stiga p\u00e5", "Wchodzi\u0107", "return",
                "Indtast", "Sl\u00e1\u00f0u", "Tulla sis\u00e4\u00e4n", "vstoupit",
                "\u0432\u0432\u043e\u0434\u0438\u0442\u0438", "introduce", "G\u00e5", "Masukkan",
                "\u0395\u03b9\u03c3\u03ac\u03b3\u03c9"};
        labels[1] = new String[]{"\uc774\ub3d9", "Go", "Ir", "Ir", "\u041f\u0435\u0440\u0435\u0439\u0442\u0438",
                "\u00d6ffnen", "Acc\u00e9der", "Git", "\u0110i", "Vai", "iri", "G\u00e5", "Uda\u0107 si\u0119", "Ga",
                "G\u00e5", "Go", "Menn\u00e4", "J\u00edt", "\u0439\u0442\u0438", "Merge", "G\u00e5", "pergi",
                "\u03a0\u03ac\u03c9"};
        labels[2] = new String[]{"\uac00\uc785", "Join", "Conectar", "Conectar", "\u041f\u043e\u0434\u043a\u043b.",
                "Verbinden", "Rejoindre", "Kat\u0131l", "Tham gia", "Connetti", "ali\u011di", "Ansluta sig",
                "\u0142\u0105czy\u0107", "Verbind", "Tilslutte", "Join", "Liitty\u00e4 seuraan", "P\u0159ipojit",
                "\u043f\u0440\u0438\u0454\u0434\u043d\u0430\u0442\u0438\u0441\u044f", "A adera", "Bli med", "Sertai",
                "\u03a3\u03c5\u03bc\u03bc\u03b5\u03c4\u03bf\u03c7\u03ae"};
        labels[3] = new String[]{"\ub2e4\uc74c", "Next", "Siguiente", "Seguinte", "\u0414\u0430\u043b\u0435\u0435",
                "Weiter", "Suivant", "ileri", "K\u1ebf ti\u1ebfp", "Volgende", "sekva", "N\u00e4sta", "Nast\u0119pny",
                "\u0130leri", "N\u00e6ste", "n\u00e6sta", "seuraava", "Dal\u0161\u00ed",
                "\u043d\u0430\u0441\u0442\u0443\u043f\u043d\u043e\u0433\u043e", "Urm\u0103tor", "neste", "Seterusnya",
                "\u0395\u03c0\u03cc\u03bc\u03b5\u03bd\u03bf\u03c2"};
        labels[4] = new String[]{"\uacbd\ub85c", "Route", "Ruta", "Itiner\u00e1rio",
                "\u041c\u0430\u0440\u0448\u0440\u0443\u0442", "Route", "Itin\u00e9raire", "Yol",
                "tuy\u1ebfn \u0111\u01b0\u1eddng", "Itinerario", "itinero", "Rutt", "Trasa", "Route", "Rute", "Route",
                "Reitti", "Trasa", "\u043c\u0430\u0440\u0448\u0440\u0443\u0442", "traseu", "Rute", "Route",
                "\u0394\u03b9\u03b1\u03b4\u03c1\u03bf\u03bc\u03ae"};
        labels[5] = new String[]{"\uac80\uc0c9", "Search", "Buscar", "Buscar", "\u041d\u0430\u0439\u0442\u0438", "Suchen",
                "Rechercher", "Ara", "T\u00ecm ki\u1ebfm", "Cerca", "Ser\u0109u", "S\u00f6k", "Poszukiwanie", "Zoek",
                "S\u00f8ge", "leit", "Haku", "Vyhled\u00e1v\u00e1n\u00ed", "\u043f\u043e\u0448\u0443\u043a",
                "C\u0103utare", "S\u00f8ke", "carian", "\u0388\u03c1\u03b5\u03c5\u03bd\u03b1"};
        labels[6] = new String[]{"\uc804\uc1a1", "Send", "Enviar", "Enviar",
                "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c", "Senden", "Envoyer", "G\u00f6nder",
                "g\u1edfi", "Invia", "sendu", "Skicka", "Wys\u0142a\u0107", "Stuur", "Sende", "Senda",
                "L\u00e4hett\u00e4\u00e4", "Poslat", "\u043f\u043e\u0441\u043b\u0430\u0442\u0438", "Trimite", "Sende",
                "menghantar", "\u03a3\u03c4\u03ad\u03bb\u03bd\u03c9"};
        labels[7] = new String[]{"\uc644\ub8cc", "Done", "Aceptar", "Conclu\u00eddo",
                "\u0413\u043e\u0442\u043e\u0432\u043e", "Fertig", "Termin\u00e9", "Bitti", "L\u00e0m xong", "Fine",
                "farita", "Gjort", "Gotowe", "Gereed", "F\u00e6rdig", "Loki\u00f0", "Tehty", "hotov\u00fd",
                "\u0437\u0440\u043e\u0431\u043b\u0435\u043d\u043e", "Terminat", "Ferdig", "Selesai",
                "\u0388\u03b3\u03b9\u03bd\u03b5"};
        String[] langCodes = {"ko", "en", "es", "pt", "ru", "de", "fr", "tr", "vi", "it", "eo", "se", "pl", "nl", "da", "is",
                "fi", "cs", "uk", "ro", "nn", "ms", "el"};
        // Columns of each labels row follow langCodes by index, so both arrays must keep the same
        // order and length (23); adding a language means adding one entry to all eight rows and to
        // langCodes.
        String langCode = getLayout().langCode;
        for (int langIndex = 0; langIndex < langCodes.length; langIndex++) {
            if (langCodes[langIndex].equals(langCode)) {
                // IME action: 2 go, 3 search, 4 send, 5 next, 6 done
                switch (imeAction) {
                    case 2:
                        actionIndex = 1;
                        break;
                    case 3:
                        actionIndex = 5;
                        break;
                    case 4:
                        actionIndex = 6;
                        break;
                    case 5:
                        actionIndex = 3;
                        break;
                    case 6:
                        actionIndex = 7;
                        break;
                    default:
                        break;
                }
                // actionIndex stays 0 for any action without a case, so those actions get the
                // plain enter label of the matched language.
                return labels[actionIndex][langIndex];
            }
        }
        // A language missing from langCodes falls back to row 0, column 0, the "ko" enter label,
        // whatever the IME action.
        return labels[0][0];
    }

    private void reloadKeyboard() {
        rebuildKeyboard(true);
    }

    // Places every key horizontally according to the groups of the current layout.
    private void layoutKeys() {
        KeyboardLayout layout = getLayout();
        if (layout == null) {
            return;
        }
        // Keys not reached by any group keep x and width 0, so extra keys collapse instead of
        // keeping positions from a previous layout.
        for (Keyboard.Key key : keys) {
            key.x = 0;
            key.width = 0;
        }
        List<KeyGroup> groups = layout.groups;
        // Width falls back from the stored keyboard width to the view width, then to the display
        // width, because the view reports 0 before it is measured.
        int width = keyboardWidth;
        int offset = xOffset;
        if (width == 0) {
            width = keyboardView.getWidth();
            if (width == 0) {
                width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            }
        }
        int[] rowSizes = layout.rowSizes();
        int size = keys.size();
        float centerScale;
        // Only layout modes 4, 5 and 6 scale the center column; others use 1.0, which gives every
        // column the same width.
        if (Prefs.layoutMode != 6 && Prefs.layoutMode != 4 && Prefs.layoutMode != 5) {
            centerScale = 1.0F;
        } else {
            centerScale = Prefs.centerKeyScale;
        }
        int keyIndex = 0;
        int rowPosition = 0;
        for (KeyGroup group : groups) {
            if (group.type == 1) {
                for (int i = 0; i < group.count; i++) {
                    Keyboard.Key key = keys.get(keyIndex);
                    int[] position = getLayout().keyPosition(keyIndex);
                    int column = position[0];
                    int columns = position[1];
                    // A null key is logged and keyIndex is not advanced, so the next iteration
                    // reads the same key again.
                    if (key == null) {
                        Log.i("", "!! error keyboard.key doesnot exist !!");
                    } else {
                        // Layout types other than 0 and 1 split the group evenly, e.g. start 0.1,
                        // width 0.6, count 3, width 1000 gives keys at 100, 300, 500, each 200
                        // wide.
                        if (layout.layoutType != 0 && layout.layoutType != 1) {
                            float start = group.start + group.width / group.count * i;
                            float fullWidth = width;
                            key.x = (int) (start * fullWidth) + offset;
                            key.width = (int) (group.width / group.count * fullWidth);
                        } else {
                            // For types 0 and 1 the center key is widened by centerScale and the
                            // other columns share what remains: columns 5, keyWidth 200, scale 1.4
                            // gives a 280-wide center and 180-wide sides.
                            int keyWidth = (int) (group.width / group.count * width);
                            int middle = columns / 2;
                            if (column == middle) {
                                key.width = (int) (keyWidth * centerScale);
                                key.x = (width - key.width) / 2 + offset;
                            } else {
                                key.width = (int) (keyWidth * (columns - centerScale) / (columns - 1));
                                if (column < middle) {
                                    // Left-side keys are packed from the left edge and right-side
                                    // keys from the right edge, so any rounding gap lands next to
                                    // the center key.
                                    key.x = column * key.width + offset;
                                } else {
                                    key.x = offset + width - (columns - column) * key.width;
                                }
                            }
                        }
                        // Stops as soon as every key has a position, so a group count larger than
                        // the key list never indexes past its end.
                        if (++keyIndex >= size) {
                            break;
                        }
                    }
                }
                rowPosition += group.count;
            } else {
                Keyboard.Key key = keys.get(keyIndex);
                if (key == null) {
                    Log.i("", "!! error keyboard.key doesnot exist !!");
                    // Skipping here also skips the rowPosition reset and the size check below for
                    // this group.
                    continue;
                }
                float start = group.start;
                float fullWidth = width;
                key.x = (int) (start * fullWidth) + offset;
                key.width = (int) (group.width * fullWidth);
                keyIndex++;
                rowPosition++;
            }
            // rowPosition restarts once the group's row is full; rowSizes must have an entry for
            // every group.row.
            if (rowPosition >= rowSizes[group.row]) {
                rowPosition = 0;
            }
            if (keyIndex >= size) {
                return;
            }
        }
    }

    // Limits the keyboard height to half of the screen.
    private void fitKeyboardHeight() {
        ScaledKeyboard keyboard = (ScaledKeyboard) keyboardView.getKeyboard();
        Display defaultDisplay = ((WindowManager) keyboardView.getContext().getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        double height = point.y;
        // Caps the keyboard at half the display height; setKeyboard is called again so the view
        // picks up the new limit.
        keyboard.maxHeight = (int) (height * 0.5);
        keyboardView.setKeyboard(keyboard);
    }

    private void updateMode() {
        if (!Prefs.autoModeSwitch) {
            return;
        }
        boolean active = isModeActive(false, false);
        Boolean newMode;
        // The keyboard is only rebuilt when the active state flips, and modeCounter is cleared
        // after each switch; with autoModeSwitch off the state never changes here.
        if (!modeActive && active) {
            newMode = true;
        } else {
            if (!modeActive || active) {
                return;
            }
            newMode = false;
        }
        modeActive = newMode;
        reloadKeyboard();
        modeCounter = 0;
    }

    private void resetState() {
        resetState(0);
    }

    // Shows a short notice that the feature is not part of the free version.
    private void showFreeVersionNotice() {
        // Any earlier notice is dismissed first so only one popup is shown and noticePopup always
        // refers to the visible one.
        dismissNotice();
        Context context = this.keyboardView.getContext();
        PopupWindow window = new PopupWindow(context);
        TextView view = new TextView(context);
        // Translucent black background: alpha 0xC0 with black colour channels.
        view.setBackgroundColor(-1073741824);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -1);
        window.setContentView(view);
        view.setVisibility(0);
        view.setTextColor(-1);
        view.setText(com.jalnoza.silo.strokey.R.string.do_not_support_with_free_ver);
        view.setGravity(17);
        view.setLayoutParams(params);
        // Text size in pixels is 60% of the popup height, which is a ninth of the keyboard height.
        view.setTextSize(0, this.keyboardView.getHeight() / 9 * 6 / 10);
        window.setClippingEnabled(false);
        window.setBackgroundDrawable(this.keyboardView.loadDrawable(context, com.jalnoza.silo.strokey.R.drawable.no_bg));
        window.setWidth(this.keyboardView.getWidth() * 9 / 10);
        window.setHeight(this.keyboardView.getHeight() / 9);
        window.setAnimationStyle(android.R.style.Animation_Toast);
        TSKeyboardView anchor = this.keyboardView;
        // Shown at 5% from the left and 87% down the keyboard; with 90% width and a ninth of the
        // height it sits near the bottom, horizontally centered.
        window.showAtLocation(anchor, 0, anchor.getWidth() / 20, this.keyboardView.getHeight() * 87 / 100);
        noticePopup = window;
        // Message 13 is sent one second later, presumably for the handler to remove the notice.
        handler.sendEmptyMessageDelayed(13, 1000L);
    }

    private void dismissNotice() {
        PopupWindow popup = noticePopup;
        if (popup != null) {
            popup.dismiss();
            noticePopup = null;
        }
    }
}

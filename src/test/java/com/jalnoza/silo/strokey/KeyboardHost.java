package com.jalnoza.silo.strokey;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the keyboard as Android does: the service created, its input view built, an editor handed
 * to it, and keys delivered as the keyboard view delivers them, with the main looper's timers run
 * as time passes.
 */
class KeyboardHost {
    final Stroket service;
    final TSKeyboardView view;
    final EditText editor;

    KeyboardHost() {
        service = Robolectric.setupService(Stroket.class);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(app);
        // The field needs a window, or getViewRootImpl below returns null.
        app.setContentView(editor);
        editor.requestFocus();
        // the field's window has the focus, so the key events the keyboard sends reach it
        ((ShadowViewRootImpl) Shadow.extract(editor.getViewRootImpl())).callWindowFocusChanged(true);
        // The editor is bound before the input view is built, so the service already holds this
        // connection and EditorInfo when onStartInputView runs.
        EditorInfo info = bind(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        view = (TSKeyboardView) service.onCreateInputView();
        service.setInputView(view);
        service.onStartInputView(info, false);
        // Runs what the service posted while starting, so tests begin with the keyboard settled.
        idle(300);
    }

    /** The keyboard started with these saved settings (key, value pairs). */
    static KeyboardHost start(Object... settings) {
        settings(settings);
        return new KeyboardHost();
    }

    /** The keyboard's saved settings. */
    static SharedPreferences saved() {
        // settings() writes this same file, so both must use the name "settings".
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Saved settings as a returning user has them: the current version, then key, value pairs. */
    static void settings(Object... pairs) {
        // Written first, so a "stroketVer" key among the pairs overrides it.
        SharedPreferences.Editor editor = saved().edit().putString("stroketVer", "v1.1");
        // pairs must alternate String key and value and have even length. Otherwise pairs[i + 1]
        // or a cast throws. A value of any type not tested here, such as Long, fails the String
        // cast.
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else editor.putString(key, (String) value);
        }
        // commit writes synchronously, so a service created right after reads these values.
        editor.commit();
    }

    /** Hands a new editor field to the keyboard, as the system does when a field gets focus. */
    void startInput(int inputType) {
        startInput(inputType, EditorInfo.IME_NULL);
    }

    void startInput(int inputType, int action) {
        service.onStartInputView(bind(inputType, action), false);
        idle(300);
    }

    private EditorInfo bind(int inputType, int action) {
        editor.setInputType(inputType);
        editor.setImeOptions(action);
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        info.imeOptions = action;
        InputConnection ic = editor.onCreateInputConnection(info);
        // doStartInput is not public, so it is reached by reflection. It hands the service this
        // connection and EditorInfo.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, service, "doStartInput",
                ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        return info;
    }

    void idle(long ms) {
        // Advances the looper clock by ms and runs every task due by then.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A tap: press, key, release, then a short pause. */
    void tap(int code) {
        hold(code, 50);
    }

    /** A press held for ms (of the clock and of the keyboard's timers) before the key is delivered and released. */
    void hold(int code, long ms) {
        service.onPress(code);
        // Only long presses sleep, so the wall clock moves with the looper clock. A tap's 50 ms
        // does not sleep.
        if (ms > 50) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the test thread still sees it.
                Thread.currentThread().interrupt();
            }
        }
        idle(ms);
        service.onKey(code, new int[] {code});
        service.onRelease(code);
        idle(50);
    }

    void keys(int... codes) {
        for (int code : codes) tap(code);
    }

    Keyboard.Key key(int code) {
        // Needs the view's keyboard already set. Returns the first key whose primary code matches,
        // or null if none does.
        for (Keyboard.Key key : view.getKeyboard().getKeys())
            if (key.codes[0] == code) return key;
        return null;
    }

    /** Sets the field's text with the cursor at its end. */
    void type(String text) {
        editor.setText(text);
        // With the cursor at the end, later key input appends to this text.
        editor.setSelection(text.length());
    }

    String text() {
        return editor.getText().toString();
    }
}

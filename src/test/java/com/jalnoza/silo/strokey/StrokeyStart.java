package com.jalnoza.silo.strokey;

import com.jalnoza.silo.strokeyapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start in its host: opens the app's MainActivity, then starts the keyboard on a
 * text field and presses the keys given in -Dkeys (a code alone is a tap, code:ms a press held
 * that long), and prints what the field holds. Run it with
 * mvn -q test -Dtest=StrokeyStart -Dkeys="34 34 35 43"
 */
@RunWith(RobolectricTestRunner.class)
public class StrokeyStart {
    @Test
    public void start() {
        // The app runs first and its posted work finishes before the keyboard starts.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        KeyboardHost host = new KeyboardHost();
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            // With no -Dkeys the split yields one empty string, which is skipped.
            if (key.isEmpty()) continue;
            // E.g. "34:300" holds 34 for 300 ms. A malformed number throws and fails the run.
            String[] parts = key.split(":");
            int code = Integer.parseInt(parts[0]);
            if (parts.length > 1) host.hold(code, Long.parseLong(parts[1]));
            else host.tap(code);
        }
        // The idle lets pending timeouts commit the last letter.
        host.idle(1500);
        System.out.println("Editor: [" + host.text() + "]");
    }
}

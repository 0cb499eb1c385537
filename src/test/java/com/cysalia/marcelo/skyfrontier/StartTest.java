/*
 * Robolectric tests for the splash activity Tsplash and the menu Tmenu: preferences written on a
 * first run, the sound question on later runs, where each menu button leads, and both ways out
 * through the exit. Helpers read the next started activity from the shadow (each read removes it
 * from the queue), find a dialog button by its text anywhere in the view tree, and click it. After
 * each click the main looper is drained so queued work finishes before the asserts. The tests
 * share the default SharedPreferences and the static fields of ManejaEfeitos and HouseAd.
 */
package com.cysalia.marcelo.skyfrontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start (Tsplash) and the main menu (Tmenu). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns null when nothing was started or the intent names no component, as with an
     * ACTION_VIEW link; otherwise it returns the target class.
     */
    static Class<?> next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            // A class name that cannot be loaded fails the test with an AssertionError instead of
            // forcing callers to handle a checked exception.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Finds the button with the given text in a view tree (the game's dialogs build theirs in code). */
    static Button button(View v, String text) {
        // The search is depth-first in child order, so the first matching button wins;
        // contentEquals compares the CharSequence text without converting it to a String first.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    static void clickDialogButton(Dialog d, String text) {
        Button b = button(d.getWindow().getDecorView(), text);
        assertTrue("no button " + text, b != null);
        b.performClick();
        // Draining the looper lets work posted by the click listener, such as preference writes,
        // finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunFadesTheLogoShowsTheVersionAndATouchOpensTheMenu() {
        Tsplash splash = Robolectric.buildActivity(Tsplash.class).setup().get();
        SharedPreferences p = prefs();
        // The defaults are the opposite of the expected values, so each assert passes only if
        // Tsplash actually wrote that key.
        assertFalse(p.getBoolean("fexec", true));
        assertTrue(p.getBoolean("autoajustou", false));

        // Four seconds of looper time are allowed to pass so anything Tsplash posts with a delay
        // runs before the version text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TextView version = splash.findViewById(R.id.TextView01);
        assertEquals("Version 1.9.4", version.getText().toString());

        long t = SystemClock.uptimeMillis();
        // Down time and event time are both t, and the meta state is 0; a single ACTION_DOWN is
        // enough to leave the splash.
        splash.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(Tmenu.class, next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void soundQuestionNoTurnsMusicAndSoundOff() {
        // fexec false marks a later run, and messagehab true is set so the sound question dialog
        // appears instead of the first-run path.
        prefs().edit().putBoolean("fexec", false).putBoolean("messagehab", true).commit();
        Tsplash splash = Robolectric.buildActivity(Tsplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        clickDialogButton(question, splash.getString(R.string.resp2));

        assertFalse(prefs().getBoolean("musichab", true));
        assertFalse(prefs().getBoolean("soundhab", true));
        // The ManejaEfeitos flags are checked as well as the preferences, so the answer must reach
        // the live sound state too.
        assertFalse((Boolean) GlHost.field(ManejaEfeitos.class, "playMusic"));
        assertFalse((Boolean) GlHost.field(ManejaEfeitos.class, "playSound"));
        TextView version = splash.findViewById(R.id.TextView01);
        assertEquals("Version 1.9.4", version.getText().toString());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        Tmenu menu = Robolectric.buildActivity(Tmenu.class).setup().get();
        // next() removes each started intent, so every check sees only the activity launched by
        // the click just before it.
        menu.findViewById(R.id.Botao1).performClick();
        assertEquals(Tmosel.class, next(menu));
        menu.findViewById(R.id.Botao3).performClick();
        assertEquals(Top1.class, next(menu));
        menu.findViewById(R.id.Botao4).performClick();
        assertEquals(Tsobre.class, next(menu));
    }

    /** The exit shows the house ad about half the time; both ways end the menu. */
    @Test
    public void exitClosesTheMenuAtOnceOrAfterTheHouseAd() {
        boolean direct = false, clicked = false, closed = false;
        // The loop ends early once the direct close, the ad click and the ad close have all been
        // seen; the 200-round cap makes an outcome that never shows up fail the final assert
        // instead of looping forever.
        for (int i = 0; i < 200 && !(direct && clicked && closed); i++) {
            Tmenu menu = Robolectric.buildActivity(Tmenu.class).setup().get();
            // Even rounds press Botao5 and odd rounds press BotaoVoltar, so both exit buttons are
            // exercised.
            menu.findViewById(i % 2 == 0 ? R.id.Botao5 : R.id.BotaoVoltar).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            if (started == null) {
                assertTrue(menu.isFinishing());
                direct = true;
                continue;
            }
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                // After ten ads shown, the generic ad's link opens at once and the menu closes.
                assertTrue(menu.isFinishing());
                continue;
            }
            assertEquals(HouseAd.class, classOf(started));
            assertFalse(menu.isFinishing());
            HouseAd ad = Robolectric.buildActivity(HouseAd.class, started).setup().get();
            // Only the first ad shown is clicked; every ad after that is closed, so both endings
            // of HouseAd get covered.
            boolean click = !clicked;
            ad.findViewById(click ? R.id.inters : R.id.close).performClick();
            assertTrue(ad.isFinishing());
            int result = shadowOf(ad).getResultCode();
            // The ad's result code and intent are handed to the menu in the same way
            // startActivityForResult would return them.
            shadowOf(menu).receiveResult(started, result, shadowOf(ad).getResultIntent());
            assertTrue(menu.isFinishing());
            Intent link = shadowOf(menu).getNextStartedActivity();
            if (click) {
                assertEquals(HouseAd.CLICOUAD, result);
                assertEquals(Intent.ACTION_VIEW, link.getAction());
                clicked = true;
                // A clicked ad is not offered again; forget it so the loop can see the ad once more.
                prefs().edit().clear().commit();
                HouseAd.aindatem = true;
                HouseAd.clicoulost = HouseAd.clicoupub = false;
            } else {
                assertNull(link);
                closed = true;
            }
        }
        assertTrue(direct && clicked && closed);
    }
}

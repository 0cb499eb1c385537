/*
 * Tests the options menu and its screens under Robolectric, mostly through the app's default
 * shared preferences and the static state of ManejaEfeitos. The menu helper starts Tsplash and
 * then Tmenu. The open helper follows a button's intent and runs the two lifecycles in the order
 * Android uses when one screen covers another. The music helper reads ManejaEfeitos's static audio
 * device and waits until its player thread has emptied its request queue before asking whether it
 * plays. Settings are changed by clicking Top2's preference rows, calibration by feeding
 * accelerometer events, and each test checks what was stored and what changed.
 */
package com.cysalia.marcelo.skyfrontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;
import com.cysalia.marcelo.skyfrontier.game.MyOggAudioDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Queue;

/** Options (Top1), settings (Top2), controls (Tcontrolsel), calibration (Taccel), about and instructions. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * The same store the screens write to, read after each action to check what was saved.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Without a media info provider, the shadow media player has no info for the game's music
     * assets; here every source gets an empty MediaInfo.
     */
    @Before
    public void playableMusic() {
        // The music assets stand for real tracks: let the media player take them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Starts the game as the launcher does (Tsplash sets up the effects) and opens the menu. */
    private static ActivityController<Tmenu> menu() {
        // The splash controller is dropped once set up; only the static effects it creates are
        // needed before the menu starts.
        Robolectric.buildActivity(Tsplash.class).setup();
        return Robolectric.buildActivity(Tmenu.class).setup();
    }

    /** Clicks a button that opens another screen, then runs both lifecycles in Android's order. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, int button, Class<T> screen) {
        from.get().findViewById(button).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each click is matched
        // with the one screen it started.
        Intent i = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // From is paused before the new screen is set up and stopped only after it is resumed, the
        // order in which Android hands focus from one screen to the next.
        from.pause();
        ActivityController<T> to = Robolectric.buildActivity(screen, i).setup();
        from.stop();
        return to;
    }

    /** Whether the menu music plays, once its player thread has done what was asked of it. */
    private static boolean music() {
        // mp_layout is static, so it is read through the class, with no instance.
        MyOggAudioDevice d = GlHost.field(ManejaEfeitos.class, "mp_layout");
        Queue<?> q = GlHost.field(d, "waitingQueue");
        // Polls every 5 ms for up to 5 seconds. The queue is checked while holding its lock, and
        // isPlaying is read only once no request is waiting, so the answer reflects every change
        // already asked for. If the queue is still not empty when time runs out, the assertion
        // fails the test.
        for (long end = System.currentTimeMillis() + 5000; ; GlHost.sleep(5)) {
            synchronized (q) {
                if (q.isEmpty()) return d.isPlaying();
            }
            assertTrue("music thread stuck", System.currentTimeMillis() < end);
        }
    }

    /**
     * Finds the list position whose adapter item is the very Preference object with that key and
     * clicks that position with no row view. idle then runs what the click posted, such as a
     * dialog or a change listener. A key with no row fails the test.
     */
    private static void clickPreference(Top2 top2, String key) {
        ListView list = top2.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (top2.findPreference(key) == list.getAdapter().getItem(i)) {
                list.performItemClick(null, i, i);
                GlHost.idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void optionsButtonsOpenTheirScreensAndBackReturns() {
        ActivityController<Top1> top1 = open(menu(), R.id.Botao3, Top1.class);
        // Before its second and third buttons, Top1 is restarted and resumed as when a screen
        // returns to it. The array ends with Top1 itself, whose Back must finish it too.
        Activity[] screens = {
            open(top1, R.id.BotaoC, Tcontrolsel.class).get(),
            open(top1.restart().start().resume(), R.id.Botao1, Top2.class).get(),
            open(top1.restart().start().resume(), R.id.Botao5, Tinsts.class).get(),
            top1.get()};
        for (Activity a : screens) {
            a.findViewById(R.id.BotaoVoltar).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void settingsAreStoredAndReachTheEffectsAtOnce() {
        Top2 top2 = open(open(menu(), R.id.Botao3, Top1.class), R.id.Botao1, Top2.class).get();
        // Lets posted work run so the defaults are in the store before they are read.
        GlHost.idle();
        SharedPreferences p = prefs();
        // The defaults are there with the types the game reads.
        assertEquals("1", p.getString("dificulty", null));
        assertEquals("0", p.getString("render_type", null));
        assertTrue(p.getBoolean("gopbar", false) && p.getBoolean("goplevel", false) && p.getBoolean("gopship", false));
        assertFalse(p.getBoolean("messagehab", true));
        assertTrue(music());
        // Keeps the player of the menu track so the test can later check that it was released.
        MediaPlayer menuTrack = GlHost.field(GlHost.field(ManejaEfeitos.class, "mp_layout"), "mCurrentPlayer");

        // Turning music off stores false and stops the music; turning it back on stores true and
        // plays the track again.
        clickPreference(top2, "musichab");
        assertFalse(p.getBoolean("musichab", true));
        assertFalse(music());
        clickPreference(top2, "musichab");
        assertTrue(p.getBoolean("musichab", false));
        assertTrue(music());
        // The same track is loaded anew, in a new player: the old one is let go.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuTrack).getState());

        clickPreference(top2, "soundhab");
        clickPreference(top2, "vibratehab");
        assertFalse(p.getBoolean("soundhab", true) || p.getBoolean("vibratehab", true));
        // The static flags in ManejaEfeitos follow the two clicks at once, without a new screen or
        // a restart.
        assertFalse((Boolean) GlHost.field(ManejaEfeitos.class, "playSound"));
        assertFalse((Boolean) GlHost.field(ManejaEfeitos.class, "playVibrate"));

        clickPreference(top2, "dificulty");
        // Clicking item 2 of the list dialog stores "2", shown as the "Easy" entry; idle lets the
        // preference apply the choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        GlHost.idle();
        assertEquals("2", p.getString("dificulty", null));
        assertEquals("Easy", ((ListPreference) top2.findPreference("dificulty")).getEntry());
        clickPreference(top2, "gopship");
        assertFalse(p.getBoolean("gopship", true));
    }

    @Test
    public void controlChoiceIsStoredAndTouchTogglesHandedness() {
        Tcontrolsel sel = Robolectric.buildActivity(Tcontrolsel.class).setup().get();
        Spinner spinner = sel.findViewById(R.id.spinner1);
        assertEquals(sel.getString(R.string.control1), spinner.getAdapter().getItem(0));
        assertEquals(sel.getString(R.string.control2), spinner.getAdapter().getItem(1));
        Button button = sel.findViewById(R.id.BotaoC);

        // Spinner selection reaches its listener through a posted message, so idle runs it before
        // the store is read.
        spinner.setSelection(1);
        GlHost.idle();
        assertEquals(1, prefs().getInt("control_opt", 0));
        // With the second control choice the button toggles between "Normal" and "Inverse" and
        // starts no screen.
        assertEquals("Normal", button.getText().toString());
        button.performClick();
        assertEquals("Inverse", button.getText().toString());
        assertNull(shadowOf(sel).getNextStartedActivity());

        spinner.setSelection(0);
        GlHost.idle();
        assertEquals(0, prefs().getInt("control_opt", 1));
        // With the first choice the button shows the calibrate label and opens Taccel.
        assertEquals(sel.getString(R.string.setcalibrate2), button.getText().toString());
        sel.findViewById(R.id.BotaoC).performClick();
        assertEquals(Taccel.class, StartTest.next(sel));

        sel.findViewById(R.id.BotaoVoltar).performClick();
        // After the one toggle to "Inverse", Back stores rigthhanded as false.
        assertFalse(prefs().getBoolean("rigthhanded", true));
    }

    @Test
    public void calibrationFollowsTheAccelerometerAndSavesTheAxes() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before Taccel starts, so it finds a sensor; the test
        // without one checks the other path.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accel);
        Taccel taccel = Robolectric.buildActivity(Taccel.class).setup().get();
        Button step = taccel.findViewById(R.id.calibrate_button);
        TextView label = taccel.findViewById(R.id.x_label);

        // Each click moves to the next step, and the sensor event sent before the following click
        // is the sample for the step just shown.
        step.performClick();
        assertEquals(taccel.getString(R.string.cal1), label.getText().toString());
        // Rest pose: gravity mostly on axis 2.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0.5f, 1f, 9.7f}).build());
        step.performClick();
        assertEquals(taccel.getString(R.string.cal2), label.getText().toString());
        // Steering pose: tilted along axis 0.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {-8f, 1f, 5f}).build());
        step.performClick();
        assertEquals(taccel.getString(R.string.test), step.getText().toString());
        // Testing: the crosshair turns with the tilt.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {-4f, 1f, 9f}).build());
        assertTrue((Integer) GlHost.field(taccel.findViewById(R.id.calibra), "rotation") != 0);
        step.performClick();
        assertEquals(taccel.getString(R.string.save), step.getText().toString());
        step.performClick();
        assertTrue(taccel.isFinishing());

        SharedPreferences p = prefs();
        // Expected from the two samples: at rest gravity lies on axis 2 (9.7), so quemzero is 2
        // and zeroCenter 9.7. The steering pose moved axis 0 most, from 0.5 to -8, so quemControle
        // is 0 with centre 0.5 and sign -1. The unchanged axis 1 becomes roll, with centre 1.
        assertEquals(2, p.getInt("quemzero", -1));
        assertEquals(0, p.getInt("quemControle", -1));
        assertEquals(1, p.getInt("quemRoll", -1));
        assertEquals(9.7f, p.getFloat("zeroCenter", 0), 1e-6);
        assertEquals(0.5f, p.getFloat("controleCenter", 0), 1e-6);
        assertEquals(1f, p.getFloat("rollCenter", 0), 1e-6);
        assertEquals(-1, p.getInt("sinalControle", 0));

        // A fresh screen with the same store; reset sets the axes back to 0, 1 and 2, the control
        // centre to 0 and the sign to 1.
        taccel = Robolectric.buildActivity(Taccel.class).setup().get();
        taccel.findViewById(R.id.reset_button).performClick();
        assertEquals(0, p.getInt("quemzero", -1));
        assertEquals(1, p.getInt("quemControle", -1));
        assertEquals(2, p.getInt("quemRoll", -1));
        assertEquals(0f, p.getFloat("controleCenter", 1), 0);
        assertEquals(1, p.getInt("sinalControle", 0));
    }

    @Test
    public void withoutAccelerometerCalibrationSaysSo() {
        // No sensor was added in this test, so Taccel finds no accelerometer and says so in a
        // toast.
        Taccel taccel = Robolectric.buildActivity(Taccel.class).setup().get();
        assertEquals(taccel.getString(R.string.nosensor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndCreditsAndInstructionsTheirText() {
        Tsobre about = open(menu(), R.id.Botao4, Tsobre.class).get();
        // The version text must match exactly, and the credit line must start with the programmer
        // label and a space.
        assertEquals("Version 1.9.4", ((TextView) about.findViewById(R.id.TextView01)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.Textprogramador)).getText().toString()
                .startsWith(about.getString(R.string.programador) + " "));
        about.findViewById(R.id.BotaoVoltar).performClick();
        assertTrue(about.isFinishing());

        Tinsts insts = Robolectric.buildActivity(Tinsts.class).setup().get();
        // innerText gathers the text of the whole window, so the instructions may sit in any view.
        assertTrue(shadowOf(insts.getWindow().getDecorView()).innerText().contains(insts.getString(R.string.insts_text)));
    }

    @Test
    public void musicPlaysAcrossScreensAndPausesWhenTheAppIsLeft() {
        ActivityController<Tmenu> menu = menu();
        assertTrue(music());
        ActivityController<Top1> top1 = open(menu, R.id.Botao3, Top1.class);
        assertTrue(music());
        ActivityController<Tinsts> insts = open(top1, R.id.Botao5, Tinsts.class);
        assertTrue(music());
        // Home: the app goes to the background, and comes back.
        insts.pause().stop();
        assertFalse(music());
        insts.restart().start().resume();
        assertTrue(music());
        // Back follows Android's order for returning: the top screen pauses, the screen below
        // restarts and resumes, then the top one stops and is destroyed; the music must still be
        // playing afterwards.
        insts.get().onBackPressed();
        insts.pause();
        top1.restart().start().resume();
        insts.stop().destroy();
        assertTrue(music());
    }
}

/*
 * Robolectric tests that follow survival mode from Tmosel's button to Tsurv, then from Tsurv's
 * Start to Tgp, and back again. startRun builds Tgp from the intent Tsurv requested and gives its
 * view and renderer an 800 by 480 surface. It then advances frames until MySurfaceView.stoped is
 * set, and touch() taps the centre to begin the run. Static MySurfaceView.stoped and the Player
 * singleton are shared by every run, and the best distance is kept in the score_gm2 preference.
 */
package com.cysalia.marcelo.skyfrontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.MyRendererAlt;
import com.cysalia.marcelo.skyfrontier.game.MySurfaceView;
import com.cysalia.marcelo.skyfrontier.game.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Survival mode: Tsurv and the endless run of MyRendererAlt in Tgp. */
@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts Tgp with the intent Tsurv built, gives it a surface and waits for "touch to start". */
    private static Tgp startRun(ShadowActivity.IntentForResult started) {
        // stoped is static and could still be true from an earlier run; clearing it makes the wait
        // below end only on this run's own stop.
        MySurfaceView.stoped = false;
        Tgp tgp = Robolectric.buildActivity(Tgp.class, started.intent).setup().get();
        MySurfaceView view = GlHost.field(tgp, "mGLView");
        MyRendererAlt renderer = GlHost.field(tgp, "renderer");
        // At this size the tap at (400, 240) in touch() lands in the centre of the screen.
        GlHost.surface(view, renderer, 800, 480);
        GlHost.framesUntil(view, renderer, () -> MySurfaceView.stoped, 10000);
        return tgp;
    }

    private static void touch(MySurfaceView view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 240, 0));
        // The up event comes 50 ms after the down at the same point, so the two make a complete
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 240, 0));
        // The empty onGl call follows the tap, so the caller's checks come after it.
        GlHost.onGl(view, () -> {});
    }

    /** Tmosel's Survival button opens Tsurv. */
    private static Tsurv openSurvival() {
        Tmosel mosel = Robolectric.buildActivity(Tmosel.class).setup().get();
        mosel.findViewById(R.id.GM3).performClick();
        Intent i = shadowOf(mosel).getNextStartedActivity();
        assertEquals(Tsurv.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(Tsurv.class, i).setup().get();
    }

    /** Tsurv's Start asks for Tgp in game mode 2. */
    private static ShadowActivity.IntentForResult clickStart(Tsurv tsurv) {
        tsurv.findViewById(R.id.BotaoEscolheu).performClick();
        ShadowActivity.IntentForResult started = shadowOf(tsurv).getNextStartedActivityForResult();
        assertEquals(Tgp.class.getName(), started.intent.getComponent().getClassName());
        // The default of 0 makes a missing modo_de_jogo extra fail just as a wrong mode would.
        assertEquals(2, started.intent.getIntExtra("modo_de_jogo", 0));
        return started;
    }

    @Test
    public void survivalRunShowsTheDistanceAndReturnsTheNewBestToTsurv() {
        prefs().edit().putInt("score_gm2", 0).putInt("control_opt", 0).commit();
        Tsurv tsurv = openSurvival();
        // Distances are shown with a comma as the decimal separator, so a stored 0 reads "0,0 km".
        assertEquals("0,0 km", text(tsurv, R.id.Body01));
        ShadowActivity.IntentForResult started = clickStart(tsurv);

        Tgp tgp = startRun(started);
        MySurfaceView view = GlHost.field(tgp, "mGLView");
        MyRendererAlt renderer = GlHost.field(tgp, "renderer");
        touch(view);
        assertTrue(Player.getInstancia().start);
        // 100 units flown are 0,1 km; by then the first slot has been moved ahead of the ship.
        GlHost.framesUntil(view, renderer, () -> renderer.metros >= 1, 10000);
        assertTrue(renderer.menorI_plat > 0);
        assertEquals("Distance: 0,1 km", text(tgp, R.id.Texto1));
        // The best was 0 before this run, so Best matches the distance just flown.
        assertEquals("Best: 0,1 km", text(tgp, R.id.Texto2));

        tgp.onBackPressed();
        // Back opens a confirmation dialog, and its sim2 button confirms leaving; Tgp should then
        // finish with RESULT_OK.
        StartTest.clickDialogButton(ShadowDialog.getLatestDialog(), tgp.getString(R.string.sim2));
        GlHost.onGl(view, () -> {});
        assertTrue(tgp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tgp).getResultCode());
        // Handing Tgp's result to Tsurv checks that its label updates without the activity being
        // rebuilt.
        shadowOf(tsurv).receiveResult(started.intent, shadowOf(tgp).getResultCode(), shadowOf(tgp).getResultIntent());
        assertEquals("0,1 km", text(tsurv, R.id.Body01));
        // A fresh Tsurv with no intent still shows 0,1 km, which shows the best distance was saved
        // to preferences and not just passed in the result.
        Tsurv again = Robolectric.buildActivity(Tsurv.class).setup().get();
        assertEquals("0,1 km", text(again, R.id.Body01));
    }

    @Test
    public void aFallRestartsTheRun() {
        prefs().edit().putInt("score_gm2", 0).putInt("control_opt", 0).commit();
        Tgp tgp = startRun(clickStart(openSurvival()));
        MySurfaceView view = GlHost.field(tgp, "mGLView");
        MyRendererAlt renderer = GlHost.field(tgp, "renderer");
        Player player = Player.getInstancia();
        touch(view);
        // Without a jump the ship runs off the end of the first platform and falls past the next.
        GlHost.framesUntil(view, renderer, () -> player.thisY > 100, 10000);
        // After the fall the run resets, which clears start, and the asserts check that thisY is
        // back at 0.
        GlHost.framesUntil(view, renderer, () -> !player.start, 10000);
        assertEquals(0f, player.thisY, 0f);
        assertTrue(renderer.metrosglobal >= 1);
        // The expected text is built from metrosglobal; with metrosglobal 3, for example, it is
        // "Best: 0,3 km".
        assertEquals("Best: 0," + renderer.metrosglobal + " km", text(tgp, R.id.Texto2));
        GlHost.framesUntil(view, renderer, () -> MySurfaceView.stoped, 10000);
        // Once the run stops again, menorI_plat is back at the first slot.
        assertEquals(0, renderer.menorI_plat);
        touch(view);
        // After the restart tap the ship must pass thisY 12, and at that point no_ar has to be
        // false.
        GlHost.framesUntil(view, renderer, () -> player.thisY > 12, 5000);
        assertFalse((Boolean) GlHost.field(player, "no_ar"));
    }
}

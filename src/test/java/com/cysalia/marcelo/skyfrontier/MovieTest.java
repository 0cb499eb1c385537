package com.cysalia.marcelo.skyfrontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.movies.MovieRenderer;
import com.cysalia.marcelo.skyfrontier.movies.MovieSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The ending movie (Tmov), opened from the last page of the episode picker (Tesel). */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    /** Marks zones 1-10 of the set passed and opens Tesel's last page; returns the intent it starts. */
    private static Intent endFromLastPage(String set) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Keys read "pass_" + set + zone, for example "pass_levels1" through "pass_levels10".
        for (int i = 1; i <= 10; i++) e.putInt("pass_" + set + i, 1);
        e.commit();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Tesel.class).putExtra("subdir_lvl", set);
        Tesel sel = Robolectric.buildActivity(Tesel.class, in).setup().get();
        // Ten presses take the picker from its first page to its last, which leads to the ending.
        for (int i = 1; i < 11; i++) sel.findViewById(R.id.Button01).performClick();
        sel.findViewById(R.id.BotaoEscolheu).performClick();
        Intent started = shadowOf(sel).getNextStartedActivity();
        assertEquals(Tmov.class.getName(), started.getComponent().getClassName());
        // The picker closes itself when it starts the movie.
        assertTrue(sel.isFinishing());
        return started;
    }

    /**
     * Plays the movie until THE END shows, after the scene's last camera (lastCam), then closes it
     * with Back or the back key. The user leaves and comes back once the movie shows.
     */
    private static void playToTheEndAndClose(Intent started, int lastCam, boolean backKey) {
        ActivityController<Tmov> controller = Robolectric.buildActivity(Tmov.class, started).setup();
        Tmov mov = controller.get();
        MovieSurfaceView view = GlHost.field(mov, "mGLView");
        MovieRenderer renderer = GlHost.field(mov, "renderer");
        GlHost.onGl(view, () -> { });  // initAll, queued by onStart, has run and carregou shows the movie
        // The leave-and-return cycle comes only after the movie has loaded, so it hits a playing
        // movie rather than one still starting.
        controller.pause().stop().restart().start().resume();
        assertSame(view, GlHost.field(mov, "mGLView"));  // the shown view is the one paused, resumed and ended
        TextView central = mov.findViewById(R.id.TextoCentral);
        // The surface is given only after the return; frames are drawn on it from then on.
        GlHost.surface(view, renderer, 800, 480);
        GlHost.framesUntil(view, renderer, () -> "THE END".contentEquals(central.getText()), 60000);
        assertTrue(renderer.player.caiu);
        // qual ends at the scene's last camera: 3 for the campaign scene, 4 for the reverse one.
        assertEquals(lastCam, (int) GlHost.field(renderer, "qual"));

        if (backKey) {
            mov.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            mov.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            mov.findViewById(R.id.BotaoVoltar).performClick();
        }
        GlHost.onGl(view, () -> { });  // the terminate event queued by bakcB
        assertTrue(mov.isFinishing());
    }

    @Test
    public void campaignEndPlaysToTheEndAndBackButtonClosesIt() {
        Intent started = endFromLastPage("levels");
        // quem_chamou tells the movie which set called it: 0 for "levels" and 1 for "revlevels".
        assertEquals(0, started.getIntExtra("quem_chamou", -1));
        playToTheEndAndClose(started, 3, false);
    }

    /** The reverse set's scene: the ship stays parked while the camera moves, and the end comes by the camera. */
    @Test
    public void reverseEndPlaysTheSecondSceneAndTheBackKeyClosesIt() {
        Intent started = endFromLastPage("revlevels");
        assertEquals(1, started.getIntExtra("quem_chamou", -1));
        playToTheEndAndClose(started, 4, true);
    }
}

/*
 * Robolectric tests that drive the campaign screens by clicks and the game itself by touches on an
 * 800x480 GL surface. The helpers carry intents from screen to screen: next() takes the activity a
 * screen started, zone1() reaches the level screen, and start() brings Tgp up and keeps its view,
 * renderer and player in fields for the frame and touch helpers. Progress is seeded and checked
 * through default SharedPreferences, where each zone's levels are a decimal number with one digit
 * per level.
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
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cysalia.marcelo.skyfrontier.game.MyRenderer;
import com.cysalia.marcelo.skyfrontier.game.MySurfaceView;
import com.cysalia.marcelo.skyfrontier.game.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The campaign: mode select (Tmosel), zone select (Tesel), level select (Tfasel) and a level (Tgp, mode 0). */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /**
     * Set by start(); the frame and touch helpers need it, so a test must call start() before
     * them.
     */
    private Tgp tgp;
    private MySurfaceView view;
    private MyRenderer renderer;
    /**
     * Taken from the renderer after the first frame; tests read its position, thisY, dead and
     * start flags.
     */
    private Player player;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Fails the test when the started activity is of another class; also consumes it, so the next
     * call sees the following start.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Resource id the ImageView's drawable was made from, so tests can compare it with R.drawable
     * constants.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Zone 1's page in Tesel, played: the level screen it opens. */
    private static Tfasel zone1() {
        // subdir_lvl "levels" selects the normal campaign; "revlevels" is the reverse one.
        Tesel sel = Robolectric.buildActivity(Tesel.class, new Intent().putExtra("subdir_lvl", "levels")).setup().get();
        sel.findViewById(R.id.BotaoEscolheu).performClick();
        return Robolectric.buildActivity(Tfasel.class, next(sel, Tfasel.class)).setup().get();
    }

    /** Starts Tgp with the intent Tfasel's Start builds, shows the loading screen, then does the GL host's part. */
    private Intent start(Tfasel fasel) {
        fasel.findViewById(R.id.BotaoEscolheu).performClick();
        Intent play = next(fasel, Tgp.class);
        // Only create() is run at first, so the loading text can be checked before the rest of the
        // lifecycle starts the game.
        ActivityController<Tgp> c = Robolectric.buildActivity(Tgp.class, play).create();
        tgp = c.get();
        assertEquals("Loading...", text(tgp.findViewById(R.id.TextLoading01)));
        c.start().postCreate(null).resume().visible();
        view = GlHost.field(tgp, "mGLView");
        renderer = GlHost.field(tgp, "renderer");
        // The surface size sets the touch layout: the arrow at (25, 460) and jump at (770, 460)
        // depend on 800x480.
        GlHost.surface(view, renderer, 800, 480);
        GlHost.frame(view, renderer);
        player = renderer.player;
        return play;
    }

    private void frames(BooleanSupplier until) {
        // Runs GL frames until the condition holds, with 15000 as the limit given to GlHost.
        GlHost.framesUntil(view, renderer, until, 15000);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            GlHost.frame(view, renderer);
            // A pause between frames, so the game sees time pass as it does at a real frame rate.
            GlHost.sleep(16);
        }
    }

    private static boolean touchToStart() {
        // Reads MyRenderer's static "stoped" flag; the tests wait for it before the tap that
        // starts a run, and again after a fall.
        return GlHost.<Boolean>field(MyRenderer.class, "stoped");
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at (x, y) with both down time and event time set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap on the screen; on an 800x480 screen the on-screen left arrow is at (25, 460), jump at (770, 460). */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A touch with n fingers down: the first on the left arrow (25, 460), the others on the open screen. */
    private void fingers(int action, int index, int n) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            // Pointer 0 stays on the left arrow; pointer i goes to (400, 100*i), giving (400, 100)
            // and (400, 200) for the extra fingers.
            c[i].x = i == 0 ? 25 : 400;
            c[i].y = i == 0 ? 460 : 100 * i;
        }
        long t = SystemClock.uptimeMillis();
        // Shift binds tighter than |, so the pointer index lands in the action's index bits:
        // POINTER_DOWN (5) with index 2 becomes 5 | 2 << 8 = 0x205.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void useArrowButtons() {
        // control_opt 1 with rigthhanded puts the arrows and jump at the spots the tap helpers
        // use; dificulty "1" is the setting shown as "Normal".
        prefs().edit().putInt("control_opt", 1).putBoolean("rigthhanded", true).putString("dificulty", "1").commit();
    }

    @Test
    public void modeSelectOpensTheCampaignOrItsReverse() {
        Tmosel mosel = Robolectric.buildActivity(Tmosel.class).setup().get();
        mosel.findViewById(R.id.GM1).performClick();
        // GM1 opens zone select on "levels" and GM2 on "revlevels"; each click starts its own
        // Tesel.
        assertEquals("levels", next(mosel, Tesel.class).getStringExtra("subdir_lvl"));
        mosel.findViewById(R.id.GM2).performClick();
        Intent reverse = next(mosel, Tesel.class);
        assertEquals("revlevels", reverse.getStringExtra("subdir_lvl"));

        Tesel sel = Robolectric.buildActivity(Tesel.class, reverse).setup().get();
        // The reverse campaign's zone captions carry the "Reverse" prefix.
        assertEquals("Reverse ZONE 1 - Base 01", text(((ViewFlipper) sel.findViewById(R.id.ViewFlipper02)).getCurrentView()));
        sel.findViewById(R.id.BotaoEscolheu).performClick();
        assertEquals("revlevels", next(sel, Tfasel.class).getStringExtra("subdir_lvl"));

        mosel.findViewById(R.id.BotaoVoltar).performClick();
        assertTrue(mosel.isFinishing());
    }

    @Test
    public void zoneSelectPagesThroughTheZonesAndLocksTheEnding() {
        // Only zone 2 is marked passed, so the "passed" sign shows on page 2 and not on page 1.
        prefs().edit().putInt("pass_levels2", 1).commit();
        Tesel sel = Robolectric.buildActivity(Tesel.class, new Intent().putExtra("subdir_lvl", "levels")).setup().get();
        ViewFlipper pictures = sel.findViewById(R.id.ViewFlipper01), captions = sel.findViewById(R.id.ViewFlipper02);
        View passed = sel.findViewById(R.id.Passou), nextB = sel.findViewById(R.id.Button01), prev = sel.findViewById(R.id.Button02);
        // Eleven pages: ten zones and the closing "The End" page.
        assertEquals(11, pictures.getChildCount());
        assertEquals(11, captions.getChildCount());
        assertEquals("ZONE 1 - Base 01", text(captions.getCurrentView()));
        assertEquals(View.INVISIBLE, passed.getVisibility());
        // On the first page the back arrow is hidden; on the last page the forward arrow is.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        nextB.performClick();
        assertEquals(1, pictures.getDisplayedChild());
        assertEquals("ZONE 2 - Highlands", text(captions.getCurrentView()));
        assertEquals(View.VISIBLE, passed.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
        sel.findViewById(R.id.BotaoEscolheu).performClick();
        Intent zone = next(sel, Tfasel.class);
        // The picked page's zone travels to Tfasel as folder, name, attributes, number, mode 0 and
        // campaign folder.
        assertEquals("ep02", zone.getStringExtra("episodio"));
        assertEquals("Highlands", zone.getStringExtra("nome"));
        assertEquals("default", zone.getStringExtra("attr"));
        assertEquals(2, zone.getIntExtra("episodio_number", 0));
        assertEquals(0, zone.getIntExtra("modo_de_jogo", -1));
        assertEquals("levels", zone.getStringExtra("subdir_lvl"));

        prev.performClick();
        assertEquals(0, pictures.getDisplayedChild());
        assertEquals(0, captions.getDisplayedChild());
        assertEquals(View.INVISIBLE, passed.getVisibility());

        // Ten forward clicks from page 0 reach page 10, the last.
        for (int i = 0; i < 10; i++) nextB.performClick();
        assertEquals(10, pictures.getDisplayedChild());
        assertEquals("The End", text(captions.getCurrentView()));
        assertEquals(View.INVISIBLE, nextB.getVisibility());
        sel.findViewById(R.id.BotaoEscolheu).performClick();
        // The ending stays locked while any of pass_levels1..10 is missing; the toast is shown and
        // nothing is started.
        assertEquals(sel.getString(R.string.locked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sel).getNextStartedActivity());

        SharedPreferences.Editor e = prefs().edit();
        // With all ten zones passed, the same click opens Tmov instead.
        for (int i = 1; i <= 10; i++) e.putInt("pass_levels" + i, 1);
        e.commit();
        sel.findViewById(R.id.BotaoEscolheu).performClick();
        next(sel, Tmov.class);
    }

    @Test
    public void levelSelectShowsClearedDifficultiesAndStartsThePickedLevel() {
        // Digits from the right are levels 1..4; each is a mask of easy 1, normal 2, hard 4.
        prefs().edit().putInt("ep01_levels", 7052).commit();
        // 7052 read right to left: level 1 is 2 (normal), level 2 is 5 (easy and hard), level 3 is
        // 0, level 4 is 7; the backgrounds below are d2, d5, d and d7 to match.
        Tfasel fasel = zone1();
        assertEquals("Zone 1 - Base 01", text(fasel.findViewById(R.id.UpEp01)));
        assertEquals(R.drawable.levsel_d2, background(fasel, R.id.Level01));
        assertEquals(R.drawable.levsel_d5, background(fasel, R.id.Level02));
        assertEquals(R.drawable.levsel_d, background(fasel, R.id.Level03));
        assertEquals(R.drawable.levsel_d7, background(fasel, R.id.Level04));
        assertEquals("Level 1", text(fasel.findViewById(R.id.QualLevel)));
        // Level 1 is preselected: its marker shows lev_yes and the caption reads "Level 1".
        assertEquals(R.drawable.lev_yes, image(fasel, R.id.sel1));

        fasel.findViewById(R.id.Level03).performClick();
        assertEquals("Level 3", text(fasel.findViewById(R.id.QualLevel)));
        assertEquals(R.drawable.lev_non, image(fasel, R.id.sel1));
        assertEquals(R.drawable.lev_yes, image(fasel, R.id.sel3));
        fasel.findViewById(R.id.BotaoEscolheu).performClick();
        Intent play = next(fasel, Tgp.class);
        // level_escolhido is zero-based: Level03 is sent as 2.
        assertEquals(2, play.getIntExtra("level_escolhido", -1));
        // The whole mask goes along, so the game can write back this level's digit.
        assertEquals(7052, play.getIntExtra("level_total", -1));
        assertEquals("ep01", play.getStringExtra("episodio"));
        assertEquals("levels", play.getStringExtra("subdir_lvl"));

        fasel.findViewById(R.id.BotaoVoltar).performClick();
        assertTrue(fasel.isFinishing());
    }

    /** Level 4 of zone 1 on normal, with levels 1 to 3 cleared on easy: steer, jump the gap, reach the finish. */
    @Test
    public void playingTheLastLevelToItsEndSavesItAndPassesTheZone() {
        useArrowButtons();
        // 111 marks levels 1 to 3 cleared on easy and level 4 not at all.
        prefs().edit().putInt("ep01_levels", 111).commit();
        Tfasel fasel = zone1();
        fasel.findViewById(R.id.Level04).performClick();
        Intent play = start(fasel);
        TextView central = tgp.findViewById(R.id.TextoCentral);
        assertEquals("Zone 1 - Base 01 - Level 4", text(central));
        // Difficulty "1" from useArrowButtons shows as "Normal" under the level title.
        assertEquals("Normal", text(tgp.findViewById(R.id.TextoCentral2)));

        frames(CampaignTest::touchToStart);
        // The title text hides once the game waits for the start tap.
        assertEquals(View.GONE, central.getVisibility());
        frames(10);
        // The player stays at thisY 0 until the screen is tapped.
        assertEquals(0, player.thisY, 0);
        tap(400, 100);
        frames(() -> player.thisY > 20);

        touch(MotionEvent.ACTION_DOWN, 25, 460);
        frames(5);
        touch(MotionEvent.ACTION_UP, 25, 460);
        // Holding the left arrow for five frames changes the player's x from its start.
        assertTrue(player.getPos().x > 0);

        // The gap is row 14 (y 162 to 174).
        frames(() -> player.thisY > 140);
        // The player's z on the ground before the jump; the jump is checked as a drop of over 1 in
        // z.
        float ground = player.getPos().z;
        touch(MotionEvent.ACTION_DOWN, 770, 460);
        frames(5);
        touch(MotionEvent.ACTION_UP, 770, 460);
        assertTrue(player.getPos().z < ground - 1);

        frames(() -> "Level completed!".equals(central.getText().toString()));
        assertFalse(player.dead);
        frames(tgp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tgp).getResultCode());
        // Level 4's digit becomes 2 for normal: 111 turns into 2111, and zone 1 is marked passed.
        assertEquals(2111, prefs().getInt("ep01_levels", 0));
        assertEquals(1, prefs().getInt("pass_levels1", 0));

        // Back in the level screen: all four levels cleared, so it passes the zone on to Tesel.
        shadowOf(fasel).receiveResult(play, shadowOf(tgp).getResultCode(), shadowOf(tgp).getResultIntent());
        // Fed Tgp's result, the level screen redraws level 4 as d2 and level 1 as d1, then
        // finishes with RESULT_OK since all four levels are cleared.
        assertEquals(R.drawable.levsel_d2, background(fasel, R.id.Level04));
        assertEquals(R.drawable.levsel_d1, background(fasel, R.id.Level01));
        assertTrue(fasel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fasel).getResultCode());
    }

    /** Falling off the side of level 1 restarts it at "touch to start"; Back pauses; Resume goes on; Quit leaves unsaved. */
    @Test
    public void fallingRestartsTheLevelAndBackPausesOrLeavesIt() {
        useArrowButtons();
        // No saved progress, so a mask of 0 is expected after the unsaved quit.
        prefs().edit().remove("ep01_levels").commit();
        Tfasel fasel = zone1();
        Intent play = start(fasel);
        frames(CampaignTest::touchToStart);
        tap(400, 100);
        frames(() -> player.thisY > 10);

        tgp.onBackPressed();
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        // Two frames let the pause take hold before thisY is sampled.
        frames(2);
        float y = player.thisY;
        frames(10);
        // While the pause dialog shows, ten frames leave thisY unchanged.
        assertEquals(y, player.thisY, 0);
        // nao2 is the resume answer: the dialog closes and the run goes on.
        StartTest.clickDialogButton(pause, tgp.getString(R.string.nao2));
        assertFalse(pause.isShowing());
        frames(() -> player.thisY > y + 5);

        touch(MotionEvent.ACTION_DOWN, 25, 460);
        // Two more fingers come and go; the arrow stays held.
        fingers(MotionEvent.ACTION_POINTER_DOWN, 1, 2);
        fingers(MotionEvent.ACTION_POINTER_DOWN, 2, 3);
        fingers(MotionEvent.ACTION_POINTER_UP, 2, 3);
        fingers(MotionEvent.ACTION_POINTER_UP, 1, 2);
        // The left arrow stays held through the extra fingers until z passes 50, past the side of
        // the level.
        frames(() -> player.getPos().z > 50);
        touch(MotionEvent.ACTION_UP, 25, 460);
        // An x over 9.75 shows the player left the level by the side.
        assertTrue(player.getPos().x > 9.75f);
        frames(CampaignTest::touchToStart);
        frames(5);
        // After the fall the level restarts: the run waits for a tap, with start false and thisY
        // back at 0.
        assertFalse(player.start);
        assertEquals(0, player.thisY, 0);
        tap(400, 100);
        frames(() -> player.thisY > 10);

        tgp.onBackPressed();
        // sim2 is the quit answer: Tgp finishes with RESULT_CANCELED and saves nothing.
        StartTest.clickDialogButton(ShadowDialog.getLatestDialog(), tgp.getString(R.string.sim2));
        frames(tgp::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tgp).getResultCode());
        assertEquals(0, prefs().getInt("ep01_levels", 0));
        shadowOf(fasel).receiveResult(play, Activity.RESULT_CANCELED, shadowOf(tgp).getResultIntent());
        // A cancelled result leaves level 1 drawn as uncleared and the level screen open.
        assertEquals(R.drawable.levsel_d, background(fasel, R.id.Level01));
        assertFalse(fasel.isFinishing());
    }
}

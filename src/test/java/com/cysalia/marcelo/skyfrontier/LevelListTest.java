/*
 * Tests the custom level list under Robolectric by writing level files into the editor's levels
 * folder, opening Tlist and driving its rows and buttons. The folder is emptied before each test,
 * so a list shows only the files that test wrote. A level file is a header line such as "@2 @Moon
 * @Ann" (zone, name, author) followed by rows of seven six-character cells. Rows are found by the
 * name they show, either the header name or, without a usable header, the file name. The play test
 * runs Tgp's renderer through GlHost until the level ends, and the edit test saves through the
 * EditorTest helpers and reads the file back.
 */
package com.cysalia.marcelo.skyfrontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.MyRenderer;
import com.cysalia.marcelo.skyfrontier.game.MySurfaceView;
import com.cysalia.marcelo.skyfrontier.game.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The custom level list (Tlist) and what its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest {

    /**
     * Lines are joined with the platform separator, the same one the edit test expects in the file
     * the editor saves.
     */
    static final String NL = System.getProperty("line.separator");
    /**
     * One plain row of seven space-separated cells, repeated as filler wherever a test needs a
     * level body.
     */
    static final String ROW = "000000 000000 100000 100000 100000 000000 000000";

    /**
     * Runs before every test so files left by an earlier test cannot add rows or change counts.
     */
    @Before
    public void emptyFolder() {
        // listFiles returns null while the folder does not exist yet, and then there is nothing to
        // delete.
        File[] old = EditorTest.levels().listFiles();
        if (old != null) for (File f : old) f.delete();
    }

    /**
     * Writes a level file as UTF-8 and returns it so a test can check later whether it still
     * exists.
     */
    private static File level(String file, String text) {
        File f = new File(EditorTest.levels(), file);
        // The folder may not exist yet on a fresh run, so it is created before writing.
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any I/O failure fails the test here, so callers need no throws clause.
            throw new AssertionError(e);
        }
        return f;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list row showing the given level name. */
    private static View row(Tlist list, String name) {
        // Returns null when no row shows the name; the delete test relies on that after a file is
        // removed.
        ListView lv = list.getListView();
        // populateItems makes the shadow ListView create a child view for each adapter item,
        // without which getChildCount stays at zero.
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++)
            if (name.equals(text(lv.getChildAt(i), R.id.filename))) return lv.getChildAt(i);
        return null;
    }

    /**
     * Clicks the row with its real position and item id, as a tap would, so the list's item
     * listener records the selection. The name must be shown, because the position is taken from
     * the row view found for it.
     */
    private static void select(Tlist list, String name) {
        ListView lv = list.getListView();
        View v = row(list, name);
        int pos = lv.getPositionForView(v);
        lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text;
     * contentEquals compares by characters, whatever CharSequence type the view holds.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * setup runs create, start and resume, so the list has already read the folder when it is
     * returned.
     */
    private static Tlist open() {
        return Robolectric.buildActivity(Tlist.class).setup().get();
    }

    @Test
    public void listShowsEachLevelsNameAuthorAndZone() {
        level("Moon.dat", "@2 @Moon @Ann" + NL + ROW);
        level("Sun.dat", "@10 @Sun @Bob" + NL + ROW);
        // a file without the header line shows its file name, zone 1 and no author
        level("Old.dat", ROW);
        Tlist list = open();
        // The headerless file is still listed, so all three files count.
        assertEquals(3, list.getListView().getCount());
        View moon = row(list, "Moon"), sun = row(list, "Sun"), old = row(list, "Old.dat");
        assertEquals("Ann", text(moon, R.id.txtAutor));
        assertEquals("2", text(moon, R.id.txtZone));
        assertEquals("Bob", text(sun, R.id.txtAutor));
        assertEquals("10", text(sun, R.id.txtZone));
        assertEquals("1", text(old, R.id.txtZone));
        assertEquals(View.INVISIBLE, old.findViewById(R.id.txtAutorpre).getVisibility());
        // a file gone since the list was read shows its file name and zone 1
        new File(EditorTest.levels(), "Moon.dat").delete();
        // invalidateViews makes the adapter bind its rows again. The deleted file's entry is still
        // there, but it now shows its file name and zone 1.
        list.getListView().invalidateViews();
        assertEquals("1", text(row(list, "Moon.dat"), R.id.txtZone));
    }

    @Test
    public void playRunsTheLevelToItsFinishAndComesBackToTheList() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Stores the control settings before the game screen is created, because Tgp is built
        // later from the list's intent.
        prefs.edit().putInt("control_opt", 1).putBoolean("rigthhanded", true).commit();
        StringBuilder rows = new StringBuilder("@4 @Run @Ann");
        // Eight plain rows come before the finish row, so the finish is the ninth row, with three
        // more rows after it.
        for (int i = 0; i < 8; i++) rows.append(NL).append(ROW);
        // the finish as the editor saves it: the finish block with the tunnel mark
        rows.append(NL).append("000000 000000 6s0000 6s0000 6s0000 000000 000000");
        for (int i = 0; i < 3; i++) rows.append(NL).append(ROW);
        File run = level("Run.dat", rows.toString());
        Tlist list = open();
        select(list, "Run");
        list.findViewById(R.id.botaoa).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Tgp.class.getName(), started.intent.getComponent().getClassName());
        // The game intent carries mode 9 and the absolute path of the selected file.
        assertEquals(9, started.intent.getIntExtra("modo_de_jogo", 0));
        assertEquals(run.getAbsolutePath(), started.intent.getStringExtra("fullpath"));

        // stoped is static, so a value left by an earlier test is reset before the game starts;
        // the first framesUntil waits for it to turn true.
        MySurfaceView.stoped = false;
        Tgp tgp = Robolectric.buildActivity(Tgp.class, started.intent).setup().get();
        MySurfaceView view = GlHost.field(tgp, "mGLView");
        MyRenderer r = GlHost.field(tgp, "renderer");
        // The header's zone 4 becomes the episode folder "ep04" in the renderer.
        assertEquals("ep04", GlHost.field(r, "ep_dir"));
        // The surface is created and sized once, at 800 by 480, before any frame is drawn.
        GlHost.surface(view, r, 800, 480);
        GlHost.framesUntil(view, r, () -> MySurfaceView.stoped, 10000);
        long t = SystemClock.uptimeMillis();
        // After the view has stopped, a down and up tap at x 400, y 100, near the top middle of
        // the 800 by 480 surface, comes before the frames that run the level to its end.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 100, 0));
        GlHost.framesUntil(view, r, tgp::isFinishing, 30000);
        assertEquals(Activity.RESULT_OK, shadowOf(tgp).getResultCode());
        // the ship reached the finish row
        assertTrue(Player.getInstancia().end);
        // Hands Tgp's result back to the list as onActivityResult; the list must stay open and
        // still show the level.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(tgp).getResultIntent());
        assertFalse(list.isFinishing());
        assertTrue(row(list, "Run") != null);
    }

    @Test
    public void deleteAsksFirstAndNothingActsWithoutASelection() {
        File moon = level("Moon.dat", "@2 @Moon @Ann" + NL + ROW);
        level("Sun.dat", "@1 @Sun @Bob" + NL + ROW);
        Tlist list = open();
        // With no row selected, play, edit, delete and copy all do nothing: no screen starts and
        // no dialog appears.
        for (int id : new int[] {R.id.botaoa, R.id.botaob, R.id.botaoc, R.id.Botao2})
            list.findViewById(id).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        select(list, "Moon");
        list.findViewById(R.id.botaoc).performClick();
        // Delete first asks with the suredelete text; "no" keeps the file, and only "yes" removes
        // it and its row.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.suredelete)));
        StartTest.clickDialogButton(ShadowDialog.getLatestDialog(), list.getString(R.string.nao));
        assertTrue(moon.exists());
        list.findViewById(R.id.botaoc).performClick();
        StartTest.clickDialogButton(ShadowDialog.getLatestDialog(), list.getString(R.string.sim));
        assertFalse(moon.exists());
        assertNull(row(list, "Moon"));
        assertEquals(1, list.getListView().getCount());
        // the selection went with the file
        list.findViewById(R.id.botaoc).performClick();
        // Without a selection the delete button opens no new dialog, so the latest one is still
        // the confirmation that "yes" dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editNewAndCopyOpenTheEditorScreens() {
        File moon = level("Moon.dat", "@2 @Moon @Ann" + NL + ROW);
        Tlist list = open();
        list.findViewById(R.id.Botao1).performClick();
        // New opens Teditornw even though no row is selected.
        assertEquals(Teditornw.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());

        select(list, "Moon");
        list.findViewById(R.id.botaob).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Teditor.class.getName(), edit.getComponent().getClassName());
        Teditor ed = EditorTest.open(edit);
        // The editor takes its zone, 2, from the file's header.
        assertEquals(2, (int) GlHost.field(GlHost.field(ed, "renderer"), "zona_atual"));
        // erase column 4 and save: the header keeps the list's name, author and zone
        EditorTest.tap(ed, "blockbotoes", 0);
        EditorTest.pad(ed, 4);
        ed.findViewById(R.id.BotaoSalvar).performClick();
        // Compared with ROW, only the fifth cell, index 4, changes from 100000 to 000000; the
        // header line is written back unchanged.
        assertEquals("@2 @Moon @Ann" + NL + "000000 000000 100000 100000 000000 000000 000000", EditorTest.read(moon));

        list.findViewById(R.id.Botao2).performClick();
        Intent copy = shadowOf(list).getNextStartedActivityForResult().intent;
        // The copy screen receives the source file's absolute path under "filepath".
        assertEquals(moon.getAbsolutePath(), copy.getStringExtra("filepath"));
        TeditorCopy tc = Robolectric.buildActivity(TeditorCopy.class, copy).setup().get();
        // The copy proposes the name with " (2)" appended and the same author, with the zone
        // spinner at position 1 for this zone 2 file.
        assertEquals("Moon (2)", ((EditText) tc.findViewById(R.id.EditText01)).getText().toString());
        assertEquals("Ann", ((EditText) tc.findViewById(R.id.EditText02)).getText().toString());
        assertEquals(1, ((Spinner) tc.findViewById(R.id.spinner1)).getSelectedItemPosition());
    }
}

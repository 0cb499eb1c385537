/*
 * Robolectric tests that drive the level editor: creating a level, copying one, and editing
 * through taps on the GL scene, then checking the text file written to external storage. A level
 * file is a header "@zone @name @author" followed by one line per row, each of seven six-character
 * cells separated by spaces. Touches are aimed by projecting an object's center through the named
 * renderer camera, so the helpers depend on the renderer's cam, staticcam and fb fields and its
 * button and pad lists.
 */
package com.cysalia.marcelo.skyfrontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cysalia.marcelo.skyfrontier.editor.Botao;
import com.cysalia.marcelo.skyfrontier.editor.MyEditorRenderer;
import com.cysalia.marcelo.skyfrontier.editor.MyEditorSurfaceView;
import com.cysalia.marcelo.skyfrontier.editor.Objetos;
import com.cysalia.marcelo.skyfrontier.editor.PosAux;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The level editor: new level (Teditornw), editing (Teditor) and copy (TeditorCopy). */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Expected files join their lines with the platform line separator.
     */
    static final String NL = System.getProperty("line.separator");
    /**
     * Columns 0 to 2 of a row left empty, with the trailing space before column 3.
     */
    static final String EMPTY = "000000 000000 000000 ";

    static File levels() {
        return new File(Environment.getExternalStorageDirectory(), "skyfrontier3d");
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the editor with the given intent and does the GL thread's part until it shows the scene. */
    static Teditor open(Intent i) {
        // setup() runs the whole lifecycle, so the editor loads and saves the file before the
        // surface exists.
        Teditor ed = Robolectric.buildActivity(Teditor.class, i).setup().get();
        MyEditorSurfaceView view = GlHost.field(ed, "mGLView");
        GlHost.onGl(view, () -> {});
        // The 800x480 surface the projections in touch() map onto.
        GlHost.surface(view, GlHost.field(ed, "renderer"), 800, 480);
        assertTrue(ed.findViewById(R.id.BotaoSalvar) != null);
        return ed;
    }

    private static String create(Teditornw nw, String name) {
        ((EditText) nw.findViewById(R.id.EditText01)).setText(name);
        nw.findViewById(R.id.botao1).performClick();
        // The result of each attempt is read back from the latest toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newLevelChecksTheNameAndTheEditorSavesItAtOnce() {
        levels().mkdirs();
        new File(levels(), "Moon.dat").delete();
        Teditornw nw = Robolectric.buildActivity(Teditornw.class).setup().get();
        ((EditText) nw.findViewById(R.id.EditText02)).setText("me@home");
        // An empty name gives "noname"; a name with "@" gives editca2; a name already on disk
        // gives editca1.
        assertEquals(nw.getString(R.string.noname), create(nw, ""));
        assertEquals(nw.getString(R.string.editca2), create(nw, "a@b"));
        create(nw, "Moon");
        ShadowActivity.IntentForResult started = shadowOf(nw).getNextStartedActivityForResult();
        assertEquals(Teditor.class.getName(), started.intent.getComponent().getClassName());
        File f = new File(levels(), "Moon.dat");
        assertEquals(f.getAbsolutePath(), started.intent.getStringExtra("filepath"));
        // Teditornw makes an empty file and passes its path; the editor fills it.
        assertEquals(0, f.length());
        assertEquals(nw.getString(R.string.editca1), create(nw, "Moon"));

        Teditor ed = open(started.intent);
        // Opening the editor writes the default level at once: zone 1 and one row with the start
        // platform "100000" in column 3.
        assertEquals("@1 @Moon @me(at)home" + NL + EMPTY + "100000 000000 000000 000000", read(f));

        // Back without changes asks yes / no
        ed.onBackPressed();
        // With no changes, Back asks yes / no: "nao" stays, "sim" leaves.
        StartTest.clickDialogButton(ShadowDialog.getLatestDialog(), ed.getString(R.string.nao));
        assertFalse(ed.isFinishing());
        ed.onBackPressed();
        StartTest.clickDialogButton(ShadowDialog.getLatestDialog(), ed.getString(R.string.sim));
        assertTrue(ed.isFinishing());
        shadowOf(nw).receiveResult(started.intent, shadowOf(ed).getResultCode(), null);
        // The new-level screen closes with the editor.
        assertTrue(nw.isFinishing());
    }

    @Test
    public void copyOffersTheNextFreeNameAndSavesTheOriginalsRowsUnderIt() throws Exception {
        levels().mkdirs();
        File moon = new File(levels(), "Moon.dat");
        String rows = EMPTY + "100000 000000 000000 000000" + NL + EMPTY + "300000 200000 000000 000000";
        Files.write(moon.toPath(), ("@2 @Moon @Ann" + NL + rows).getBytes(StandardCharsets.UTF_8));
        File copy = new File(levels(), "Moon_(3).dat");
        copy.delete();
        // Moon_(2).dat exists, so the first free copy name is "Moon (3)", stored as Moon_(3).dat.
        Files.write(new File(levels(), "Moon_(2).dat").toPath(), new byte[0]);
        TeditorCopy tc = Robolectric.buildActivity(TeditorCopy.class, new Intent().putExtra("levelname", "Moon")
                .putExtra("author", "Ann").putExtra("editorzona", 2).putExtra("filepath", moon.getAbsolutePath()))
                .setup().get();
        assertEquals("Moon (3)", ((EditText) tc.findViewById(R.id.EditText01)).getText().toString());
        tc.findViewById(R.id.botao1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(tc).getNextStartedActivityForResult();
        // The original's path goes along, and the copy is written under the new name with the
        // original's rows.
        assertEquals(moon.getAbsolutePath(), started.intent.getStringExtra("originalfilepath"));
        assertEquals(copy.getAbsolutePath(), started.intent.getStringExtra("filepath"));

        Teditor ed = open(started.intent);
        String saved = "@2 @Moon (3) @Ann" + NL + rows;
        // The copy is saved as soon as the editor opens; only the name in the header changes.
        assertEquals(saved, read(copy));
        // Back with a change, without saving
        tap(ed, "blockbotoes", 1);
        pad(ed, 0);
        ed.onBackPressed();
        // editop2 leaves without saving, so the copy keeps the rows it was opened with.
        StartTest.clickDialogButton(ShadowDialog.getLatestDialog(), ed.getString(R.string.editop2));
        assertTrue(ed.isFinishing());
        assertEquals(saved, read(copy));
    }

    /** A finger going down or up where the renderer's camera cam shows o, as the screen delivers it. */
    private static void touch(Teditor ed, int action, String cam, Object3D o) {
        MyEditorRenderer r = GlHost.field(ed, "renderer");
        // Screen position of o's world center as seen by camera cam on framebuffer fb, so the
        // event lands where o is drawn.
        SimpleVector p = Interact2D.project3D2D(GlHost.field(r, cam), GlHost.field(r, "fb"),
                o.getTransformedCenter(new SimpleVector()));
        MyEditorSurfaceView view = GlHost.field(ed, "mGLView");
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p.x, p.y, 0));
        // An empty GL task after each event gives the view's GL-side work a pass.
        GlHost.onGl(view, () -> {});
    }

    private static Object3D button(Teditor ed, String row, int i) {
        ArrayList<Botao> b = GlHost.field(GlHost.field(ed, "renderer"), row);
        return b.get(i).getObj();
    }

    /** Taps a GUI button of the given row. */
    static void tap(Teditor ed, String row, int i) {
        touch(ed, MotionEvent.ACTION_DOWN, "cam", button(ed, row, i));
        touch(ed, MotionEvent.ACTION_UP, "cam", button(ed, row, i));
    }

    /** Taps the placing pad of column c on the current row. */
    static void pad(Teditor ed, int c) {
        ArrayList<PosAux> pads = GlHost.field(GlHost.field(ed, "renderer"), "posicoes");
        // Pads are aimed through staticcam, GUI buttons through cam.
        touch(ed, MotionEvent.ACTION_DOWN, "staticcam", pads.get(c).reference);
        touch(ed, MotionEvent.ACTION_UP, "staticcam", pads.get(c).reference);
    }

    /** Holds a side arrow (0 back, 1 forward) for one frame. */
    private static void move(Teditor ed, int arrow) {
        touch(ed, MotionEvent.ACTION_DOWN, "cam", button(ed, "navbotoes", arrow == 0 ? 0 : 1));
        // One frame while the arrow is down; the tests rely on this moving the edited row by one.
        GlHost.frame(GlHost.field(ed, "mGLView"), GlHost.field(ed, "renderer"));
        touch(ed, MotionEvent.ACTION_UP, "cam", button(ed, "navbotoes", arrow == 0 ? 0 : 1));
    }

    private static int mark(Teditor ed) {
        // BotaoSalvarmd is the unsaved-changes mark: invisible after a load or a save, visible
        // after an edit.
        return ed.findViewById(R.id.BotaoSalvarmd).getVisibility();
    }

    @Test
    public void editingPlacesBlocksMovesCopiesAndDeletesRowsAndSaves() throws Exception {
        levels().mkdirs();
        File f = new File(levels(), "Sun.dat");
        Files.write(f.toPath(), ("@3 @Sun @Ann" + NL + EMPTY + "100000 000000 000000 000000" + NL
                + "000000 000000 100000 100000 100000 000000 000000").getBytes(StandardCharsets.UTF_8));
        Teditor ed = open(new Intent().putExtra("filepath", f.getAbsolutePath()).putExtra("levelname", "Sun")
                .putExtra("author", "Ann").putExtra("editorzona", -1));
        assertEquals(3, (int) GlHost.field(GlHost.field(ed, "renderer"), "zona_atual"));
        assertEquals(View.INVISIBLE, mark(ed));
        // platform, second texture ("2"), on column 0 of row 0
        tap(ed, "blockbotoes", 1);
        tap(ed, "textbotoes", 1);
        pad(ed, 0);
        // A placed block makes the unsaved mark visible.
        assertEquals(View.VISIBLE, mark(ed));
        move(ed, 1);
        // low box, third texture ("k"), on column 6 of row 1; the row is then duplicated
        tap(ed, "blockbotoes", 2);
        tap(ed, "textbotoes", 2);
        pad(ed, 6);
        // The row is duplicated: row 2 is the copy, with column 6 "k" and columns 2 to 4.
        tap(ed, "specialbotoes", 1);
        // erase column 2 of row 1 and column 4 of its copy (row 2), then delete row 1
        tap(ed, "blockbotoes", 0);
        pad(ed, 2);
        move(ed, 1);
        pad(ed, 4);
        move(ed, 0);
        // The original row 1 is deleted, so the copy, without column 4, becomes row 1 with its
        // column 2 intact.
        tap(ed, "specialbotoes", 0);
        // the finish on column 3 of row 1: its next row gets the finish block with the tunnel mark
        tap(ed, "blockbotoes", 8);
        pad(ed, 3);
        ed.findViewById(R.id.BotaoSalvar).performClick();
        GlHost.idle();
        assertEquals(View.INVISIBLE, mark(ed));
        String saved = "@3 @Sun @Ann" + NL + "200000 000000 000000 100000 000000 000000 000000" + NL
                + "000000 000000 100000 100000 000000 %s k00000" + NL
                + EMPTY + "6s0000 000000 000000 000000" + NL + EMPTY + "100000 000000 000000 000000";
        // Column 5 is empty on the first save and "100000" after the platform placed by the Back
        // test below.
        assertEquals(String.format(saved, "000000"), read(f));

        // Back with a change: stay, then save and leave
        tap(ed, "blockbotoes", 1);
        pad(ed, 5);
        ed.onBackPressed();
        // editop3 stays in the editor; editop1 saves and leaves.
        StartTest.clickDialogButton(ShadowDialog.getLatestDialog(), ed.getString(R.string.editop3));
        assertFalse(ed.isFinishing());
        ed.onBackPressed();
        StartTest.clickDialogButton(ShadowDialog.getLatestDialog(), ed.getString(R.string.editop1));
        assertTrue(ed.isFinishing());
        assertEquals(String.format(saved, "100000"), read(f));
    }

    /** Writes Sun.dat (deletes it when text is null) and opens it in the editor, zone read from the file. */
    private static Teditor edit(String text) throws Exception {
        File f = new File(levels(), "Sun.dat");
        levels().mkdirs();
        f.delete();
        // With text null the file stays missing.
        if (text != null) Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return open(new Intent().putExtra("filepath", f.getAbsolutePath()).putExtra("editorzona", -1));
    }

    private static int rows(Teditor ed) {
        return ((ArrayList<?>) GlHost.field(GlHost.field(ed, "renderer"), "levelobjs")).size();
    }

    @Test
    public void aBlankLastLineIsSkippedAndALoadedTunnelGetsOneObjectPerPart() throws Exception {
        // the tunnel's head is on row 1 of column 2, its body on rows 2 and 3
        Teditor ed = edit("@3 @Sun @Ann" + NL + EMPTY + "100000 000000 000000 000000" + NL + EMPTY + "100000 000000 000000 000000"
                + NL + "000000 000000 1s0000 000000 000000 000000 000000" + NL + EMPTY + "100000 000000 000000 000000" + NL + NL);
        // The blank line at the end of the file is not loaded as a row: four rows come in.
        assertEquals(4, rows(ed));
        Objetos mo = GlHost.field(GlHost.field(ed, "renderer"), "mo");
        assertEquals(111, mo.free_finishs5.size());
        assertEquals(110, mo.free_finishs1.size());
    }

    @Test
    public void aBadFirstRowOrAMissingFileOpensTheStartPlatformAlone() throws Exception {
        // A first row with too few cells makes the editor drop the file's rows and start with the
        // start platform alone.
        assertEquals(1, rows(edit("@4 @Sun @Ann" + NL + "000000 1")));
        Teditor ed = edit(null);
        assertEquals(1, rows(ed));
        // A missing file falls back to zone 1.
        assertEquals(1, (int) GlHost.field(GlHost.field(ed, "renderer"), "zona_atual"));
    }

    @Test
    public void duplicatingARowWhoseTunnelCannotBeRebuiltKeepsEditing() throws Exception {
        Teditor ed = edit("@1 @Sun @Ann" + NL + EMPTY + "100000 000000 000000 000000");
        // finishes: column 1 from row 1; column 3 from row 2, then column 2 beside it, merged with it
        tap(ed, "blockbotoes", 8);
        move(ed, 1);
        pad(ed, 1);
        move(ed, 1);
        pad(ed, 3);
        pad(ed, 2);
        move(ed, 1);
        move(ed, 1);
        // row 4, the merged tunnels' last row: column 2 cannot come back beside column 1's body
        tap(ed, "specialbotoes", 1);
        // The duplicate goes in although the tunnel cannot be rebuilt: six rows afterwards.
        assertEquals(6, rows(ed));
    }

    @Test
    public void duplicatingTheRowAfterAFinishKeepsTheFinish() throws Exception {
        Teditor ed = edit("@1 @Sun @Ann" + NL + EMPTY + "100000 000000 000000 000000");
        // a finish on column 3 from row 1, a platform on row 4, the row after its tunnel; row 4 is then duplicated
        tap(ed, "blockbotoes", 8);
        move(ed, 1);
        pad(ed, 3);
        move(ed, 1);
        move(ed, 1);
        move(ed, 1);
        tap(ed, "blockbotoes", 1);
        pad(ed, 3);
        tap(ed, "specialbotoes", 1);
        ed.findViewById(R.id.BotaoSalvar).performClick();
        GlHost.idle();
        String floor = EMPTY + "100000 000000 000000 000000";
        // Opened without name or author extras, the header is saved with "-" for both; the
        // duplicated row 4 is the floor row at the end.
        assertEquals("@1 @- @-" + NL + floor + NL + floor + NL + EMPTY + "6s0000 000000 000000 000000" + NL + floor + NL + floor + NL + floor,
                read(new File(levels(), "Sun.dat")));
    }

    @Test
    public void aTouchQueuedBeforeDisposeIsDropped() throws Exception {
        // edit("") writes an empty file and opens it.
        MyEditorSurfaceView view = GlHost.field(edit(""), "mGLView");
        GlHost.onGl(view, () -> {
            // A touch queued and dispose in the same GL task; the next task must run without
            // failing.
            view.apertouTela(0, 0, true);
            view.dispose();
        });
        GlHost.onGl(view, () -> {});
    }
}

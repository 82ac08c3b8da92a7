/*
 * Provides helpers and tests for notes; RemindTest imports edit, list, row and longPress
 * statically, since reminders reuse the same editor fields and list rows. edit fills the title and
 * content, clicks the fab and returns the snackbar text, or null when the save was refused. list
 * lays the RecyclerView out by hand so that getChildAt has children. The tests cover newest-first
 * order, opening a row in the editor, updating in place, refusing empty fields and deleting with a
 * confirmed long press.
 */
package com.melnevel.sunshine.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.activity.EditNotesActivity;
import com.melnevel.sunshine.personal.activity.NotesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class NotesTest extends AppTestCase {
    static String snackbar(Activity activity) {
        // Idles first so that a snackbar shown by the preceding click is attached before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        View text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Returns null when no snackbar is showing, which is how a refused save is detected.
        return text == null ? null : ((TextView) text).getText().toString();
    }

    static String edit(Activity editor, String title, String content) {
        ((EditText) editor.findViewById(R.id.edit_notes_title)).setText(title);
        ((EditText) editor.findViewById(R.id.edit_notes_content)).setText(content);
        editor.findViewById(R.id.fab).performClick();
        return snackbar(editor);
    }

    static RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 480 by 2000 pixels so that the adapter
        // binds its rows; with a few rows from the top, child index equals adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // Presses at (1, 1) and keeps the same down time for the later up event, so the two belong
        // to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Two seconds is longer than the long-press timeout, so the long click fires before the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity newEditor() {
        return Robolectric.buildActivity(EditNotesActivity.class).setup().get();
    }

    @Test
    public void notesAreListedNewestFirstAndARowOpensTheEditor() {
        Activity empty = Robolectric.buildActivity(NotesActivity.class).setup().get();
        // The view with id test is visible only while there are no notes, and GONE once there are
        // some.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.test).getVisibility());

        assertEquals("笔记已保存", edit(newEditor(), "早读", "背单词"));
        assertEquals("笔记已保存", edit(newEditor(), "晚课", "高数作业"));
        Activity notes = Robolectric.buildActivity(NotesActivity.class).setup().get();
        RecyclerView list = list(notes);
        assertEquals(View.GONE, notes.findViewById(R.id.test).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first: the note saved second is at position 0.
        assertEquals("晚课", row(list, 0, R.id.tv_notes_title));
        assertEquals("背单词", row(list, 1, R.id.tv_notes_content));

        list.getChildAt(0).findViewById(R.id.item).performClick();
        Intent started = shadowOf(notes).getNextStartedActivity();
        assertEquals(EditNotesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("高数作业", started.getStringExtra("content"));
        // The "time" extra equals the time shown on the row, and it identifies which note the
        // editor opens.
        assertEquals(row(list, 0, R.id.tv_notes_time), started.getStringExtra("time"));
    }

    @Test
    public void aSavedOrOpenedNoteIsUpdatedInPlace() {
        Activity saved = newEditor();
        edit(saved, "早读", "背单词");
        // A second save from the same editor reports an update rather than a new note, and the
        // list later holds a single row.
        assertEquals("笔记已更新", edit(saved, "早读", "背单词和课文"));
        Activity notes = Robolectric.buildActivity(NotesActivity.class).setup().get();
        list(notes).getChildAt(0).findViewById(R.id.item).performClick();
        Intent open = shadowOf(notes).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(EditNotesActivity.class, open).setup().get();
        assertEquals("早读", ((EditText) editor.findViewById(R.id.edit_notes_title)).getText().toString());
        assertEquals("笔记已更新", edit(editor, "早读", "背课文"));

        RecyclerView list = list(Robolectric.buildActivity(NotesActivity.class).setup().get());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("背课文", row(list, 0, R.id.tv_notes_content));
    }

    @Test
    public void anEmptyTitleOrContentIsRefused() {
        Activity editor = newEditor();
        // A title of one space counts as empty: no snackbar appears and the title field gets the
        // error.
        assertNull(edit(editor, " ", "背单词"));
        assertEquals("标题不可为空哦", ((EditText) editor.findViewById(R.id.edit_notes_title)).getError());
        assertNull(edit(editor, "早读", ""));
        assertEquals("内容不可为空哦", ((EditText) editor.findViewById(R.id.edit_notes_content)).getError());
        // Both refused saves stored nothing, so the empty-list view is still visible.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(NotesActivity.class).setup().get()
                .findViewById(R.id.test).getVisibility());
    }

    @Test
    public void aConfirmedLongPressDeletesTheNote() {
        edit(newEditor(), "早读", "背单词");
        edit(newEditor(), "晚课", "高数作业");
        Activity notes = Robolectric.buildActivity(NotesActivity.class).setup().get();
        RecyclerView list = list(notes);
        longPress(list.getChildAt(0).findViewById(R.id.item));
        // The long press opens no editor; it shows the confirm dialog instead.
        assertNull(shadowOf(notes).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The adapter drops the row at once, and the new NotesActivity below shows that the
        // deletion was stored.
        assertEquals(1, list.getAdapter().getItemCount());

        list = list(Robolectric.buildActivity(NotesActivity.class).setup().get());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("早读", row(list, 0, R.id.tv_notes_title));
    }
}

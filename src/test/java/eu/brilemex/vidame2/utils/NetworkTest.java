/*
 * Drives the app's network paths end to end under Robolectric: login through MainActivity,
 * uploads, updates and deletes through SendOnline, a full SyncAdapter pass, habit progress and
 * audio download. Tests seed rows through TempDatabase, start work that finishes asynchronously,
 * then poll with waitFor until the database or the recorded broadcasts show the expected state.
 * The count and hashOf helpers read the same "vidame2" database with raw SQL, so they see exactly
 * what the app wrote. All tests share one Application and the main looper, which waitFor idles
 * between polls so that posted callbacks can run.
 */
package eu.brilemex.vidame2.utils;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.ActionsOneTimeActivity;
import eu.brilemex.vidame2.activities.HabitProgressActivity;
import eu.brilemex.vidame2.activities.HealthActivity;
import eu.brilemex.vidame2.activities.MainActivity;
import eu.brilemex.vidame2.broadcasts.DataChangedReceiver;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.PracticeObject;
import eu.brilemex.vidame2.services.SyncAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app against the stub server (stubs/server), which must be running on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * The Robolectric application, whose shadow records the activities started and broadcasts sent
     * that the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by insert and the habit test; every use opens it and closes it again around a single
     * operation.
     */
    private final TempDatabase td = new TempDatabase(app);

    /**
     * Re-evaluates condition every 20 ms and throws AssertionError once 20 seconds have passed, so
     * a missing server reply fails the test instead of hanging it; it is public and static so
     * other tests can reuse it.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            // Runs the tasks posted to the main looper; without this, results that background work
            // hands back to the UI thread would never be delivered and the condition could never
            // become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }


    /**
     * Builds SELECT COUNT(*) over table, appending " WHERE " plus the clause only when where is
     * non-null, with args filling its ? placeholders; count("LastSync", null) counts every row.
     * Table and clause are concatenated into the SQL, so they must be constants from the test.
     */
    private int count(String table, String where, String... args) {
        Cursor cursor = app.openOrCreateDatabase("vidame2", 0, null).rawQuery(
                "SELECT COUNT(*) FROM " + table + (where == null ? "" : " WHERE " + where), args);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * A 32-character hash is how these tests recognise that a server identifier was written back;
     * the row with this id must exist, because getString is called on the first row of the result
     * without checking it.
     */
    private String hashOf(String table, long id) {
        Cursor cursor = app.openOrCreateDatabase("vidame2", 0, null).rawQuery(
                "SELECT hash FROM " + table + " WHERE id = ?", new String[]{String.valueOf(id)});
        cursor.moveToFirst();
        String hash = cursor.getString(0);
        cursor.close();
        return hash;
    }

    /**
     * Opens td, inserts, closes it again and returns the new row id, which the tests later pass to
     * SendOnline cast to int.
     */
    private long insert(String table, ContentValues values) {
        td.open();
        long id = td.insertTableData(table, values, null);
        td.close();
        return id;
    }

    private long insertMood() {
        ContentValues mood = new ContentValues();
        // An empty hash, so a 32-character one afterwards can only have come from an upload.
        mood.put("hash", "");
        mood.put("type", 1);
        mood.put("intensity", 3);
        return insert("mood", mood);
    }

    /**
     * A fresh SendOnline over the shared application and database, with its own SessionManager and
     * DatesFunctions.
     */
    private SendOnline sendOnline() {
        return new SendOnline(app, td, new SessionManager(app), new DatesFunctions(app));
    }

    @Test
    public void loginStoresTheUserRunsTheFirstSyncAndOpensTheHome() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.textView_login_message);

        ((TextView) activity.findViewById(R.id.editText_login_username)).setText("demo");
        // Only the username is filled, so the empty-field message is already shown when the click
        // returns and is asserted without waiting.
        activity.findViewById(R.id.button_login).performClick();
        assertEquals(app.getString(R.string.login_empty_field), message.getText().toString());

        ((TextView) activity.findViewById(R.id.editText_login_password)).setText("wrong");
        activity.findViewById(R.id.button_login).performClick();
        // A wrong password needs a server reply, so the message is polled for rather than read at
        // once.
        waitFor(() -> message.getText().toString().equals("Wrong user name or password"));

        ((TextView) activity.findViewById(R.id.editText_login_password)).setText("vidame2");
        activity.findViewById(R.id.button_login).performClick();
        // A successful login ends with MainActivity finishing; everything asserted afterwards is
        // what the login left behind.
        waitFor(activity::isFinishing);

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ActionsOneTimeActivity.class.getName(), home.getComponent().getClassName());
        // The started home activity carries a two-dimensional string array extra, expected to hold
        // eight entries.
        assertEquals(8, ((String[][]) home.getSerializableExtra("parameters")).length);
        String hash = new SessionManager(app).getSelectedPatientHash();
        // The selected patient hash keys both the Users row and the Login row checked next.
        assertEquals(32, hash.length());
        assertEquals(1, count("Users", "hash_id = ?", hash));
        assertEquals(1, count("Login", "hash = ?", hash));
        assertTrue(count("questionnaires", "subtype = 31 AND id = 108") == 1);
        // Exactly one LastSync row, so the login ran one sync.
        assertEquals(1, count("LastSync", null));

        // with a user stored the home opens at once
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(ActionsOneTimeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUploadWritesBackTheServersHash() throws Exception {
        final long id = insertMood();
        SendOnline so = sendOnline();
        // setWhereTo is called with the same type name that the following request passes.
        so.setWhereTo("add_mood", "https://beta.server.example/api/mood");
        so.saveData("add_mood", "{\"nmood\":\"1\",\"0\":{\"type\":1,\"intensity\":3}}", (int) id);

        // Success shows in two places: the row's empty hash is replaced by a 32-character one, and
        // DataToSend stays empty.
        waitFor(() -> hashOf("mood", id).length() == 32);
        assertEquals(0, count("DataToSend", null));
    }

    @Test
    public void aRefusedUploadIsQueued() throws Exception {
        ContentValues goal = new ContentValues();
        goal.put("hash", "unknown");
        goal.put("text", "walk");
        goal.put("type", 1);
        final long id = insert("goal", goal);
        String json = "{\"ngoal\":\"1\",\"0\":{\"ghash\":\"unknown\",\"type\":\"1\",\"description\":\"walk\"}}";
        SendOnline so = sendOnline();
        so.setWhereTo("update_goal", "https://beta.example/api/goal");
        // This update is refused, so the request is stored in DataToSend with its type, the row id
        // and the exact JSON string, which the wait matches column by column.
        so.updateData("update_goal", json, (int) id);

        waitFor(() -> count("DataToSend", "type = 'update_goal' AND data_id = ? AND data = ?", String.valueOf(id), json) == 1);
        // The refused update leaves the local hash untouched.
        assertEquals("unknown", hashOf("goal", id));
    }

    @Test
    public void aReminderDeleteIsAuthorizedAndReported() throws Exception {
        ContentValues reminder = new ContentValues();
        reminder.put("hash", "");
        reminder.put("type", 2);
        reminder.put("foreign_id", "-1");
        reminder.put("days", "MON");
        reminder.put("hour", "9:0");
        final long id = insert("reminder", reminder);
        SendOnline so = sendOnline();
        so.setWhereTo("add_reminder", "https://api.example/api/reminder");
        so.saveData("add_reminder", "{\"nreminder\":\"1\",\"0\":{\"type\":2,\"days\":\"MON\",\"hour\":\"9:0\"}}", (int) id);
        // The reminder is uploaded first and must carry a server hash before it is deleted.
        waitFor(() -> hashOf("reminder", id).length() == 32);

        so.setWhereTo("delete_reminder", "https://api.example/api/reminder/");
        so.deleteData("delete_reminder", (int) id);
        // The delete is queued before any reply arrives, and once the server confirms it the queue
        // is empty again.
        assertEquals(1, count("DataToSend", "type = 'delete_reminder'"));
        waitFor(() -> actions().contains(DataChangedReceiver.ACTION_DELETE_REMINDER_SENT_ONLINE));
        assertTrue(actions().contains(DataChangedReceiver.ACTION_DELETE_REMINDER_AUTHORIZED));
        assertEquals(0, count("DataToSend", null));

        // the server no longer knows it: reported, not authorized, still queued
        shadowOf(app).clearBroadcastIntents();
        // The second delete targets a reminder the server has already removed.
        so.deleteData("delete_reminder", (int) id);
        waitFor(() -> actions().contains(DataChangedReceiver.ACTION_DELETE_REMINDER_SENT_ONLINE));
        assertFalse(actions().contains(DataChangedReceiver.ACTION_DELETE_REMINDER_AUTHORIZED));
        assertEquals(1, count("DataToSend", "type = 'delete_reminder'"));
    }

    /**
     * Collects the action of every broadcast the shadow application has recorded since the last
     * clearBroadcastIntents.
     */
    private List<String> actions() {
        List<String> actions = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void aSyncDrainsTheQueueAndFillsTheContentTables() {
        long moodId = insertMood();
        ContentValues queued = new ContentValues();
        queued.put("type", "add_mood");
        queued.put("action_type", 1);
        queued.put("data_id", moodId);
        queued.put("data", "{\"nmood\":\"1\",\"0\":{\"type\":1,\"intensity\":3}}");
        // Two queue entries for the same mood row: one with valid JSON, and one whose data is "not
        // json", which must survive the sync.
        insert("DataToSend", queued);
        ContentValues refused = new ContentValues(queued);
        refused.put("data", "not json");
        insert("DataToSend", refused);

        // The assertions follow directly without waitFor, so onPerformSync must have finished its
        // work when it returns.
        new SyncAdapter(app, true).onPerformSync(new Account("a", "eu.brilemex.vidame2"), new Bundle(),
                Consts.AUTHORITY, null, new SyncResult());

        assertEquals(32, hashOf("mood", moodId).length());
        assertEquals(1, count("DataToSend", "data = 'not json'"));
        // Subtypes 19 through 32 inclusive span fourteen values; the test expects fourteen rows in
        // that range.
        assertEquals(14, count("questionnaires", "subtype BETWEEN 19 AND 32"));
        for (String table : new String[]{"tip", "tip_category", "reflection", "reflection_category", "audio", "video"}) {
            assertTrue(table, count(table, null) > 0);
        }
        assertEquals(1, count("LastSync", null));
        // The first broadcast sets start_sync true; the last sets it false and reports sync_error
        // true, with the "not json" entry still queued.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertTrue(broadcasts.get(0).getBooleanExtra("start_sync", false));
        Intent end = broadcasts.get(broadcasts.size() - 1);
        assertFalse(end.getBooleanExtra("start_sync", true));
        assertTrue(end.getBooleanExtra("sync_error", false));
    }

    @Test
    public void aHabitGetsItsServerIdAndItsProgressIsSentWithIt() throws Exception {
        new SyncAdapter(app, true).onPerformSync(new Account("a", "eu.brilemex.vidame2"), new Bundle(),
                Consts.AUTHORITY, null, new SyncResult());
        HealthActivity health = Robolectric.buildActivity(HealthActivity.class).setup().get();
        // Four texts are typed into the stepper and confirmed with next; the looper is idled
        // before each step so the views the previous click changed are in place.
        health.changeFragment(9);
        for (String step : new String[]{"Snacking", "Coffee", "Fruit", "Energy"}) {
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) health.findViewById(R.id.editText_habit_stepper)).setText(step);
            health.findViewById(R.id.button_habit_stepper_next).performClick();
        }
        td.open();
        // Local id of the weekly habit with key "3", later matched against the progress row's
        // foreign_id.
        final String habitId = String.valueOf(td.getWeeklyHabit("3").getId());
        td.close();
        // The habit counts as uploaded once its web id is 32 characters long.
        waitFor(() -> {
            td.open();
            String webId = td.getWeeklyHabit("3").getWebId();
            td.close();
            return webId.length() == 32;
        });

        // Progress goes straight to the server only with the habit's server id as its foreign_id.
        HabitProgressActivity progress = Robolectric.buildActivity(HabitProgressActivity.class,
                HabitProgressActivity.createIntent(app, 3, 0, false)).setup().get();
        progress.findViewById(R.id.button_progress).performClick();
        // The progress row must have type 1, the local habit id as foreign_id and a 32-character
        // hash, and DataToSend must stay empty, so it went out directly instead of being queued.
        waitFor(() -> count("progress", "type = 1 AND foreign_id = ? AND length(hash) = 32", habitId) == 1);
        assertEquals(0, count("DataToSend", null));
    }

    @Test
    public void aPracticeIsDownloadedOrMarkedNotDownloaded() throws Exception {
        ImageView image = new ImageView(app);
        // The practice starts with status 3; requestAudio changes it when the download ends, and 1
        // means the file was saved with content.
        final PracticeObject practice = new PracticeObject(1, "Breathing", "0:01",
                "missing-el.wav", "practice-breathing.wav", R.drawable.ic_item_mood, 3);
        sendOnline().requestAudio(1, image, practice);
        waitFor(() -> practice.getStatus() != 3);
        assertEquals(1, practice.getStatus());
        assertTrue(new File(Environment.getExternalStorageDirectory() + Consts.FOLDER_AUDIO + "/practice-breathing.wav").length() > 44);

        // The server has neither file here, so the status ends at 0 and nothing is saved under the
        // first file name.
        final PracticeObject missing = new PracticeObject(2, "None", "0:01", "none.wav", "none-en.wav", R.drawable.ic_item_mood, 3);
        sendOnline().requestAudio(2, image, missing);
        waitFor(() -> missing.getStatus() != 3);
        assertEquals(0, missing.getStatus());
        assertFalse(new File(Environment.getExternalStorageDirectory() + Consts.FOLDER_AUDIO + "/none.wav").exists());
    }
}

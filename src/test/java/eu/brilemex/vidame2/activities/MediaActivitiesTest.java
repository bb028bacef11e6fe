/*
 * Robolectric tests for the practice list, the mind bell, the video player and the settings
 * screen. Before each test the Facebook SDK's init provider is created, as the manifest would do
 * at start-up, and afterwards the default Locale is restored so that a language change does not
 * carry into later tests. drawableOf compares icons by the resource id they were built from.
 * layOut forces a RecyclerView to lay out so that its view holders exist. Two tests wait on
 * network work: the practice download polls with a 20-second deadline, and the EMA test uses
 * NetworkTest.waitFor until the reminders reach the expected state.
 */
package eu.brilemex.vidame2.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.VideoView;

import com.facebook.internal.FacebookInitProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Locale;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.lists.PracticeAdapter;
import eu.brilemex.vidame2.objects.PracticeObject;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.objects.ReminderScheduleObject;
import eu.brilemex.vidame2.utils.Consts;
import eu.brilemex.vidame2.utils.LocaleManager;
import eu.brilemex.vidame2.utils.NetworkTest;
import eu.brilemex.vidame2.utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Practices, the mindbell, the video player and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActivitiesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test changes the JVM-wide default, so
     * restoreLocale can put it back.
     */
    private final Locale savedLocale = Locale.getDefault();

    /** What the manifest's FacebookInitProvider does at start-up; Robolectric does not start it. */
    @Before
    public void initFacebookSdk() {
        // create() runs the provider's onCreate, which initializes the SDK the same way it would
        // be at app start.
        Robolectric.buildContentProvider(FacebookInitProvider.class).create();
    }

    @After
    public void restoreLocale() {
        // Locale.setDefault is static for the whole JVM, so a language switch such as the one in
        // settingsAreApplied would otherwise leak into later tests.
        Locale.setDefault(savedLocale);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawableOf(ImageView view) {
        // The shadow records the resource id a drawable was loaded from, so icon states are
        // compared as ids rather than as drawable objects.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * A RecyclerView creates view holders only when it is laid out; before this call,
     * findViewHolderForAdapterPosition returns null. The exact 1080 by 1920 pixel specs give it
     * room for the first rows.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    // Needs the stub server (stubs/server) for the download.
    @Test
    public void practiceIsDownloadedThenPlayed() throws Exception {
        // The first audio entry of the stub-server data file becomes the practice on the list.
        JSONObject audio = new JSONArray(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/audio.json")), StandardCharsets.UTF_8)).getJSONObject(0);
        ContentValues cv = new ContentValues();
        // Every value is stored as text through toString, in the columns the audio table uses.
        for (String key : new String[]{"id", "type", "title", "length", "description", "url", "lang", "created_at", "updated_at"})
            cv.put(key, audio.get(key).toString());
        TempDatabase td = new TempDatabase(context);
        td.open();
        td.insertTableData("audio", cv, null);
        td.close();
        new SessionManager(context).setTutorialCompleted(PracticeAdapter.class);
        // Each data source is reported as 1000 ms of media with no preparation delay; without
        // media info, the shadow player cannot accept the practice file as a source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        ActivityController<PracticesActivity> controller = Robolectric.buildActivity(PracticesActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView_practices);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ImageView picture = row.findViewById(R.id.imageView_list_item_practice);
        ImageView media = row.findViewById(R.id.imageView_list_item_media);

        // status 0: SendOnline.requestAudio downloads the file; its answer sets status 1 (play icon)
        picture.performClick();
        File file = new File(Environment.getExternalStorageDirectory() + Consts.FOLDER_AUDIO + "/practice-breathing.wav");
        // The download runs off the main thread and posts its result, so the loop sleeps 50 ms and
        // drains the looper until the play icon appears or 20 s pass. If the deadline passes, the
        // assertions below fail.
        long deadline = System.currentTimeMillis() + 20000;
        while (drawableOf(media) != R.drawable.ic_play_circle_outline_white_104dp && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        // A non-empty file at the expected path shows the download was written under the audio
        // folder.
        assertTrue(file.length() > 0);
        assertEquals(R.drawable.ic_play_circle_outline_white_104dp, drawableOf(media));

        // status 1: plays and shows the stop icon (status 2)
        picture.performClick();
        assertEquals(R.drawable.ic_stop_white_104dp, drawableOf(media));
        controller.pause();
    }

    // A playing row bound again (scrolled off and back) stops on a tap, its player released.
    @Test
    public void reboundPlayingPracticeStopsOnATap() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory() + Consts.FOLDER_AUDIO + "/practice-rebound.wav");
        // The parent folders are created first so the write succeeds; the file only has to exist,
        // because the media info provider supplies the length.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{0});
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A bare Activity hosts the list, so the adapter is tested without the practices screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PracticeObject practice = new PracticeObject(1, "Breathing", "0:01", "practice-rebound.wav", null,
                R.drawable.ic_tip_mindfulness, 1);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // With no item animator, notifyItemChanged rebinds the row in place instead of animating
        // the change with a second view holder.
        list.setItemAnimator(null);
        list.setAdapter(new PracticeAdapter(Collections.singletonList(practice), host));
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_list_item_practice).performClick();
        // The player started by the first tap is kept, so its state can be checked after the
        // rebound row is tapped.
        MediaPlayer player = practice.getMediaPlayer();

        // The notification plus a new layout rebinds row 0, as scrolling it off and back would.
        list.getAdapter().notifyItemChanged(0);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.imageView_list_item_practice).performClick();
        assertEquals(R.drawable.ic_play_circle_outline_white_104dp, drawableOf(row.findViewById(R.id.imageView_list_item_media)));
        // END is the shadow state after release(), so the player of the earlier binding was freed
        // rather than left playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void mindbellIsSetDaily() {
        ActivityController<MindBellActivity> controller = Robolectric.buildActivity(MindBellActivity.class).setup();
        MindBellActivity activity = controller.get();
        idle();
        activity.findViewById(R.id.button_free_text_action).performClick(); // info step
        idle();
        activity.findViewById(R.id.button_button_reminder_daily).performClick();
        // The daily button opens a time picker; updateTime and a positive click together stand for
        // the user choosing 9:05.
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(9, 5);
        timeDialog.onClick(timeDialog, DialogInterface.BUTTON_POSITIVE);
        idle();

        TempDatabase td = new TempDatabase(context);
        td.open();
        ReminderObject reminder = td.getReminder("-1", 2);
        td.close();
        assertNotNull(reminder);
        // The hour is stored as hour:minute with no zero padding, so 9:05 becomes "9:5".
        assertEquals("9:5", reminder.getHour());
        ReminderScheduleObject schedule = new SessionManager(context).getReminderSchedule(4, 2);
        assertNotNull(schedule);
        // The reminder schedule of the mind bell holds seven job ids.
        assertEquals(7, schedule.getJobIds().size());
        assertEquals(ActionPlanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After starting the action plan, the mind bell screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoIsStartedWithTheLessonFile() {
        Activity lessons = Robolectric.buildActivity(Activity.class).setup().get();
        // The static helper builds the intent from the calling activity; the player is then built
        // from that same intent.
        VideoPlayerActivity.startActivityWithVideo(lessons, "lesson-a.mp4");
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.videoView_player);
        // The player resolves the file name under external storage plus FOLDER_VIDEO.
        assertEquals(Environment.getExternalStorageDirectory() + Consts.FOLDER_VIDEO + "/lesson-a.mp4",
                shadowOf(video).getVideoPath());
    }

    @Test
    public void emaSwitchSchedulesAndRemovesTheEmaPrompts() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Switch ema = activity.findViewById(R.id.switch_settings_ema);
        // The EMA switch starts on.
        assertTrue(ema.isChecked());
        // Switching off and on again runs the switch-on path inside the test, which creates the
        // three type-3 reminders and their three alarms.
        ema.performClick(); // off
        ema.performClick(); // on
        idle();
        assertEquals(3, emaReminders("hash IS NOT NULL"));
        assertEquals(3, alarms.getScheduledAlarms().size());

        // uploaded, then deleted on the server when switched off
        NetworkTest.waitFor(() -> emaReminders("length(hash) = 32") == 3);
        ema.performClick();
        // Switching off leaves no type-3 reminder with a hash.
        NetworkTest.waitFor(() -> emaReminders("hash IS NOT NULL") == 0);
        // The alarms' pending intents are cancelled: they no longer fire.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            assertTrue(shadowOf(alarm.operation).isCanceled());
        // The switch state is also stored as the EMA preference.
        assertFalse(new SessionManager(context).getEMAPreference());
    }

    /**
     * Counts type-3 reminders that match an extra SQL condition, joined with AND; getReminders can
     * return null, which counts as 0.
     */
    private int emaReminders(String where) {
        TempDatabase td = new TempDatabase(context);
        td.open();
        java.util.List<ReminderObject> reminders = td.getReminders("type = 3 AND " + where);
        td.close();
        return reminders == null ? 0 : reminders.size();
    }

    @Test
    public void settingsAreApplied() {
        // English is set first so that choosing "el" is a real change of language.
        LocaleManager.setNewLocale(context, "en");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        RadioGroup languages = activity.findViewById(R.id.radioGroup_settings_language);
        // Each language radio button carries its language code as its tag.
        languages.findViewWithTag("el").performClick();
        idle();
        assertEquals("el", LocaleManager.getLanguage(context));
    }
}

/*
 * Robolectric tests that each run one user flow against a freshly synced local database. Each
 * checks the resulting screen, stored rows, or broadcasts and notifications. Before every test the
 * sync adapter runs once, so the activities find content. The helpers idle, logOut and setGoal run
 * the main looper, trigger the navigation drawer's logout, and save a weekly goal through the
 * Health screen. Robolectric starts each test with a new application, so tests share no state.
 */
package eu.brilemex.vidame2.activities;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.broadcasts.AlarmsReceiver;
import eu.brilemex.vidame2.broadcasts.BootCompletedBroadcast;
import eu.brilemex.vidame2.broadcasts.ConnectionChangeReceiver;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.fragments.BottomSheetMenuFragment;
import eu.brilemex.vidame2.fragments.CompletedActionsFragment;
import eu.brilemex.vidame2.fragments.JournalFragment;
import eu.brilemex.vidame2.fragments.TipDialogFragment;
import eu.brilemex.vidame2.lists.ActionsArrayAdapter;
import eu.brilemex.vidame2.objects.ActionListGroup;
import eu.brilemex.vidame2.objects.ActionObject;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.services.SyncAdapter;
import eu.brilemex.vidame2.utils.Consts;
import eu.brilemex.vidame2.utils.SessionManager;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The EMA opt-in, the logout, the nutrition self-efficacy result, the reminders' receivers, the
 * tips carousel, the bottom sheet's Inspire me, the weekly goal's edit and summary, the home's
 * eighth entry and recreated screens. The content comes from the stub server, through the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest {

    /**
     * These fields are built per test instance, after Robolectric has set up that test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TempDatabase td = new TempDatabase(app);
    private final SessionManager session = new SessionManager(app);

    @Before
    public void syncContent() {
        // Calls onPerformSync directly on the test thread, so the content is stored before the
        // test begins.
        new SyncAdapter(app, true).onPerformSync(new Account("a", "eu.brilemex.vidame2"), new Bundle(),
                Consts.AUTHORITY, null, new SyncResult());
    }

    private static void idle() {
        // Runs every task already posted to the main looper, such as delivered callbacks and
        // pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void theEmaOptInIsAskedOnTheFirstRun() {
        // Marks this screen's tutorial as done, so the latest dialog is the EMA question rather
        // than the tutorial.
        session.setTutorialCompleted(ActionPlanActivity.class);
        Robolectric.buildActivity(ActionPlanActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ema_participation_dialog),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        td.open();
        // getReminders takes a where clause; here it counts the rows whose type is 3.
        assertEquals(3, td.getReminders("type = 3").size());
        td.close();
        assertTrue(session.getEMAPreference());
        assertFalse(session.isFirstApplicationRun());

        // A second start must not ask again, so no new dialog may replace the one already
        // recorded.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(ActionPlanActivity.class).setup();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    private MoodActivity logOut() {
        // Logs out through the drawer's logout item, as a tap would, without opening the drawer.
        MoodActivity activity = Robolectric.buildActivity(MoodActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        idle();
        return activity;
    }

    @Test
    public void logoutFinishesWhenTheEmaRemindersAreOnlyLocal() {
        // The test's premise is a single type-3 reminder that exists only locally.
        ContentValues reminder = new ContentValues();
        reminder.put("hash", "");
        reminder.put("type", 3);
        reminder.put("foreign_id", "-1");
        reminder.put("days", "MON");
        reminder.put("hour", "10:0");
        td.open();
        td.insertTableData("reminder", reminder, null);
        td.close();

        MoodActivity activity = logOut();

        // With nothing to wait for, the logout ends at once: this screen finishes and MainActivity
        // starts.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keepingUnsentDataClosesTheLogoutProgress() {
        // One pending add_mood entry in the queue, so logout has unsent data to warn about.
        ContentValues queued = new ContentValues();
        queued.put("type", "add_mood");
        queued.put("action_type", 1);
        queued.put("data_id", 1);
        queued.put("data", "{}");
        td.open();
        td.insertTableData("DataToSend", queued, null);
        td.close();

        MoodActivity activity = logOut();
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog shown; if there is none, the test fails with a
        // NullPointerException below.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog) progress = (ProgressDialog) shown;
        }
        // The warning's negative button, tapped next, keeps the data and leaves the user on this
        // screen.
        assertTrue(progress.isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(progress.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theNutritionSelfEfficacyTestShowsItsResult() {
        NutritionActivity activity = Robolectric.buildActivity(NutritionActivity.class).setup().get();
        activity.findViewById(R.id.button_lifestyle_area_nutrition).performClick(); // self-efficacy
        idle();
        activity.findViewById(R.id.button_free_text_action).performClick();
        idle();
        android.view.ViewGroup items = activity.findViewById(R.id.linearLayout_questionnaire_form_items);
        // Picks the same answer, "Not at all confident", in every question of the form, matching
        // the option by its text.
        for (int i = 0; i < items.getChildCount(); i++) {
            RadioGroup options = items.getChildAt(i).findViewById(R.id.radioGroup_questionnaire_item);
            for (int j = 0; j < options.getChildCount(); j++) {
                if (((TextView) options.getChildAt(j)).getText().toString().equals("Not at all confident")) {
                    options.getChildAt(j).performClick();
                }
            }
        }
        activity.findViewById(R.id.button_questionnaire_form_save).performClick();
        idle();

        String[] titles = app.getResources().getStringArray(R.array.self_efficacy_result_titles);
        // With every answer at that level, the result title must be the third entry of the array.
        assertEquals(titles[2], ((TextView) activity.findViewById(R.id.textView_test_result_result)).getText().toString());
    }

    @Test
    public void remindersAreReceivedAndOpenTheirScreen() {
        // Both receivers must be declared in the manifest for these broadcasts, because the
        // queries resolve the intents against it.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        assertEquals(BootCompletedBroadcast.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        Intent connectivity = new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(app.getPackageName());
        assertEquals(ConnectionChangeReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(connectivity, 0).get(0).activityInfo.name);

        // Schedules one habit-channel reminder; the test then takes the alarm back from the shadow
        // AlarmManager instead of waiting for it to fire.
        AlarmsReceiver.ScheduleReminder(AlarmsReceiver.NOTIFICATION_CHANNEL_HABIT, app, 1, AlarmsReceiver.MONDAY, 9, 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // getSavedIntent recovers the intent wrapped in the alarm's PendingIntent.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmsReceiver.class.getName(), alarm.getComponent().getClassName());
        // Calls the receiver directly with that intent, as the system would when the alarm goes
        // off.
        new AlarmsReceiver().onReceive(app, alarm);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Tapping the notification must open the habit progress screen.
        assertEquals(HabitProgressActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // a reminder whose goal is gone does not stop the later ones from being set again after a reboot
    @Test
    public void aRebootSetsTheRemindersAfterOneWithoutASchedule() {
        td.open();
        // The type-0 row is inserted first, so the boot receiver meets it before the type-2 row.
        for (int type : new int[]{0, 2}) {
            ContentValues reminder = new ContentValues();
            reminder.put("type", type);
            reminder.put("foreign_id", type == 0 ? "999" : "-1");
            reminder.put("days", "MON");
            reminder.put("hour", "9:05");
            td.insertTableData("reminder", reminder, null);
        }
        td.close();

        new BootCompletedBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver must get past the first row and store a schedule for the second.
        assertNotNull(session.getReminderSchedule(4, 2));
    }

    // A week after a reminder was set, all its days have passed.
    @Test
    public void aWeekOldReminderHasNoDaysLeft() {
        // All seven days, joined by commas.
        String days = String.join(",", AlarmsReceiver.MONDAY, AlarmsReceiver.TUESDAY, AlarmsReceiver.WEDNESDAY,
                AlarmsReceiver.THURSDAY, AlarmsReceiver.FRIDAY, AlarmsReceiver.SATURDAY, AlarmsReceiver.SUNDAY);
        // Exactly seven days back, formatted as yyyy-MM-dd HH:mm:ss and passed as both timestamps.
        String weekAgo = DateTime.now().minusDays(7).toString("yyyy-MM-dd HH:mm:ss");
        ReminderObject reminder = new ReminderObject(1, 1, "", 0, days, "9:00", "", weekAgo, weekAgo, "");
        assertTrue(reminder.getRemainingDays().isEmpty());
    }

    // A row last showing a completed goal, bound to an open one, offers its menu again.
    @Test
    public void anOpenGoalOnAReusedRowHasItsMenu() {
        session.setTutorialCompleted(ActionPlanActivity.class);
        ActionPlanActivity plan = Robolectric.buildActivity(ActionPlanActivity.class).setup().get();
        ActionListGroup group = new ActionListGroup(0, "Nutrition");
        // Adds a completed goal as child 0 and an open one as child 1 of the same group.
        for (boolean completed : new boolean[]{true, false}) {
            ActionObject goal = new ActionObject(R.drawable.ic_tip_mindfulness, "Goal", "", R.color.colorPrimary);
            goal.setItemType(ActionObject.ITEM_GOAL);
            goal.setCompleted(completed);
            group.getChildList().add(goal);
        }
        ActionsArrayAdapter adapter = new ActionsArrayAdapter(plan, new ArrayList<>(Collections.singletonList(group)), plan);
        FrameLayout parent = new FrameLayout(plan);
        // A null convertView makes the adapter inflate a new row, bound to the completed goal.
        View row = adapter.getChildView(0, 0, false, null, parent);
        // Rebinds that same row to the open goal, as a scrolling list does when it recycles a row.
        adapter.getChildView(0, 1, true, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView_list_item_action_more).getVisibility());
    }

    // The journal's three reflections; turning to the third drops the first page.
    @Test
    public void theTipsCarouselTurnsToItsThirdPage() {
        JournalActivity activity = Robolectric.buildActivity(JournalActivity.class).setup().get();
        activity.changeFragment(3);
        idle();
        ViewPager pager = activity.findViewById(R.id.viewPager_info_tip_holder);
        // Passing false jumps straight to page 2 without a smooth scroll, so one idle settles it.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(2, pager.getCurrentItem());
        // ViewPager keeps one page on each side of the current one by default, so with three pages
        // and page 2 showing, only pages 1 and 2 stay attached.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void theBottomSheetsInspireMeShowsATip() {
        MoodActivity activity = Robolectric.buildActivity(MoodActivity.class).setup().get();
        BottomSheetMenuFragment menu = new BottomSheetMenuFragment();
        // Shows the bottom sheet as a dialog fragment on the activity's manager; the idle commits
        // the transaction, so getView is not null.
        menu.show(activity.getSupportFragmentManager(), "Menu");
        idle();
        menu.getView().findViewById(R.id.bottom_sheet_inspire).performClick();
        idle();
        // The tip dialog is looked up by the tag it is shown with.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("test_fm") instanceof TipDialogFragment);
    }

    private HealthActivity setGoal(String text) {
        // Each call builds a new HealthActivity, so a second call edits the goal saved by the
        // first through a fresh screen.
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        activity.changeFragment(8);
        idle();
        ((EditText) activity.findViewById(R.id.editText_set_goal)).setText(text);
        // Saving moves the screen on to its reminder step, which the caller either finishes or
        // leaves as it is.
        activity.findViewById(R.id.button_set_goal).performClick();
        idle();
        return activity;
    }

    // A new goal's reminder step left without a reminder shows the goal's summary.
    @Test
    public void aGoalWithoutAReminderIsSummarized() {
        HealthActivity activity = setGoal("Sleep by eleven");
        activity.findViewById(R.id.button_reminder_finish).performClick();
        idle();
        assertEquals("Sleep by eleven", ((TextView) activity.findViewById(R.id.textView_goal_summary_goal_body)).getText().toString());
        assertTrue(activity.findViewById(R.id.button_goal_summary).isShown());
    }

    // In Health (as in Physical activity and Relationships) an edit updates the weekly goal.
    @Test
    public void editingTheWeeklyGoalUpdatesIt() {
        setGoal("Sleep by eleven");
        setGoal("Sleep by ten");
        // Reads the app's SQLite database directly by its file name, bypassing TempDatabase, to
        // count every goal row.
        Cursor goals = app.openOrCreateDatabase("vidame2", 0, null).rawQuery("SELECT text FROM goal", null);
        // One row means the second save updated the first goal instead of inserting another.
        assertEquals(1, goals.getCount());
        goals.moveToFirst();
        assertEquals("Sleep by ten", goals.getString(0));
        goals.close();
    }

    // The home's eighth entry starts the activity of its row.
    @Test
    public void theHomesEighthEntryOpensItsActivity() {
        session.setTutorialCompleted(ActionsOneTimeActivity.class);
        // Eight identical rows, each naming a string resource and JournalActivity, passed in
        // through the parameters extra.
        String[][] entries = new String[8][];
        for (int i = 0; i < 8; i++)
            entries[i] = new String[]{"0", String.valueOf(R.string.tutorial_button_vidalitis_title), JournalActivity.class.getName()};
        ActionsOneTimeActivity home = Robolectric.buildActivity(ActionsOneTimeActivity.class,
                new Intent(app, ActionsOneTimeActivity.class).putExtra("parameters", entries)).setup().get();
        // Every row names JournalActivity, so the click on textViewMyVidalitis must start it.
        home.findViewById(R.id.textViewMyVidalitis).performClick();
        assertEquals(JournalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // A recreation, such as a rotation, keeps the journal step and the action plan's lists.
    @Test
    public void aRecreationKeepsTheJournalStepAndTheActionPlansLists() {
        ActivityController<JournalActivity> journal = Robolectric.buildActivity(JournalActivity.class).setup();
        journal.get().changeFragment(2);
        idle();
        // recreate destroys the activity and builds it again, as a rotation does, restoring its
        // saved state.
        journal.recreate();
        idle();
        assertTrue(journal.get().getSupportFragmentManager().findFragmentById(R.id.journal_fragment_layout) instanceof JournalFragment);

        // All tutorials are marked done, so no tutorial dialog gets in the way of the plan.
        session.setAllTutorialsCompleted();
        ActivityController<ActionPlanActivity> plan = Robolectric.buildActivity(ActionPlanActivity.class).setup();
        plan.recreate();
        idle();
        ActionObject goal = new ActionObject(R.drawable.ic_goal, "Goal", "", R.color.colorPrimary);
        goal.setItemType(5);
        // Completing an item must still place it in the completed list after the recreation.
        plan.get().OnActionItemCompleted(0, goal, new ActionListGroup(0, "Nutrition"));
        ActionsArrayAdapter completed = null;
        // Finds the CompletedActionsFragment among the recreated activity's fragments and takes
        // its adapter.
        for (Fragment shown : plan.get().getSupportFragmentManager().getFragments())
            if (shown instanceof CompletedActionsFragment) completed = ((CompletedActionsFragment) shown).ActionsAdapter;
        int group = completed.getGroupCount() - 1;
        // The newest completed item is the last child of the last group and must carry the
        // completed-goal heading.
        assertEquals(app.getString(R.string.action_item_goal_title_completed),
                ((ActionObject) completed.getChild(group, completed.getChildrenCount(group) - 1)).getHeading());
    }
}

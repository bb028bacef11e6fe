/*
 * Runs the action plan screen: a navigation drawer, a two-tab pager holding the active and
 * completed action fragments, and a bottom navigation bar. On creation it registers a receiver for
 * reminder broadcasts, requests a sync and asks for overlay permission. On first run it offers the
 * EMA opt-in, and on a first visit it runs a tap-target tutorial around a placeholder goal while
 * input is locked. Completing an active goal or habit cancels that area's scheduled jobs and adds
 * a completed copy to the second tab. The static programEMA and removeEMA keep local reminder
 * rows, the upload queue and the scheduled alarms in step for the three weekly EMA prompts. Input
 * is locked by toggleActionListeners(false) in onCreate and unlocked on skip, on pause, or when
 * the second tutorial sequence ends.
 */
package eu.brilemex.vidame2.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.broadcasts.AlarmsReceiver;
import eu.brilemex.vidame2.broadcasts.DataChangedReceiver;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.fragments.ActionsFragment;
import eu.brilemex.vidame2.fragments.CompletedActionsFragment;
import eu.brilemex.vidame2.listeners.OnActionPlanItemListener;
import eu.brilemex.vidame2.objects.ActionListGroup;
import eu.brilemex.vidame2.objects.ActionObject;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.objects.ReminderScheduleObject;
import eu.brilemex.vidame2.utils.Consts;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.Logger;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class ActionPlanActivity extends LangAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnActionPlanItemListener, DataChangedReceiver.DataChangedListener, MaterialTapTargetSequence.SequenceCompleteListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code matched in onActivityResult; a RESULT_OK reply for it removes group 6 from the
     * active list.
     */
    public static final int REQUEST_MINDBELL = 10;
    /**
     * Completed-tab fragment; created in onCreate but replaced by the pager's attached instance in
     * instantiateItem, so it can differ from the one built here.
     */
    private CompletedActionsFragment inactiveActions;
    /**
     * Active-tab fragment; its ActionsAdapter is used directly for removals, repopulation and
     * tutorial targets, and instantiateItem keeps this field pointing at the attached instance.
     */
    private ActionsFragment activeActions;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabLayout tabLayout;
    private BottomNavigationView bottomNavigationView;
    /**
     * Local database helper; callers open it before each query and close it right after, as
     * removeEMA and programEMA do.
     */
    private TempDatabase td;
    private SessionManager session;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; the null check there
     * avoids a second unregister.
     */
    private DataChangedReceiver dataChangedReceiver;
    private View tutorialItemView;
    private View tutorialMenuView;
    /**
     * Placeholder goal shown during the tutorial; it is removed from group (0, "Nutrition") when
     * the second prompt sequence completes.
     */
    public ActionObject tutorialObject;
    /**
     * True only while the tutorial runs; it is set from the session in onCreate and cleared when
     * the last prompt sequence ends.
     */
    public boolean isInTutorialMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_action_plan);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle is passed the toolbar, so the toolbar's drawer button opens the drawer;
        // syncState sets the button's icon to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        tabLayout = findViewById(R.id.tabs);
        ViewPager mViewPager = findViewById(R.id.container);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Two listeners keep the tabs and the pager in step both ways: swiping moves the tab
        // indicator and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        tabLayout.setupWithViewPager(mViewPager);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        session = new SessionManager(this);
        td = new TempDatabase(this);
        dataChangedReceiver = new DataChangedReceiver(this);
        IntentFilter intFilter = new IntentFilter();
        // These three action strings are the only broadcasts the receiver gets; it forwards them
        // to this activity as its DataChangedListener.
        intFilter.addAction("actionplan_reminders_del_authorized");
        intFilter.addAction("actionplan_reminders_delete_proc");
        intFilter.addAction("actionplan_reminders_start_proc");
        registerReceiver(dataChangedReceiver, intFilter);

        // Runs on every creation, including the recreate done by the tutorial's skip button, so a
        // sync is requested each time.
        this.checkIfShouldSync();
        this.canDrawOver();
        // The EMA opt-in is asked once: both answers clear the first-run flag.
        if (session.isFirstApplicationRun()) {
            showEMAAlert();
        }

        // Read before any tutorial flag is written, so the value reflects the state from the
        // previous visit.
        isInTutorialMode = session.isTutorialNotCompleted(getClass());

        // Both branches build the same two fragments; the tutorial branch also shows the skip
        // prompt and locks input before the prompt sequence starts.
        if(isInTutorialMode) {
            showTutorialAlert();
            activeActions = ActionsFragment.newInstance();
            inactiveActions = CompletedActionsFragment.newInstance();

            toggleActionListeners(false);
            // Marked completed as soon as it starts, so a tutorial that is left half way is not
            // shown again on the next visit.
            session.setTutorialCompleted(getClass());
            StartTutorial();
        }
        else {
            activeActions = ActionsFragment.newInstance();
            inactiveActions = CompletedActionsFragment.newInstance();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only when both fragments exist and both have built their adapters; because
        // getItemPosition returns POSITION_NONE, this call makes the pager rebuild its pages.
        if(activeActions != null && inactiveActions != null) {
            if(activeActions.ActionsAdapter != null) {
                if(inactiveActions.ActionsAdapter != null) {
                    mSectionsPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unlocks input whenever the screen is left, so navigation still works if the tutorial is
        // interrupted by a pause.
        toggleActionListeners(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSectionsPagerAdapter = null;
        if(activeActions != null) {
            activeActions = null;
        }
        if(inactiveActions != null) {
            inactiveActions = null;
        }
        if (dataChangedReceiver != null) {
            // Paired with registerReceiver in onCreate; without it the receiver would stay
            // registered past the activity.
            unregisterReceiver(dataChangedReceiver);
            dataChangedReceiver = null;
        }
        if(tutorialItemView != null || tutorialMenuView != null) {
            if(activeActions != null) {
                if(tutorialObject != null) {
                    activeActions.ActionsAdapter.removeItem(tutorialObject, new ActionListGroup(0, "Nutrition"));
                    activeActions.ActionsAdapter.notifyDataSetChanged();
                    tutorialObject = null;
                }
            }

            tutorialItemView = null;
            tutorialMenuView = null;
        }
    }

    /**
     * Only callerId CALLER_ACTIVE_LIST is handled, and only item types ITEM_GOAL and ITEM_HABIT;
     * anything else is ignored. The completed copy keeps icon, colour, area and type but gets a
     * completed title and subtitle.
     */
    @Override
    public void OnActionItemCompleted(int callerId, ActionObject actionObject, ActionListGroup group) {
        // The completed copy is added under a new group built from the source group's area id and
        // name, so it shows under the same heading on the completed tab.
        if(callerId == CALLER_ACTIVE_LIST) {
            ActionObject newItem;
            String title;

            switch (actionObject.getItemType()) {
                //Goal Completed
                case ActionObject.ITEM_GOAL:
                    // Cancels the pending jobs for this area before the item moves to the completed
                    // list.
                    AlarmsReceiver.CancelOldJobs(this, ReminderScheduleObject.CHANNEL_GOAL, actionObject.getAreaType());
                    title = getString(R.string.action_item_goal_title_completed);
                    newItem = new ActionObject(actionObject.getIconResource(), title,
                            getString(R.string.completed_action_goal_subtitle), actionObject.getBackgroundColor());
                    newItem.setAreaType(actionObject.getAreaType());
                    newItem.setItemType(actionObject.getItemType());
                    newItem.setCompleted(true);

                    inactiveActions.ActionsAdapter.addItem(newItem, new ActionListGroup(group.getAreaId(), group.getName()));
                    inactiveActions.ActionsAdapter.notifyDataSetChanged();
                    break;
                //Habit Completed
                case ActionObject.ITEM_HABIT:
                    // Same pattern as the goal case, but cancels jobs on the habit channel for
                    // this area.
                    AlarmsReceiver.CancelOldJobs(this, ReminderScheduleObject.CHANNEL_HABIT, actionObject.getAreaType());
                    title = getString(R.string.action_item_habit_title_completed);
                    newItem = new ActionObject(actionObject.getIconResource(), title,
                            getString(R.string.completed_action_habit_subtitle), actionObject.getBackgroundColor());
                    newItem.setAreaType(actionObject.getAreaType());
                    newItem.setItemType(actionObject.getItemType());
                    newItem.setCompleted(true);

                    inactiveActions.ActionsAdapter.addItem(newItem, new ActionListGroup(group.getAreaId(), group.getName()));
                    inactiveActions.ActionsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the mindbell request is handled here; other request codes pass only through the
        // superclass.
        if(requestCode == REQUEST_MINDBELL) {
            if (resultCode == RESULT_OK) {
                activeActions.ActionsAdapter.removeGroup(6);
                activeActions.ActionsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onReminderDeleteAuthorized(int type, int newReminderAction) {
        // The superclass handles the broadcast first; this override then rebuilds the active list
        // only when newReminderAction is 2.
        super.onReminderDeleteAuthorized(type, newReminderAction);

        if(newReminderAction == 2) {
            if(activeActions != null) {
                // Group 6 is removed first, then the list is repopulated and fully expanded, so
                // the user sees every group open after the change.
                activeActions.ActionsAdapter.removeGroup(6);
                activeActions.PopulateActiveList();
                activeActions.ExpandAllItems();
            }
        }
    }

    /**
     * Serves the two tabs: position 0 is the active fragment and position 1 the completed one;
     * titles come from string resources read when the adapter is built.
     */
    class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Built from the outer activity's resources, so the adapter must be created after the
         * activity has a context, as onCreate does.
         */
        private final String[] tabTitles = new String[] {ActionPlanActivity.this.getString(R.string.action_plan_tab_active),
                ActionPlanActivity.this.getString(R.string.action_plan_tab_inactive)};

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 would throw ArrayIndexOutOfBoundsException; getCount
            // limits the pager to these two.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return activeActions;
                case 1:
                    return inactiveActions;
                default:
                    // Never reached while getCount returns 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Always 2, taken from the title array, so the tab count and the title list cannot
            // differ.
            return tabTitles.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a recreation the pager hands back the fragments it restored, not the new
            // instances from getItem, so the fields are pointed at the attached ones.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0)
                activeActions = (ActionsFragment) fragment;
            else
                inactiveActions = (CompletedActionsFragment) fragment;
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager that every page is stale, so each notifyDataSetChanged
            // destroys and re-creates both fragments instead of reusing them.
            return POSITION_NONE;
        }
    }

    private void showTutorialAlert() {
        // Shown over the locked screen at the start of the tutorial; backing out of it leaves the
        // tutorial running, as the continue button does.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setTitle(R.string.tutorial_prompt_title)
                .setCancelable(true)
                .setMessage(R.string.tutorial_prompt_message)
                .setPositiveButton(R.string.tutorial_prompt_skip,
                        (dialog1, which) -> {
                            // Skipping unlocks input, marks every tutorial done and recreates the
                            // activity; on recreation isTutorialNotCompleted is false, so the
                            // normal branch of onCreate runs.
                            toggleActionListeners(true);
                            session.setAllTutorialsCompleted();
                            this.recreate();
                        })
                .setNegativeButton(R.string.tutorial_prompt_continue,
                        (dialog1, which) -> dialog1.dismiss())
                .create();
        // getWindow can return null, so the background colour is set only when a window exists.
        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);
        dialog.show();
    }

    /**
     * With false, input is locked: the bottom navigation listener is removed and the drawer, the
     * toolbar child at index 1 and every tab view stop taking clicks. With true, the same views
     * become clickable again and this activity is set back as the bottom navigation listener.
     */
    private void toggleActionListeners(boolean shouldUnlock) {
        if(shouldUnlock) {
            bottomNavigationView.setOnNavigationItemSelectedListener(this);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.setClickable(true);

            Toolbar toolbar = findViewById(R.id.toolbar);
            // Index 1 is the same toolbar child the tutorial's first prompt targets in
            // StartTutorial.
            toolbar.getChildAt(1).setClickable(true);

            LinearLayout tabs;
            // The TabLayout's first child is cast to LinearLayout and treated as the strip holding
            // one view per tab; each of those views is switched one by one.
            tabs = (LinearLayout) tabLayout.getChildAt(0);
            for(int i = 0; i < tabs.getChildCount(); i++)
                tabs.getChildAt(i).setClickable(true);
        }
        else {
            bottomNavigationView.setOnNavigationItemSelectedListener(null);
            // Only the lock path sets the TabLayout's own clickable flag; the per-tab loop below
            // is what both paths share.
            tabLayout.setClickable(false);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.setClickable(false);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.getChildAt(1).setClickable(false);

            LinearLayout tabs;
            tabs = (LinearLayout) tabLayout.getChildAt(0);
            for(int i = 0; i < tabs.getChildCount(); i++)
                tabs.getChildAt(i).setClickable(false);
        }
    }

    /**
     * Builds the tutorial's placeholder goal, then shows five prompts in turn: the toolbar menu
     * button, the tab bar and three bottom navigation items. Ending the sequence calls
     * onSequenceComplete on this activity.
     */
    private void StartTutorial() {

        tutorialObject = new ActionObject(R.drawable.ic_local_dining_orange_24dp,
                getString(R.string.tutorial_fake_goal_heading),
                getString(R.string.tutorial_fake_goal_subheading),
                R.color.colorListItemNutrition);
        // Area 0 and ITEM_GOAL match the group (0, "Nutrition") used when the placeholder is
        // removed later.
        tutorialObject.setAreaType(0);
        tutorialObject.setItemType(ActionObject.ITEM_GOAL);

        MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(this)
                .setPrimaryText(R.string.tutorial_title_menu)
                .setSecondaryText(R.string.tutorial_body_menu)
                .setFocalPadding(R.dimen.appbar_min_height)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setIcon(R.drawable.ic_menu_grey_24dp);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The prompt points at the toolbar child at index 1, the view that toggleActionListeners
        // also locks.
        View menubar = toolbar.getChildAt(1);
        builder.setTarget(menubar);
        builder.create();

        new MaterialTapTargetSequence()
                .addPrompt(builder)
                .addPrompt(new MaterialTapTargetPrompt.Builder(this)
                        .setTarget(tabLayout)
                        .setPromptFocal(new RectanglePromptFocal())
                        .setPrimaryText(R.string.tutorial_tabs_title)
                        .setSecondaryText(R.string.tutorial_tabs_body)
                        .create())

                .addPrompt(new MaterialTapTargetPrompt.Builder(this)
                        .setTarget(bottomNavigationView.findViewById(R.id.nav_practises))
                        .setPromptFocal(new RectanglePromptFocal())
                        .setPrimaryText(R.string.tutorial_practice_button_title)
                        .setSecondaryText(R.string.tutorial_practice_button_body)
                        .create())

                .addPrompt(new MaterialTapTargetPrompt.Builder(this)
                        .setTarget(bottomNavigationView.findViewById(R.id.nav_add))
                        .setPromptFocal(new RectanglePromptFocal())
                        .setPrimaryText(R.string.tutorial_add_button_title)
                        .setSecondaryText(R.string.tutorial_add_button_body)
                        .create())

                .addPrompt(new MaterialTapTargetPrompt.Builder(this)
                        .setTarget(bottomNavigationView.findViewById(R.id.nav_inspire))
                        .setPromptFocal(new RectanglePromptFocal())
                        .setPrimaryText(R.string.tutorial_inspire_button_title)
                        .setSecondaryText(R.string.tutorial_inspire_button_body)
                        .create())

                .setSequenceCompleteListener(this)

                .show();

    }

    /**
     * Runs after the first tutorial sequence and points two more prompts at views supplied by the
     * active list's adapter: the tutorial item and its menu. The adapter must have set both views
     * by this time, since they are read here without checks.
     */
    @Override
    public void onSequenceComplete() {
        MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(this)
                        .setPrimaryText(R.string.tutorial_action_item_title)
                        .setSecondaryText(R.string.tutorial_action_item_body)
                        .setPromptBackground(new RectanglePromptBackground())
                        .setPromptFocal(new RectanglePromptFocal())
                        .setFocalColour(Color.LTGRAY);

        builder.setTarget(activeActions.ActionsAdapter.tutorialView);

        MaterialTapTargetPrompt.Builder builder2 = new MaterialTapTargetPrompt.Builder(this)
                .setPrimaryText(R.string.tutorial_action_plan_item_menu)
                .setSecondaryText(R.string.tutorial_action_plan_item_menu_desc)
                .setTarget(tutorialMenuView)
                .setFocalColour(Color.LTGRAY);

        // This second setTarget replaces the tutorialMenuView target set just above, so the prompt
        // points at the adapter's menu view.
        builder2.setTarget(activeActions.ActionsAdapter.menuView);

        new MaterialTapTargetSequence()
                .addPrompt(builder.create())
                .addPrompt(builder2.create())
                .setSequenceCompleteListener(() -> {
                    // Removes the placeholder, clears the tutorial views, leaves tutorial mode and
                    // unlocks input; this is the normal end of the tutorial.
                    activeActions.ActionsAdapter.removeItem(tutorialObject, new ActionListGroup(0, "Nutrition"));
                    activeActions.ActionsAdapter.notifyDataSetChanged();
                    tutorialItemView = null;
                    tutorialMenuView = null;
                    isInTutorialMode = false;
                    toggleActionListeners(true);
                })
                .show();
    }

    /**
     * Asked from onCreate only while the session says this is the first run. Cancelling with back
     * leaves that flag set, so the question comes back on the next creation.
     */
    private void showEMAAlert() {

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setTitle(R.string.ema_participation_title)
                .setCancelable(true)
                .setMessage(R.string.ema_participation_dialog)
                .setPositiveButton(R.string.dialog_action_exists_button_positive,
                        (dialog1, which) -> {
                            session.setFirstApplicationRun(false);
                            // Opting in schedules the EMA prompts at once, through the same static
                            // method that the settings switch uses.
                            programEMA(this, td, session);
                        })
                .setNegativeButton(R.string.dialog_action_exists_button_negative,
                        (dialog1, which) -> {
                            // Declining stores the preference as false, which programEMA would
                            // otherwise set to true.
                            session.setEMAPreference(false);
                            session.setFirstApplicationRun(false);
                            dialog1.dismiss();
                        })
                .create();
        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does it ask whether to
        // leave the app.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            this.showExitAlert(this);
        }
    }

    /**
     * Confirms before leaving: the positive button finishes the given activity and the negative
     * one only closes the dialog.
     */
    private void showExitAlert(ActionPlanActivity activity) {

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setTitle(R.string.dialog_exit_application)
                .setCancelable(true)
                .setMessage(R.string.dialog_exit_application_body)
                .setPositiveButton(R.string.dialog_action_exists_button_positive,
                        (dialog1, which) -> activity.finish())
                .setNegativeButton(R.string.dialog_action_exists_button_negative,
                        (dialog1, which) -> dialog1.dismiss())
                .create();
        dialog.show();
    }

    /**
     * Check if user has given permission to draw, if the device is API level 23 or above
     * If not ask.
     */
    private void canDrawOver() {
        // Settings.canDrawOverlays exists from API 23, so older devices skip the check entirely.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // Opens the overlay permission page for this app's own package, built from
                // "package:" plus the package name.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 123);
            }
        }
    }

    /**
     * Removes the EMA prompts: their alarms are cancelled and their type-3 reminders deleted, on
     * the server when it has them.
     */
    static void removeEMA(Context context, TempDatabase td, SessionManager session, DatesFunctions df) {
        //we first delete all existing EMA reminders
        td.open();
        // Type 3 is the reminder type that programEMA writes for EMA rows, so this query picks up
        // exactly those rows.
        List<ReminderObject> reminders = td.getReminders("type = 3");
        td.close();

        // Uses the same channel and area as the schedule programEMA builds, so any EMA jobs still
        // pending are cancelled before three new ones are scheduled.
        AlarmsReceiver.CancelOldJobs(context, ReminderScheduleObject.CHANNEL_ECOLOGICAL, EcologicalQuestionnaireActivity.AREA_TYPE);

        // A null or empty list skips the loop; the alarm cancel above still runs in that case.
        if(reminders != null) {
            if(!reminders.isEmpty()) {
                for (ReminderObject reminder : reminders) {

                    // A reminder with a non-empty hash is deleted through SendOnline under its
                    // local id. One without a hash has its queued add_reminder entry and its local
                    // row deleted directly.
                    if(reminder.getHash() != null && !reminder.getHash().isEmpty()) {
                        SendOnline sol = new SendOnline(context, td, session, df);
                        sol.setWhereTo("delete_reminder", "https://api.service.example/api/reminder/");
                        sol.deleteData("delete_reminder", reminder.getId());
                    }
                    else {
                        td.open();
                        td.deleteTableData(
                                "DataToSend",
                                "type = \"add_reminder\" AND data_id = " + reminder.getId()
                        );

                        td.deleteTableData("reminder", "id = " + reminder.getId());
                        td.close();
                    }
                }
            }
        }
    }

    /**
     * Schedules the three EMA prompts, after removing those there were. Settings' EMA switch
     * shares it with the first run's opt-in.
     */
    static void programEMA(Context context, TempDatabase td, SessionManager session) {

        // One DatesFunctions instance is shared by the removal, every SendOnline instance and the
        // date stamp in each payload.
        DatesFunctions df = new DatesFunctions(context);

        // Earlier EMA reminders and jobs are cleared first, so repeated opt-ins do not add to the
        // old ones.
        removeEMA(context, td, session, df);

        // A single schedule collects the job ids of all three prompts; it is saved after each one
        // is added, so after the loop the session holds all three ids.
        ReminderScheduleObject schedule = new ReminderScheduleObject(EcologicalQuestionnaireActivity.AREA_TYPE, ReminderScheduleObject.CHANNEL_ECOLOGICAL);

        // Consts.EMA_HOUR_OF_DAYS and Consts.EMA_DAYS_OF_WEEK are read at the same index, so the
        // i-th hour goes with the i-th weekday; both need at least three entries.
        for(int i = 0; i < 3; i++) {
            SendOnline so = new SendOnline(context, td, session, df);
            JSONObject object = new JSONObject();
            JSONObject mainObject = new JSONObject();
            StringBuilder days = new StringBuilder();

            String day;
            int targetHour = Consts.EMA_HOUR_OF_DAYS[i];
            int targetDay = Consts.EMA_DAYS_OF_WEEK[i];
            DateTime now = DateTime.now();
            // Joda's getDayOfWeek runs from 1 (Monday) to 7 (Sunday). For example, with target day
            // 3 at hour 10 and now a Wednesday at 14:00, the hour has passed and the day is taken
            // from the date one week ahead.
            if(targetDay == now.getDayOfWeek() && targetHour < now.getHourOfDay()) {
                day = AlarmsReceiver.intToDay(now.plusDays(7).getDayOfWeek());
            }
            //In case the time is the same, but the minutes are already done, schedule for next
            else if (targetDay == now.getDayOfWeek() && targetHour == now.getHourOfDay() && now.getMinuteOfHour() >= 0) {
                day = AlarmsReceiver.intToDay(now.plusDays(7).getDayOfWeek());
            }
            else {
                day = AlarmsReceiver.intToDay(Consts.EMA_DAYS_OF_WEEK[i]);
            }
            // The returned job id is kept in the schedule so that removeEMA can cancel the job
            // through CancelOldJobs.
            int jobId = AlarmsReceiver.ScheduleReminder(
                    "eu.brilemex.vidame2.notification_channel_ecological",
                    context.getApplicationContext(),
                    9,
                    day,
                    Consts.EMA_HOUR_OF_DAYS[i], 0);

            schedule.addJobId(jobId);
            // days is created anew in each pass, so it holds one day followed by a comma; the trim
            // below leaves that one day.
            days.append(day).append(",");

            session.setReminderSchedule(schedule);

            //Strip the trailing comma from the days list
            String daysText = days.toString();
            if(!daysText.isEmpty() && daysText.charAt(daysText.length() - 1) == ',') {
                daysText = daysText.substring(0, daysText.length() - 1);
            }

            ContentValues values = new ContentValues();
            values.put("hash", "");
            values.put("text", "");
            values.put("type", 3);
            values.put("days", daysText);
            // The hour is stored as the hour, a colon and a bare 0 with no padding; an hour of 10
            // gives "10:0". The JSON payload uses the same form.
            values.put("hour", Consts.EMA_HOUR_OF_DAYS[i] + ":" + 0);
            // The hash is stored empty here; removeEMA tells local-only rows apart by this empty
            // hash.
            values.put("foreign_id", "-1");

            td.open();
            // The row id is cast to int and passed to saveData, which links the queued upload to
            // this row; removeEMA deletes the queued entry using the same id.
            long insertId = td.insertTableData("reminder", values, null);
            td.close();

            so.setWhereTo("add_reminder", "https://api.service.example/api/reminder");

            try {
                object.put("uhash", session.getSelectedPatientHash());
                object.put("type", 3);
                object.put("description", "");
                object.put("days", daysText);
                object.put("hour", Consts.EMA_HOUR_OF_DAYS[i] + ":" + 0);
                object.put("fid", -1);
                object.put("date", df.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));

                // The payload is a batch of one: "nreminder" holds the count and key "0" holds the
                // reminder.
                mainObject.put("nreminder", "1");
                mainObject.put("0", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            so.saveData("add_reminder", mainObject.toString(), (int)insertId);

        }
        // Set only after all three prompts are scheduled and queued.
        session.setEMAPreference(true);
    }

    /**
     * Requests an expedited manual sync.
     */
    private void checkIfShouldSync() {
        // Runs on each creation and asks for a sync through the ContentResolver sync framework,
        // not directly.
        Logger.getLogger().d("Start sync was called");

        Bundle settingsBundle = new Bundle();
        // Manual and expedited flags ask the sync framework to run this request at once, without
        // waiting for its usual scheduling.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // get_sync and get_both are custom extras passed in the bundle to the sync adapter behind
        // Consts.AUTHORITY.
        settingsBundle.putBoolean("get_sync", true);
        settingsBundle.putBoolean("get_both", false);

        ContentResolver.requestSync(createDummyAccount(this), Consts.AUTHORITY, settingsBundle);
    }

}

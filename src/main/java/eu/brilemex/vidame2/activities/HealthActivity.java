/*
 * Runs one lifestyle area in a single screen whose content fragment is swapped by changeFragment,
 * the router that fragments call with the id of the step they want next. Each fragment is created
 * with the id of the step that follows it, so the order of the flow (info text, questionnaire,
 * result, tips, prompt, goal or habit, reminder) lives in those constructor arguments.
 * onDatabaseObjectCreated runs after a fragment stores something and caches the score, key or goal
 * that later steps read, so those steps must come after the matching store. Per-area texts, images
 * and questionnaire subtypes come from the protected fields.
 */
package eu.brilemex.vidame2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.fragments.ComfortZoneTipsFragment;
import eu.brilemex.vidame2.fragments.EfficacyResultFragment;
import eu.brilemex.vidame2.fragments.FreeTextFragment;
import eu.brilemex.vidame2.fragments.GoalSummaryFragment;
import eu.brilemex.vidame2.fragments.HabitVStepperFragment;
import eu.brilemex.vidame2.fragments.InfoTipFragment;
import eu.brilemex.vidame2.fragments.LifestyleActionSelectorFragment;
import eu.brilemex.vidame2.fragments.PromptContinueFragment;
import eu.brilemex.vidame2.fragments.QuestionnaireFormFragment;
import eu.brilemex.vidame2.fragments.ReminderFragment;
import eu.brilemex.vidame2.fragments.SetGoalFragment;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.InfoPopupObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;
import eu.brilemex.vidame2.objects.QuestionnaireObject;
import eu.brilemex.vidame2.objects.ReminderScheduleObject;

import java.util.ArrayList;

/**
 * An activity guiding the user through the steps of the health lifestyle area, containing all steps in one activity
 */

public class HealthActivity extends LangAppCompatActivity implements OnFragmentLifestyleListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Indexes R.array.lifestyle_area_titles for the toolbar, goal and tip titles, and is passed as
     * a string to the per-area database queries; with the value 3 the title array needs at least
     * four entries.
     */
    protected int AREA_TYPE = 3;
    /**
     * What differs between the areas besides AREA_TYPE: questionnaire subtypes, texts and images.
     * PhysicalActivity and RelationshipActivity set their own values in their constructors.
     */
    protected int selfEfficacySubtype = 23;
    /**
     * Used in a "subtype=" query to load the comfort zone questionnaire; the questionnaire step
     * reads the id of the result, so a questionnaire with this subtype must exist.
     */
    protected int comfortZoneSubtype = 24;
    protected int areaImage = R.drawable.img_area_health;
    protected int tipImage = R.drawable.ic_tip_health;
    protected int selfEfficacyInfo = R.string.health_activity_self_efficacy_info;
    protected int comfortZoneInfo = R.string.health_activity_comfort_zone_info;
    protected int habitInfo = R.string.health_activity_habit_info;
    protected int goalHint = R.string.health_activity_goal_hint;
    protected int habitExample = R.string.health_activity_habit_example;
    /**
     * The tips step reads indices 0, 1 and 2, so this array needs at least three entries.
     */
    protected int[] tipBodies = {R.string.health_activity_tip_body_1, R.string.health_activity_tip_body_2, R.string.health_activity_tip_body_3};
    /**
     * Used as the name of back stack entries and as a tag for some added fragments; popping by
     * this name with POP_BACK_STACK_INCLUSIVE removes the named entry and everything above it.
     */
    private static final String BACK_STACK_NAME = "health_activity_backstack";

    /**
     * -1 until a goal is stored in this activity; it is handed unchanged to the goal reminder
     * fragment.
     */
    private long mGoalKey = -1;
    /**
     * -1 until a habit is stored and found; it is handed unchanged to the habit reminder fragment.
     */
    private long mHabitKey = -1;
    /**
     * -1 means no self-efficacy answer has been stored yet, and the result step then shows an
     * empty summary.
     */
    private int mEfficacyScore = -1;
    /**
     * Null until a goal is stored; the goal summary step is built from it.
     */
    private GoalObject mGoal;
    /**
     * Each query opens and closes the database around itself instead of keeping it open between
     * steps.
     */
    private TempDatabase td;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar, drawer and navigation views are looked up.
        setContentView(R.layout.lifestyle_action_selector_activity);


        // Add the toolbar and the drawer
        Toolbar toolbar = findViewById(R.id.toolbar);
        String[] titles = getResources().getStringArray(R.array.lifestyle_area_titles);
        toolbar.setTitle(titles[AREA_TYPE]);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toolbar's drawer indicator with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Must exist before the first changeFragment call, because later steps query it.
        td = new TempDatabase(this);

        // Add the first fragment
        changeFragment(NEXT_MAIN);
    }

    /**
     * Maps a score to one of the first three titles of R.array.self_efficacy_result_titles: 10 or
     * less gives index 0, 11 to 15 index 1, 16 to 20 index 2, and anything above 20 returns null.
     * For example 14 fails score <= 10, passes score <= 15 and returns resultTitles[1]; negative
     * scores land in the first band.
     */
    private String efficacyResultFromScore(int score) {
        String[] resultTitles = getResources().getStringArray(R.array.self_efficacy_result_titles);
        if (score <= 10) {
            return resultTitles[0];
        } else if (score <= 15) {
            return resultTitles[1];
        } else if (score <= 20) {
            return resultTitles[2];
        } else {
            return null;
        }
    }

    @Override
    public void onDatabaseObjectCreated(int type, long key) {
        switch (type) {
            case KEY_SCORE_QUESTIONNAIRE_FORM: // Self-efficacy answer stored
                td.open();
                // Filters the area's answers by the stored id and takes the last one; an empty
                // list would throw on get(-1).
                ArrayList<QuestionnaireAnswerObject> questionnaireAnswers = td.getQuestionnaireAnswers(String.valueOf(AREA_TYPE), "id=" + key, null, null, null);
                QuestionnaireAnswerObject questionnaireAnswerObject = questionnaireAnswers.get(questionnaireAnswers.size() - 1);
                td.close();

                // Set the efficacy score
                mEfficacyScore = questionnaireAnswerObject.getScoreSelfEfficacy();
                break;
            case 3: // Comfort zone answer stored
                td.open();
                td.close();
                break;
            case KEY_GOAL: // Goal stored
                // The key is kept separately from the goal object because the goal reminder step
                // needs only the key.
                mGoalKey = key;
                // Get the last goal of this area
                td.open();
                // Reloads the area's latest weekly goal rather than looking up the given key, and
                // the goal summary later shows this object.
                mGoal = td.getLastWeeklyGoal(String.valueOf(AREA_TYPE));
                td.close();
                break;
            case KEY_HABIT: // Habit stored
                td.open();
                // The habit id is read from this week's habit rather than taken from key; if none
                // is found, mHabitKey keeps its earlier value.
                QuestionnaireAnswerObject habit = td.getWeeklyHabit(String.valueOf(AREA_TYPE));
                td.close();
                if (habit != null) {
                    mHabitKey = habit.getId();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void changeFragment(int fragmentId) {
        // -1 as extra means no follow-up step after NEXT_MAIN.
        changeFragment(fragmentId, -1);
    }

    @Override
    public void changeFragment(int fragmentId, int extra) {
        FragmentManager fm = getSupportFragmentManager();
        switch (fragmentId) {
            case NEXT_MAIN: // Lifestyle action selector
                // Remove all fragments on the back stack
                while (fm.getBackStackEntryCount() > 0) {
                    // Repeats until the back stack is empty; each pass pops back to and including
                    // the entry named BACK_STACK_NAME.
                    fm.popBackStackImmediate(BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                // Add the lifestyle fragment
                LifestyleActionSelectorFragment areaSelectorFragment = LifestyleActionSelectorFragment.newInstance(AREA_TYPE);
                // Replaced without a back stack entry, so the selector sits at the root of the
                // flow.
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, areaSelectorFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();

                // If there is an extra we go to that fragment directly (used to come back from another fragment)
                if (extra != -1) {
                    // Lets a caller reset and open another step on top: changeFragment(NEXT_MAIN,
                    // NEXT_GOAL_INFO) clears the stack, shows the selector, then recurses with
                    // extra -1 to push the goal info.
                    changeFragment(extra);
                }
                break;
            case NEXT_COMFORT_ZONE_INFO: // Comfort zone info
                // Info screens take the id of the questionnaire or form they lead to as their
                // first argument.
                FreeTextFragment comfortZoneInfoFragment = FreeTextFragment.newInstance(NEXT_COMFORT_ZONE_TEST,
                        getString(R.string.comfort_zone_toolbar_title),
                        getString(R.string.comfort_zone_info_title),
                        getString(comfortZoneInfo),
                        areaImage);
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, comfortZoneInfoFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();

                break;
            case NEXT_EFFICACY_INFO: // Self-efficacy info
                FreeTextFragment selfEfficacyInfoFragment = FreeTextFragment.newInstance(NEXT_EFFICACY_TEST,
                        getString(R.string.self_efficacy_toolbar_title),
                        getString(R.string.self_efficacy_info_title),
                        getString(selfEfficacyInfo),
                        areaImage);
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, selfEfficacyInfoFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;
            case NEXT_GOAL_INFO: // Goal info
                // We need to capitalise the first letter
                String[] titles = getResources().getStringArray(R.array.lifestyle_area_titles);
                // Upper-cases only the first character, so a title "abc" becomes "Abc"; an empty
                // title would throw in substring(0, 1).
                String capitalTitle = titles[AREA_TYPE].substring(0, 1).toUpperCase() + titles[AREA_TYPE].substring(1);

                // The body text comes from one shared string, while the toolbar and title strings
                // are formatted with the area title.
                FreeTextFragment goalInfoFragment = FreeTextFragment.newInstance(NEXT_SET_GOAL,
                        getString(R.string.goal_toolbar_title, capitalTitle),
                        getString(R.string.goal_info_title, capitalTitle),
                        getString(R.string.goal_info),
                        areaImage);
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, goalInfoFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;
            case NEXT_HABIT_INFO: // Habit info
                FreeTextFragment habitInfoFragment = FreeTextFragment.newInstance(NEXT_SET_HABIT,
                        getString(R.string.habit_toolbar_title),
                        getString(R.string.habit_info_title),
                        getString(habitInfo),
                        areaImage);
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, habitInfoFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;
            case NEXT_EFFICACY_RESULT: // Self-efficacy result
                // Use the result title of the score if a score is known
                String summary = "";
                // With no known score the summary stays empty; a score above 20 makes
                // efficacyResultFromScore return null, which is then passed on.
                if (mEfficacyScore != -1) {
                    summary = efficacyResultFromScore(mEfficacyScore);
                }
                EfficacyResultFragment summaryFragment = EfficacyResultFragment.newInstance(NEXT_TIPS_EFFICACY, summary);
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, summaryFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;
            case NEXT_COMFORT_ZONE_TEST: // Comfort zone questionnaire
                td.open();
                // Looks up this week's comfort zone answer for the area and the questionnaire
                // matching comfortZoneSubtype.
                QuestionnaireAnswerObject comfortZoneAnswer = td.getWeeklyComfortZone(String.valueOf(AREA_TYPE));
                QuestionnaireObject comfortZone = td.getQuestionnaire("subtype=" + comfortZoneSubtype, null, null, null);
                td.close();


                // -1 is passed when there is no answer yet this week.
                int comfortZoneId = (comfortZoneAnswer != null) ? comfortZoneAnswer.getId() : -1;
                QuestionnaireFormFragment comfortZoneFragment = QuestionnaireFormFragment.newInstance(NEXT_TIPS_COMFORT_ZONE, comfortZone.getId(), comfortZone, comfortZoneId, true, true, true, true, false);
                // Added over the current fragment and not recorded on the back stack.
                fm.beginTransaction().add(R.id.lifestyle_action_selector_placeholder, comfortZoneFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;
            case NEXT_EFFICACY_TEST: // Self-efficacy questionnaire
                td.open();
                QuestionnaireAnswerObject selfEfficacyAnswer = td.getWeeklySelfEfficacy(String.valueOf(AREA_TYPE));
                QuestionnaireObject selfEfficacy = td.getQuestionnaire("subtype=" + selfEfficacySubtype, null, null, null);
                td.close();

                int selfEfficacyId = (selfEfficacyAnswer != null) ? selfEfficacyAnswer.getId() : -1;
                QuestionnaireFormFragment selfEfficacyFragment = QuestionnaireFormFragment.newInstance(NEXT_EFFICACY_RESULT, selfEfficacy.getId(), selfEfficacy, selfEfficacyId, true, true, true, true, false);
                // BACK_STACK_NAME is used here as the fragment tag, not as a back stack entry.
                fm.beginTransaction().add(R.id.lifestyle_action_selector_placeholder, selfEfficacyFragment, BACK_STACK_NAME).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;
            case NEXT_SET_GOAL: // Set goal
                // After the goal is set, the flow moves on to the goal reminder.
                SetGoalFragment goalFragment = SetGoalFragment.newInstance(AREA_TYPE, NEXT_REMINDER_GOAL, getString(goalHint));
                fm.beginTransaction().add(R.id.lifestyle_action_selector_placeholder, goalFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;
            case NEXT_SET_HABIT: // Habit
                td.open();
                QuestionnaireAnswerObject habit = td.getWeeklyHabit(String.valueOf(AREA_TYPE));
                td.close();
                // Passed as a string, so "-1" stands for no habit this week.
                int habitId = (habit != null) ? habit.getId() : -1;

                HabitVStepperFragment habitVStepperFragment = HabitVStepperFragment.newInstance(AREA_TYPE, NEXT_REMINDER_HABIT, getString(habitExample), String.valueOf(habitId));
                fm.beginTransaction().add(R.id.lifestyle_action_selector_placeholder, habitVStepperFragment, BACK_STACK_NAME).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();

                break;
            case NEXT_GOAL_SUMMARY: // Goal summary
                // Uses the goal cached by onDatabaseObjectCreated, which is null if no goal was
                // stored in this activity.
                GoalSummaryFragment goalSummaryFragment = GoalSummaryFragment.newInstance(NEXT_PROMPT_HABIT, mGoal);
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, goalSummaryFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();

                break;


            case NEXT_REMINDER_GOAL: // Goal reminder
                // mGoalKey is still -1 here if the goal store callback has not run.
                ReminderFragment goalReminderFragment = ReminderFragment.newInstance(AREA_TYPE, NEXT_TIPS_GOAL, ReminderScheduleObject.CHANNEL_GOAL, mGoalKey);
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, goalReminderFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;
            case NEXT_REMINDER_HABIT: // Habit reminder
                // The habit reminder leads back to NEXT_MAIN, which ends the habit path at the
                // selector.
                ReminderFragment habitReminderFragment = ReminderFragment.newInstance(AREA_TYPE, NEXT_MAIN, ReminderScheduleObject.CHANNEL_HABIT, mHabitKey);
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, habitReminderFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();


                break;

            case NEXT_TIPS_HABIT:
                // does nothing in this activity
                break;


            case NEXT_TIPS_EFFICACY: // Lifestyle tips
                // Builds three tips that share one title, formatted with the area title, and
                // differ only in their body.
                String[] tipTitles = getResources().getStringArray(R.array.lifestyle_area_titles);

                ArrayList<InfoPopupObject> areaTips = new ArrayList<>();
                areaTips.add(new InfoPopupObject(getString(R.string.tip_title_extra, tipTitles[AREA_TYPE]), getString(tipBodies[0]), tipImage, getString(R.string.tip_button_middle_alt), InfoPopupObject.PopupType.TIP));
                areaTips.add(new InfoPopupObject(getString(R.string.tip_title_extra, tipTitles[AREA_TYPE]), getString(tipBodies[1]), tipImage, getString(R.string.tip_button_middle_alt), InfoPopupObject.PopupType.TIP));
                areaTips.add(new InfoPopupObject(getString(R.string.tip_title_extra, tipTitles[AREA_TYPE]), getString(tipBodies[2]), tipImage, getString(R.string.tip_button_middle_alt), InfoPopupObject.PopupType.TIP));

                InfoTipFragment areaTipsFragment = InfoTipFragment.newInstance(NEXT_PROMPT_COMFORT_ZONE, areaTips);
                // Replaces the result screen without a back stack entry; the tips lead to the
                // comfort zone prompt.
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, areaTipsFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;
            case NEXT_TIPS_COMFORT_ZONE: // Comfort zone tips
                ComfortZoneTipsFragment comfortZoneTipsFragment = ComfortZoneTipsFragment.newInstance(
                        NEXT_PROMPT_GOAL,
                        getString(R.string.tip_comfort_zone_title),
                        getString(R.string.tip_comfort_zone_1),
                        getString(R.string.tip_comfort_zone_2),
                        getString(R.string.tip_comfort_zone_3));
                // Added over the questionnaire and tagged with BACK_STACK_NAME; the tips lead on
                // to the goal prompt.
                fm.beginTransaction().add(R.id.lifestyle_action_selector_placeholder, comfortZoneTipsFragment, BACK_STACK_NAME).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;
            // Reached when the goal reminder finishes, because that reminder is created with
            // NEXT_TIPS_GOAL as its next step.
            case NEXT_TIPS_GOAL:
                // Skip to the goal summary
                changeFragment(NEXT_GOAL_SUMMARY);
                break;


            case NEXT_PROMPT_GOAL: // Goal prompt
                // The prompt is given two targets, the selector and the goal info step, and an
                // empty body.
                PromptContinueFragment goalPromptFragment = PromptContinueFragment.newInstance(NEXT_MAIN, NEXT_GOAL_INFO, getString(R.string.prompt_goal_title), "");
                fm.beginTransaction().add(R.id.lifestyle_action_selector_placeholder, goalPromptFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;
            case NEXT_PROMPT_HABIT: // Habit prompt
                PromptContinueFragment habitPromptFragment = PromptContinueFragment.newInstance(NEXT_MAIN, NEXT_HABIT_INFO, getString(R.string.prompt_habit_title), getString(R.string.prompt_habit_body));
                // The habit prompt offers a return to the selector or the habit info step.
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, habitPromptFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;
            case NEXT_PROMPT_COMFORT_ZONE: // Comfort zone prompt
                // The comfort zone prompt offers a return to the selector or the comfort zone info
                // step.
                PromptContinueFragment comfortZonePromptFragment = PromptContinueFragment.newInstance(NEXT_MAIN, NEXT_COMFORT_ZONE_INFO, getString(R.string.prompt_comfort_zone_title), "");
                fm.beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, comfortZonePromptFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_ACTION_PLAN: // Exit to the action plan
                // Remove all fragments on the back stack
                while (fm.getBackStackEntryCount() > 0) {
                    // Pops the top entry each pass, named or not, until the stack is empty.
                    fm.popBackStackImmediate();
                }

                Intent exitIntent = new Intent(this, ActionPlanActivity.class);
                // NEW_TASK with CLEAR_TASK makes ActionPlanActivity the root of a fresh task,
                // removing this activity and any below it.
                exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(exitIntent);
                finish();

                break;
            default:
                // Any id without a case leaves the same way, without popping the back stack first.
                exitIntent = new Intent(this, ActionPlanActivity.class);
                exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(exitIntent);
                finish();
                break;
        }
    }

}

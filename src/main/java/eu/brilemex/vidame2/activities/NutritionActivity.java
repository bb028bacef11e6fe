/*
 * Runs the nutrition area's step-by-step flow inside one fragment container: changeFragment maps a
 * stage code to the fragment it shows, and each fragment is built with the stage code that should
 * follow it, so the screens form a chain (for example, efficacy info, then the efficacy test, then
 * its result, then the comfort-zone prompt). Fragments that save records report back through
 * onDatabaseObjectCreated, which stores the goal key, goal, habit key or efficacy score in fields.
 * Later stages read those fields, so a report must arrive before the stage that uses it (goal
 * reminder, goal summary, habit reminder, efficacy result). NEXT_MAIN clears the back stack and
 * shows the action selector. NEXT_ACTION_PLAN and any unhandled code open ActionPlanActivity in a
 * fresh task and finish this one.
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

public class NutritionActivity extends LangAppCompatActivity implements OnFragmentLifestyleListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Used in three ways: as the index into lifestyle_area_titles, as the area filter string
     * passed to every database query here, and as the area argument passed to the fragments.
     */
    public static final int AREA_TYPE = 0;
    /**
     * Used both as the back-stack entry name and as the tag for the habit stepper and comfort-zone
     * tips fragments.
     */
    private static final String BACK_STACK_NAME = "nutrition_activity_backstack";
    /**
     * A value of -1 means no record has been reported yet; the goal reminder receives whatever
     * value this field holds at that time.
     */
    private long mGoalKey = -1;
    private long mHabitKey = -1;
    /**
     * Stays -1 until a score is reported; NEXT_EFFICACY_RESULT treats -1 as "no score" and passes
     * empty result text.
     */
    private int mEfficacyScore = -1;
    /**
     * Loaded when a KEY_GOAL report arrives and handed to the goal summary, so it is null if the
     * summary is reached first.
     */
    private GoalObject mGoal;
    /**
     * Opened and closed around each group of queries rather than held open; it is created in
     * onCreate before the first stage is shown.
     */
    private TempDatabase td;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.lifestyle_action_selector_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar title is the same area title that the goal info and goal tips stages build
        // their text from.
        toolbar.setTitle(getResources().getStringArray(R.array.lifestyle_area_titles)[AREA_TYPE]);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState runs after the listener is added, so the toggle icon matches the drawer's
        // current state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        td = new TempDatabase(this);
        // With no dynamic stage (-1), this only shows the action selector.
        changeFragment(NEXT_MAIN);

    }

    /**
     * Maps a score to one of three titles by band: ≤10 gives entry 0, 11–15 gives entry 1, 16–20
     * gives entry 2, and anything above 20 gives null. For example, a score of 14 passes the first
     * test, fails `<=10`, and returns entry 1.
     */
    private String efficacyResultFromScore(int score){
        String[] array = getResources().getStringArray(R.array.self_efficacy_result_titles);
        if (score <= 10){
            return array[0];
        } else if (score <= 15){
            return array[1];
        } else if (score <= 20) {
            return array[2];
        } else {
            return null;
        }
    }

    @Override
    public void onDatabaseObjectCreated(int requestCode, long returnedKey) {
        switch (requestCode) {
            case KEY_GOAL: //goal
                mGoalKey = returnedKey;
                td.open();
                // The goal is re-read as the area's last weekly goal rather than looked up by
                // returnedKey, while mGoalKey keeps the returned key.
                mGoal = td.getLastWeeklyGoal(String.valueOf(AREA_TYPE));
                td.close();
                break;
            case 3:
                td.open();
                td.close();
                break;
            case KEY_HABIT: //habit
                td.open();
                // The habit key comes from this week's habit query, not from returnedKey; if no
                // habit is found, mHabitKey keeps its previous value.
                QuestionnaireAnswerObject habit = td.getWeeklyHabit(String.valueOf(AREA_TYPE));
                td.close();
                if (habit != null) {
                    mHabitKey = habit.getId();
                }
                break;
            // Takes the last answer in the returned list, so at least one answer must match; an
            // empty list makes get(size() - 1) throw.
            case KEY_SCORE_QUESTIONNAIRE_FORM: //self-efficacy score of the latest matching answer
                td.open();
                // The selection string is built from the returned key; for example, a key of 42
                // gives "id=42".
                ArrayList<QuestionnaireAnswerObject> answerObjects = td.getQuestionnaireAnswers(String.valueOf(AREA_TYPE), "id=" + returnedKey, null, null, null);
                QuestionnaireAnswerObject answer = answerObjects.get(answerObjects.size() - 1);
                td.close();
                // The stored score is what NEXT_EFFICACY_RESULT later turns into a result title.
                mEfficacyScore = answer.getScoreSelfEfficacy();
                break;
        }
    }

    @Override
    public void changeFragment(int stageType) {
        // -1 means there is no follow-up stage to show after this one.
        changeFragment(stageType, -1);
    }

    @Override
    public void changeFragment(int stageType, int dynamicStage) {
        // Stages are shown in one of three ways. replace with addToBackStack lets Back return to
        // the previous screen. replace alone removes the current fragments without a back entry.
        // add puts the new fragment on top of whatever is already in the container, with no back
        // entry.
        switch (stageType) {
            case NEXT_MAIN:
                LifestyleActionSelectorFragment areaSelectorFragment = LifestyleActionSelectorFragment.newInstance(AREA_TYPE);
                //pop the back stack down to the root fragment
                while (getSupportFragmentManager().getBackStackEntryCount() > 0){
                    // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry,
                    // so the loop normally ends after a single pass.
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, areaSelectorFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                if (dynamicStage != -1) {
                    // This lets a caller reset to the selector and jump straight to a stage. For
                    // example, changeFragment(NEXT_MAIN, NEXT_GOAL_INFO) shows the selector and
                    // then the goal info on top of it. The recursive call passes -1, so it goes no
                    // further.
                    changeFragment(dynamicStage);
                }
                break;

            case NEXT_EFFICACY_INFO:
                // The first argument is the stage that comes after this info text, here the
                // self-efficacy test.
                FreeTextFragment selfEfficacyFragment = FreeTextFragment.newInstance(NEXT_EFFICACY_TEST, getString(R.string.self_efficacy_toolbar_title), getString(R.string.self_efficacy_info_title), getString(R.string.nutrition_activity_self_efficacy_info), R.drawable.img_stage_action);
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, selfEfficacyFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_COMFORT_ZONE_INFO:
                FreeTextFragment comfortZoneFragment = FreeTextFragment.newInstance(NEXT_COMFORT_ZONE_TEST, getString(R.string.comfort_zone_toolbar_title), getString(R.string.comfort_zone_info_title), getString(R.string.nutrition_activity_comfort_zone_info), R.drawable.img_stage_action);
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, comfortZoneFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_GOAL_INFO:
                String area = getResources().getStringArray(R.array.lifestyle_area_titles)[AREA_TYPE];
                // Upper-cases only the first character of the area title, so "nutrition" becomes
                // "Nutrition" in the goal titles.
                area = area.substring(0,1).toUpperCase() + area.substring(1);
                FreeTextFragment goalFragment = FreeTextFragment.newInstance(NEXT_SET_GOAL, getString(R.string.goal_toolbar_title, area), getString(R.string.goal_info_title, area), getString(R.string.goal_info), R.drawable.img_stage_action);
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, goalFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_HABIT_INFO:
                FreeTextFragment habitFragment = FreeTextFragment.newInstance(NEXT_SET_HABIT, getString(R.string.habit_toolbar_title), getString(R.string.habit_info_title), getString(R.string.nutrition_activity_habit_info), R.drawable.img_stage_action);
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, habitFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_COMFORT_ZONE_TEST:
                td.open();
                // This week's comfort-zone answer, if any, is passed to the form by its id; when
                // there is none, -1 is passed instead.
                QuestionnaireAnswerObject CZAnswer = td.getWeeklyComfortZone(String.valueOf(AREA_TYPE));
                // The comfort-zone questionnaire is selected by subtype 20, and cz.getId() is
                // called on the result, so that questionnaire must exist.
                QuestionnaireObject cz = td.getQuestionnaire("subtype=20", null, null, null);
                td.close();
                int idCZ = CZAnswer != null? CZAnswer.getId() : -1;
                // Once the form is done, the flow moves on to the comfort-zone tips.
                QuestionnaireFormFragment qff = QuestionnaireFormFragment.newInstance(NEXT_TIPS_COMFORT_ZONE, cz.getId(), cz, idCZ, true, true, true, true, false);
                getSupportFragmentManager().beginTransaction().add(R.id.lifestyle_action_selector_placeholder, qff).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;

            case NEXT_EFFICACY_TEST:
                td.open();
                QuestionnaireAnswerObject CEAnswerObject = td.getWeeklySelfEfficacy(String.valueOf(AREA_TYPE));
                // The self-efficacy questionnaire is subtype 19; as with the comfort zone, ce must
                // not be null.
                QuestionnaireObject ce = td.getQuestionnaire("subtype=19", null, null, null);
                td.close();
                int idCE = CEAnswerObject != null? CEAnswerObject.getId() : -1;
                // The efficacy form leads to NEXT_EFFICACY_RESULT, which relies on the
                // KEY_SCORE_QUESTIONNAIRE_FORM report having set mEfficacyScore.
                QuestionnaireFormFragment selfEfficacyQuestionnaireForm = QuestionnaireFormFragment.newInstance(NEXT_EFFICACY_RESULT, ce.getId(), ce, idCE, true, true, true, true, false);
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).add(R.id.lifestyle_action_selector_placeholder, selfEfficacyQuestionnaireForm).commit();
                break;

            case NEXT_EFFICACY_RESULT:
                // If no score was reported, the result text is an empty string. Otherwise it is
                // the band title, which is null for scores above 20.
                EfficacyResultFragment resultFragment = EfficacyResultFragment.newInstance(NEXT_PROMPT_COMFORT_ZONE, mEfficacyScore != -1? efficacyResultFromScore(mEfficacyScore) : "");
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, resultFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_SET_GOAL:
                // The goal form leads to the goal reminder, which needs mGoalKey from a KEY_GOAL
                // report.
                SetGoalFragment setGoalFragment = SetGoalFragment.newInstance(AREA_TYPE, NEXT_REMINDER_GOAL, getString(R.string.nutrition_activity_goal_example));
                getSupportFragmentManager().beginTransaction().add(R.id.lifestyle_action_selector_placeholder, setGoalFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;

            case NEXT_SET_HABIT:
                td.open();
                QuestionnaireAnswerObject habitAnswer = td.getWeeklyHabit(String.valueOf(AREA_TYPE));
                td.close();
                int idHabit = habitAnswer != null? habitAnswer.getId() : -1;
                // The existing habit answer id is passed as a string, so it is "-1" when this week
                // has no habit.
                HabitVStepperFragment habitStepperFragment = HabitVStepperFragment.newInstance(AREA_TYPE, NEXT_REMINDER_HABIT, getString(R.string.nutrition_activity_habit_example), String.valueOf(idHabit));
                getSupportFragmentManager().beginTransaction().add(R.id.lifestyle_action_selector_placeholder, habitStepperFragment, BACK_STACK_NAME).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;

            case NEXT_TIPS_EFFICACY:
                break;

            case NEXT_TIPS_COMFORT_ZONE:
                // The three comfort-zone tips lead to the goal prompt.
                ComfortZoneTipsFragment comfortZoneTipsFragment = ComfortZoneTipsFragment.newInstance(NEXT_PROMPT_GOAL, getString(R.string.tip_comfort_zone_title), getString(R.string.tip_comfort_zone_1), getString(R.string.tip_comfort_zone_2), getString(R.string.tip_comfort_zone_3));
                getSupportFragmentManager().beginTransaction().add(R.id.lifestyle_action_selector_placeholder, comfortZoneTipsFragment, BACK_STACK_NAME).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;

            case NEXT_TIPS_HABIT:
                break;

            case NEXT_TIPS_GOAL:
                String[] areaArray = getResources().getStringArray(R.array.lifestyle_area_titles);
                ArrayList<InfoPopupObject> popups = new ArrayList<>();
                // All three popups share the same title (built with the area name), icon, button
                // text and TIP type; only the body text differs.
                popups.add(new InfoPopupObject(getString(R.string.tip_title_extra, areaArray[AREA_TYPE]), getString(R.string.nutrition_activity_tip_1), R.drawable.ic_tip_nutrition, getString(R.string.tip_button_middle_alt), InfoPopupObject.PopupType.TIP));
                popups.add(new InfoPopupObject(getString(R.string.tip_title_extra, areaArray[AREA_TYPE]), getString(R.string.nutrition_activity_tip_2), R.drawable.ic_tip_nutrition, getString(R.string.tip_button_middle_alt), InfoPopupObject.PopupType.TIP));
                popups.add(new InfoPopupObject(getString(R.string.tip_title_extra, areaArray[AREA_TYPE]), getString(R.string.nutrition_activity_tip_3), R.drawable.ic_tip_nutrition, getString(R.string.tip_button_middle_alt), InfoPopupObject.PopupType.TIP));
                // After the tips, the flow continues to the goal summary, which shows mGoal.
                InfoTipFragment infoTipFragment = InfoTipFragment.newInstance(NEXT_GOAL_SUMMARY, popups);
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, infoTipFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;

            case NEXT_PROMPT_COMFORT_ZONE:
                // Each prompt carries two stage codes: NEXT_MAIN and the info stage for the next
                // topic.
                PromptContinueFragment promptComfortZoneFragment = PromptContinueFragment.newInstance(NEXT_MAIN, NEXT_COMFORT_ZONE_INFO, getString(R.string.prompt_comfort_zone_title), "");
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, promptComfortZoneFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_PROMPT_GOAL:
                PromptContinueFragment promptGoalFragment = PromptContinueFragment.newInstance(NEXT_MAIN, NEXT_GOAL_INFO, getString(R.string.prompt_goal_title), "");
                getSupportFragmentManager().beginTransaction().add(R.id.lifestyle_action_selector_placeholder, promptGoalFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;

            case NEXT_PROMPT_HABIT:
                // Unlike the comfort-zone and goal prompts, the habit prompt includes body text.
                PromptContinueFragment promptGoalDoneFragment = PromptContinueFragment.newInstance(NEXT_MAIN, NEXT_HABIT_INFO, getString(R.string.prompt_habit_title), getString(R.string.prompt_habit_body));
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, promptGoalDoneFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_GOAL_SUMMARY:
                // mGoal is null here unless a KEY_GOAL report arrived earlier.
                GoalSummaryFragment summaryFragment = GoalSummaryFragment.newInstance(NEXT_PROMPT_HABIT, mGoal);
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, summaryFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_REMINDER_GOAL:
                // The goal reminder is tied to mGoalKey, which is -1 if no goal was reported, and
                // it continues to the goal tips.
                ReminderFragment goalReminderFragment = ReminderFragment.newInstance(AREA_TYPE, NEXT_TIPS_GOAL , ReminderScheduleObject.CHANNEL_GOAL, mGoalKey);
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, goalReminderFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;

            case NEXT_REMINDER_HABIT:
                // The habit reminder is the last step: it returns to NEXT_MAIN, which clears the
                // back stack again.
                ReminderFragment habitReminderFragment = ReminderFragment.newInstance(AREA_TYPE, NEXT_MAIN , ReminderScheduleObject.CHANNEL_HABIT, mHabitKey);
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, habitReminderFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).addToBackStack(BACK_STACK_NAME).commit();
                break;

            case NEXT_ACTION_PLAN:
                // Every back-stack entry is popped synchronously before leaving the activity.
                while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
                Intent intent = new Intent(this, ActionPlanActivity.class);
                // NEW_TASK together with CLEAR_TASK starts ActionPlanActivity as the root of a new
                // task and clears the existing task, and finish() then ends this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;

            default:
                // Any stage code with no case of its own leaves the same way as NEXT_ACTION_PLAN,
                // except that the back stack is not popped first.
                Intent backToActionPlanIntent = new Intent(this, ActionPlanActivity.class);
                backToActionPlanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(backToActionPlanIntent);
                finish();
        }
    }
}

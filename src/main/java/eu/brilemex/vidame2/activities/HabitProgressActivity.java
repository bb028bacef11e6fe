/*
 * Reuses the goal progress screen for an area's weekly habit. The constructor switches the
 * inherited progressType and actionName before any lifecycle callback runs. The static helpers
 * build the parent's intent and point it at this class. loadWeeklyAction turns the stored habit
 * answer into a GoalObject, which the inherited screen then shows and logs progress against.
 */
package eu.brilemex.vidame2.activities;

import android.content.Context;
import android.content.Intent;

import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.HabitObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;

/**
 * Logs progress on the weekly habit of an area. It is the goal progress screen with progress type
 * 1: the habit answer's id is the local foreign_id and its web id the server one.
 */
public class HabitProgressActivity extends GoalProgressActivity {

    public HabitProgressActivity() {
        // Set in the constructor, so the inherited onCreate already sees type 1 and the HABIT
        // action name. Type 1 is also the type of the habit's progress rows written by
        // HabitVStepperFragment.
        progressType = 1;
        actionName = "HABIT";
    }

    /**
     * @param context context of calling activity/fragment
     * @param area_type area whose weekly habit is shown
     * @param view_type Possible type for view to view UI
     */
    public static void startThisActivity(Context context, int area_type, int view_type) {
        // Starts without a back stack (createBackStack false).
        context.startActivity(createIntent(context, area_type, view_type, false));
    }

    /**
     * Same extras as {@link GoalProgressActivity#createIntent}, aimed at this screen.
     */
    public static Intent createIntent(Context context, int area_type, int view_type, boolean createBackStack) {
        // setClass only changes the target component, so every extra the parent put into the
        // intent stays as it is.
        return GoalProgressActivity.createIntent(context, area_type, view_type, createBackStack)
                .setClass(context, HabitProgressActivity.class);
    }

    /**
     * The weekly habit as a goal: id and hash are the answer's id and web id, the text is the
     * habit (identify_habit, as in the habit chart's title).
     */
    @Override
    protected GoalObject loadWeeklyAction(TempDatabase td, int areaType) {
        // The area number is passed to the database as a string key.
        QuestionnaireAnswerObject answer = td.getWeeklyHabit(String.valueOf(areaType));
        HabitObject habit = HabitObject.createFromDB(answer);
        // When createFromDB yields no habit, the screen gets no goal to show.
        if (habit == null) {
            return null;
        }
        return new GoalObject(habit.getId(), habit.getHash(), areaType, habit.getBadRoutine(), answer.getCreatedAt(), answer.getUpdatedAt());
    }
}

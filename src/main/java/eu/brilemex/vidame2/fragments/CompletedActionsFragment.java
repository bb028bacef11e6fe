package eu.brilemex.vidame2.fragments;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.ActionPlanActivity;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.lists.ActionsArrayAdapter;
import eu.brilemex.vidame2.objects.ActionListGroup;
import eu.brilemex.vidame2.objects.ActionObject;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.ProgressObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;

import java.util.ArrayList;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * This fragment represents the COMPLETED ACTIONS tabbed view in the ACTION PLAN.
 *
 */
public class CompletedActionsFragment extends Fragment {

    /**
     * The list and adapter are created only when the host activity is an ActionPlanActivity.
     * Everything below that touches ActionsAdapter relies on that host.
     */
    public ArrayList<ActionListGroup> InactiveGroupList; //list of completed actions
    public ActionsArrayAdapter ActionsAdapter; //adapter for the completed actions list
    private TempDatabase td;

    public static CompletedActionsFragment newInstance() {
        return new CompletedActionsFragment();
    }

    public CompletedActionsFragment() {
        // Required empty public constructor
    }

    /**
     * The list is filled here, once per fragment creation, so the adapter already holds every
     * completed item before the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting up the fragment components
        if (getActivity() instanceof ActionPlanActivity) {
            InactiveGroupList = new ArrayList<>();
            ActionsAdapter = new ActionsArrayAdapter(getActivity(), InactiveGroupList, (ActionPlanActivity) getActivity());
        }

        // The database helper must exist before PopulateInactiveList runs, because that method
        // opens it straight away.
        td = new TempDatabase(getActivity());
        PopulateInactiveList();
    }

    @Override
    public @Nullable
    View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tab_action_plan, container, false);

        //Setting up the views
        final ExpandableListView lv = view.findViewById(R.id.ListView_actions);
        lv.setAdapter(ActionsAdapter);

        //Expanding all groups
        try {
            // Groups are expanded after the adapter is set, so each area shows its items without a
            // tap. An index error only prints a trace, and the view is still returned.
            for (int i = 0; i < ActionsAdapter.getGroupCount(); i++)
                lv.expandGroup(i);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Adds all completed actions to the list and its groups with indicators of completion
     */
    private void PopulateInactiveList() {
        ArrayList<GoalObject> goals = null; //a list of goals (all of them) for the specific area, empty
        QuestionnaireAnswerObject habit = null; //habit for the week, empty

        ProgressObject[] progress; //the current progress of the element
        ActionObject goalAction; //the goal action list item
        ActionObject habitAction; //the habit action list item
        ActionListGroup group = null; //the group for each action list item

        // One open/close pair covers the reads for all four areas. The adapter is notified once
        // after the loop, not once per item.
        td.open(); //open connections to database for handling actions
        //For all areas, find completed actions and populate the completed group
        for (int areaNumber = 0; areaNumber < 4; areaNumber++) {
            //Goals and Habits
            goals = td.getAllWeeklyGoals(String.valueOf(areaNumber));
            // Area numbers 0 to 3 are passed to the database as strings. Each of them has its own
            // case below, so this loop never reaches the default branch.
            habit = td.getWeeklyHabit(String.valueOf(areaNumber));

            //Group of the area
            switch (areaNumber) {
                case 0:
                    group = new ActionListGroup(areaNumber, getResources().getString(R.string.action_item_nutrition_title));
                    break;
                case 1:
                    group = new ActionListGroup(areaNumber, getResources().getString(R.string.action_item_physical_activity_title));
                    break;
                case 2:
                    group = new ActionListGroup(areaNumber, getResources().getString(R.string.action_item_relationships_title));
                    break;
                case 3:
                    group = new ActionListGroup(areaNumber, getResources().getString(R.string.action_item_health_title));
                    break;
                default:
                    group = null;
                    break;
            }

            //Goal completed
            if (goals != null && !goals.isEmpty()) {
                for (GoalObject goal : goals) {
                    String taskType = String.valueOf(0); //goal type
                    String taskId = String.valueOf(goal.getId()); //goal ID
                    String currentProgressPercentage = "0"; //current progress

                    //Find the current progress percentage
                    progress = td.getProgress(taskId, taskType);
                    // With no progress rows, the percentage stays "0" and the item is left out.
                    ProgressObject progressObject = null;
                    if (progress != null)
                        progressObject = progress[progress.length - 1]; //get the most recent progress object
                    // Completion is tested by comparing the text form of the latest progress
                    // number with "100". Only an exact match adds an item.
                    if (progressObject != null) {
                        currentProgressPercentage = String.valueOf(progressObject.getProgressNumber());
                    }

                    //Creating the goal action list item to add to the group
                    if (currentProgressPercentage.equals("100")) { //the goal is completed
                        //Creating an instance of a list item : action
                        goalAction = new ActionObject(findAreaIcon(areaNumber),
                                getString(R.string.action_item_goal_title_completed),
                                getString(R.string.completed_action_goal_subtitle),
                                findAreaColor(areaNumber));
                        goalAction.setAreaType(areaNumber);
                        // Completed goal items use item type 5 and completed habit items use type
                        // 6, with the area number kept as the area type.
                        goalAction.setItemType(ActionObject.ITEM_GOAL);
                        goalAction.setCompleted(true); //completed

                        // Each completed goal in an area becomes its own item in that area's
                        // group. An area with nothing completed makes no addItem call.
                        ActionsAdapter.addItem(goalAction, group);
                    }
                }
            }

            //Habit completed
            if (habit != null) {
                String taskType = String.valueOf(1); //habit type
                String taskId = String.valueOf(habit.getId()); //habit ID
                String currentProgressPercentage = "0"; //current progress

                //Find the current progress percentage
                progress = td.getProgress(taskId, taskType);
                // This is the same lookup as for goals, but with task type "1" and the single
                // weekly habit instead of a goal list.
                ProgressObject progressObject = null;
                if (progress != null) {
                    progressObject = progress[progress.length - 1];
                }
                if (progressObject != null) {
                    currentProgressPercentage = String.valueOf(progressObject.getProgressNumber());
                }

                //Creating the habit action list item to add to the group
                if (currentProgressPercentage.equals("100")) { //the habit is completed
                    //Creating an instance of a list item : action
                    habitAction = new ActionObject(this.findAreaIcon(areaNumber),
                            getString(R.string.action_item_habit_title_completed),
                            getString(R.string.completed_action_habit_subtitle),
                            this.findAreaColor(areaNumber));
                    habitAction.setAreaType(areaNumber);
                    habitAction.setItemType(ActionObject.ITEM_HABIT);
                    habitAction.setCompleted(true); //completed

                    ActionsAdapter.addItem(habitAction, group);
                }
            }
        }
        td.close();
        ActionsAdapter.notifyDataSetChanged();
    }

    ///////////////////////////////////////////
    //Finding resources based on area number//
    /////////////////////////////////////////

    /**
     * Finds the color resource id for a corresponding lifestyle area
     *
     * @param index area index
     * @return color corresponding to area index
     */
    @Contract(pure = true)
    private @ColorRes
    int findAreaColor(int index) {
        // Indices outside 0 to 3 fall back to the mood colour. The loop above only passes 0 to 3.
        switch (index) {
            case 0:
                return R.color.colorListItemNutrition;
            case 1:
                return R.color.colorListItemPhysicalActivity;
            case 2:
                return R.color.colorListItemRelationships;
            case 3:
                return R.color.colorListItemHealth;
            default:
                return R.color.colorListItemMood;
        }
    }

    /**
     * Finds the drawable resource id for a corresponding lifestyle area
     *
     * @param index area index
     * @return drawable icon corresponding to area index
     */
    private @DrawableRes
    int findAreaIcon(int index) {
        // Indices outside 0 to 3 fall back to ic_nutrition, which differs from the area 0 icon
        // ic_item_nutrition.
        switch (index) {
            case 0:
                return R.drawable.ic_item_nutrition;
            case 1:
                return R.drawable.ic_item_physical_activity;
            case 2:
                return R.drawable.ic_item_relationships;
            case 3:
                return R.drawable.ic_item_health;
            default:
                return R.drawable.ic_nutrition;
        }
    }

}

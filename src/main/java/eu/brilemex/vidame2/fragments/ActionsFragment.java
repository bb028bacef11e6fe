/*
 * Builds the action-plan screen, an expandable list whose groups are filled from a local
 * TempDatabase. onCreate creates the shared group list and adapter (only when hosted by
 * ActionPlanActivity), creates the database helper and fills the list at once. onCreateView then
 * binds that adapter and expands the groups. PopulateActiveList builds a group for each life area
 * 0 to 3 with goal, habit or comfort-zone items, then journal (4), mood (5), mindbell (6) and
 * lesson (7) groups and an optional tutorial item. Database reads are bracketed by open and close
 * calls, and the private helpers map area ids, scores and intensities to strings, colours and
 * icons.
 */
package eu.brilemex.vidame2.fragments;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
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
import eu.brilemex.vidame2.objects.DataToSendObject;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.HabitObject;
import eu.brilemex.vidame2.objects.JournalObject;
import eu.brilemex.vidame2.objects.MoodObject;
import eu.brilemex.vidame2.objects.ProgressObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;
import eu.brilemex.vidame2.objects.ReminderObject;

import java.util.ArrayList;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.Weeks;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ActionsFragment extends Fragment {

    /**
     * Set in onCreateView and null before that, which is why ExpandAllItems checks it first.
     */
    public ExpandableListView mListViewActions;
    /**
     * Host activity, set only when it is an ActionPlanActivity; PopulateActiveList checks it for
     * null before reading its tutorial flag and tutorial item.
     */
    ActionPlanActivity activity;

    /**
     * Created once in onCreate with ActiveGroupList as its data; PopulateActiveList adds items
     * through addItem and notifies it, so the same adapter instance serves each rebuild.
     */
    public ActionsArrayAdapter ActionsAdapter;
    /**
     * Backing group list handed to the adapter; clearing it at the start of PopulateActiveList is
     * what empties the displayed list.
     */
    public ArrayList<ActionListGroup> ActiveGroupList;

    /**
     * Database helper; each block of reads calls open first and close afterwards, so any new query
     * must sit inside such a bracket or add its own.
     */
    TempDatabase td;

    /**
     * Kept public and argument-free because the fragment framework re-creates fragments through
     * this constructor.
     */
    public ActionsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ActionsFragment.
     */
    public static ActionsFragment newInstance() {
        ActionsFragment fragment = new ActionsFragment();
        // An empty bundle, so getArguments returns non-null even though no values are stored.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView, so the list is already filled by the time the adapter is attached
     * to the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter also receives the host cast to ActionPlanActivity as its third argument, so
        // the list and adapter are created only for that host.
        if (getActivity() instanceof ActionPlanActivity) {
            ActiveGroupList = new ArrayList<>();
            ActionsAdapter = new ActionsArrayAdapter(getActivity(), ActiveGroupList, (ActionPlanActivity) getActivity());
            activity = (ActionPlanActivity) getActivity();
        }

        // Created for any host; the connection itself is opened only inside PopulateActiveList.
        td = new TempDatabase(getActivity());

        //Call to create the list of current active Actions
        PopulateActiveList();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tab_action_plan, container, false);
        this.mListViewActions = view.findViewById(R.id.ListView_actions);

        // Expanding right after setting the adapter opens the groups built in onCreate, since
        // PopulateActiveList has already run by then.
        mListViewActions.setAdapter(ActionsAdapter);
        ExpandAllItems();
        return view;
    }

    /**
     * Rebuilds the whole list from the database. It is public and can be run again, because it
     * starts by clearing the groups.
     */
    public void PopulateActiveList() {
        // Clearing and notifying first drops the groups of any previous call, so repeated calls
        // don't stack duplicate groups.
        ActiveGroupList.clear();
        ActionsAdapter.notifyDataSetChanged();

        //Get journal items
        td.open();
        // Read while the database is open; journalItemsToday is later used only for its length,
        // which decides whether the journal group is added.
        String[][] journalItemsToday = td.getJournal();
        // The last logged mood, which may be from an earlier day; isToday decides below which mood
        // item is shown. The mindbell and UrICa reads that follow share this open connection, and
        // the UrICa filter keeps answers to questionnaire 108 created in the last 56 days.
        MoodObject MoodToday = td.getLastMood();

        //Mindbell
        ReminderObject mindbellThisWeek = td.getWeeklyMindbell();

        //UrICa answers of the last 56 days
        String timeLimit = "questionnaire_id == 108 AND created_at >= DATETIME('now', '-56 day')";
        //Get UrICa score
        QuestionnaireAnswerObject urica = td.getQuestionnaireAnswerEvent(timeLimit,null, null, null, null);

        //Loop through the four main categories and select the latest items to show
        for (int areaID = 0; areaID < 4; areaID++) {

            //Get the latest goal item from the DB for these parameters
            GoalObject latestGoal = td.getLastWeeklyGoal(String.valueOf(areaID));

            //Get the latest habit item from the DB for these parameters
            QuestionnaireAnswerObject latestHabit = td.getWeeklyHabit(String.valueOf(areaID));

            //Most recent comfort-zone test
            QuestionnaireAnswerObject comfortCheck = td.getWeeklyComfortZone(String.valueOf(areaID));

            //Self efficasy
            QuestionnaireAnswerObject selfEfficacy = td.getWeeklySelfEfficacy(String.valueOf(areaID));
            // Stays empty when this area has no self-efficacy answer. Otherwise efficacyResult
            // turns the score into a band text and findAreaTitle names the area, both filled into
            // the title resource; e.g. score 14 in area 2 gives the efficacy_score_2 text with the
            // relationships title.
            String selfEfficacyText = "";
            if (selfEfficacy != null) {
                selfEfficacyText = getString(R.string.action_item_self_efficacy_title,
                        efficacyResult(selfEfficacy.getScoreSelfEfficacy()),
                        findAreaTitle(areaID));
            }

            // A fresh group for each pass of the loop; every item added below for this area goes
            // into it.
            ActionListGroup tempGroup = null;
            HabitObject habitObject;
            String comfortTitle = "";
            // The loop gives areaID 0 to 3, so default only handles 3; all four branches run the
            // same goal, habit and fallback steps and differ only in the group title resource.
            switch (areaID) {
                case 0:
                    //Nutrition
                    tempGroup = new ActionListGroup(areaID, getString(R.string.action_item_nutrition_title));

                    // Goal step: progress rows are fetched with type "0" for the goal's id, and
                    // the goal is listed unless its progress is exactly 100.
                    if (latestGoal != null) {
                        //Set up object for number of updates/progress to get
                        ProgressObject[] progLatestObject = td.getProgress(String.valueOf(latestGoal.getId()), String.valueOf(0));

                        // Stays 0 when getProgress returns null or its last entry is null, so a
                        // goal with no progress is shown as 0%.
                        int progressPercentage = 0;
                        if (progLatestObject != null) {
                            // Only the last array entry is read; its progress number is taken as
                            // the current percentage.
                            ProgressObject LatestProgBlock = progLatestObject[progLatestObject.length - 1];

                            if (LatestProgBlock != null) {
                                progressPercentage = LatestProgBlock.getProgressNumber();
                            }
                        }

                        //If progress not 100% show as goal
                        if (progressPercentage != 100) {
                            // Percentage and expiry date are formatted into the title resource,
                            // e.g. progress 40 becomes "40%" followed by the goal's expiry date.
                            String goalTitle = getString(R.string.action_item_goal_title, String.valueOf(progressPercentage) + "%", latestGoal.getExpireDate());

                            //Goal action item
                            ActionObject goalActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    goalTitle,
                                    getString(R.string.action_item_goal_subtitle),
                                    findAreaColor(areaID));
                            goalActionItem.setAreaType(areaID);
                            goalActionItem.setItemType(ActionObject.ITEM_GOAL);
                            ActionsAdapter.addItem(goalActionItem, tempGroup);

                        }
                    }

                    // Habit step: like the goal step, but progress is fetched with type "1" for
                    // the habit answer's id, and the expiry date comes from a HabitObject built
                    // from that answer.
                    if (latestHabit != null) {
                        habitObject = HabitObject.createFromDB(latestHabit);
                        ProgressObject[] progLatestObject = td.getProgress(String.valueOf(latestHabit.getId()), String.valueOf(1));

                        // Null-safe pick of the last progress entry; a null array leaves the
                        // percentage at 0.
                        ProgressObject LatestProgBlock = progLatestObject != null ? progLatestObject[progLatestObject.length - 1] : null;
                        int progressPercentage = 0;
                        if (LatestProgBlock != null) {
                            progressPercentage = LatestProgBlock.getProgressNumber();
                        }

                        //If progress not 100% show as habit
                        if (progressPercentage != 100) {
                            // A habit at 100% is not listed; otherwise e.g. 75 gives "75%" and the
                            // habit's expiration date in the habit title.
                            String habitTitle = getString(R.string.action_item_habit_title, String.valueOf(progressPercentage) + "%", habitObject.getExpirationDate());

                            ActionObject habitActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    habitTitle,
                                    getString(R.string.action_item_habit_subtitle),
                                    findAreaColor(areaID));
                            habitActionItem.setAreaType(areaID);
                            habitActionItem.setItemType(ActionObject.ITEM_HABIT);
                            ActionsAdapter.addItem(habitActionItem, tempGroup);
                        }
                    }

                    // The fallback item appears only when the area has no goal and no habit record
                    // at all, and a comfort-zone or self-efficacy answer exists. A goal or habit
                    // hidden for being at 100% still counts as present, so no fallback is shown
                    // then.
                    if (latestGoal == null && latestHabit == null) {
                        //If there are no completed comfortZone tests, then hide the comfortZone options
                        if (comfortCheck != null || selfEfficacy != null) {
                            // The self-efficacy sentence wins; with only a comfort-zone result the
                            // generic comfort heading is used.
                            if (!selfEfficacyText.isEmpty()) {
                                comfortTitle = selfEfficacyText;
                            } else {
                                comfortTitle = getString(R.string.action_item_comfort_heading);
                            }

                            ActionObject comfortActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    comfortTitle,                           //Action item title
                                    getString(R.string.action_item_goal_not_set_subtitle),
                                    findAreaColor(areaID));
                            comfortActionItem.setAreaType(areaID);
                            comfortActionItem.setItemType(ActionObject.ITEM_SELF_EFFICACY_NO_GOAL);
                            ActionsAdapter.addItem(comfortActionItem, tempGroup);
                        }
                    }
                    break;

                // Physical activity: same steps as case 0 under its own group title.
                case 1:
                    //Physical
                    tempGroup = new ActionListGroup(areaID, getString(R.string.physical_activity));

                    if (latestGoal != null) {
                        //Set up object for number of updates/progress to get
                        ProgressObject[] progLatestObject = td.getProgress(String.valueOf(latestGoal.getId()), String.valueOf(0));

                        int progressPercentage = 0;
                        if (progLatestObject != null) {
                            ProgressObject LatestProgBlock = progLatestObject[progLatestObject.length - 1];

                            if (LatestProgBlock != null) {
                                progressPercentage = LatestProgBlock.getProgressNumber();
                            }
                        }

                        //If progress not 100% show as goal
                        if (progressPercentage != 100) {
                            String goalTitle = getString(R.string.action_item_goal_title, String.valueOf(progressPercentage) + "%", latestGoal.getExpireDate());

                            //Goal action item
                            ActionObject goalActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    goalTitle,
                                    getString(R.string.action_item_goal_subtitle),
                                    findAreaColor(areaID));
                            goalActionItem.setAreaType(areaID);
                            goalActionItem.setItemType(ActionObject.ITEM_GOAL);
                            ActionsAdapter.addItem(goalActionItem, tempGroup);

                        }
                    }

                    if (latestHabit != null) {
                        habitObject = HabitObject.createFromDB(latestHabit);
                        ProgressObject[] progLatestObject = td.getProgress(String.valueOf(latestHabit.getId()), String.valueOf(1));

                        ProgressObject LatestProgBlock = progLatestObject != null ? progLatestObject[progLatestObject.length - 1] : null;

                        int progressPercentage = 0;
                        if (LatestProgBlock != null) {
                            progressPercentage = LatestProgBlock.getProgressNumber();
                        }

                        //If progress not 100% show as habit
                        if (progressPercentage != 100) {
                            String habitTitle = getString(R.string.action_item_habit_title, String.valueOf(progressPercentage) + "%", habitObject.getExpirationDate());

                            ActionObject habitActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    habitTitle,
                                    getString(R.string.action_item_habit_subtitle),
                                    findAreaColor(areaID));
                            habitActionItem.setAreaType(areaID);
                            habitActionItem.setItemType(ActionObject.ITEM_HABIT);
                            ActionsAdapter.addItem(habitActionItem, tempGroup);
                        }
                    }

                    if (latestGoal == null && latestHabit == null) {
                        if (comfortCheck != null || selfEfficacy != null) {
                            if (!selfEfficacyText.isEmpty()) {
                                comfortTitle = selfEfficacyText;
                            } else {
                                comfortTitle = getString(R.string.action_item_comfort_heading);
                            }

                            ActionObject comfortActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    comfortTitle,                           //Action item title
                                    getString(R.string.action_item_goal_not_set_subtitle),
                                    findAreaColor(areaID));
                            comfortActionItem.setAreaType(areaID);
                            comfortActionItem.setItemType(ActionObject.ITEM_SELF_EFFICACY_NO_GOAL);
                            ActionsAdapter.addItem(comfortActionItem, tempGroup);
                        }
                    }
                    break;

                // Relationships: same steps as case 0 under its own group title.
                case 2:
                    //Relations
                    tempGroup = new ActionListGroup(areaID,getString(R.string.relationship));

                    if (latestGoal != null) {
                        //Set up object for number of updates/progress to get
                        ProgressObject[] progLatestObject = td.getProgress(String.valueOf(latestGoal.getId()), String.valueOf(0));

                        int progressPercentage = 0;
                        if (progLatestObject != null) {
                            ProgressObject LatestProgBlock = progLatestObject[progLatestObject.length - 1];

                            if (LatestProgBlock != null) {
                                progressPercentage = LatestProgBlock.getProgressNumber();
                            }
                        }

                        //If progress not 100% show as goal
                        if (progressPercentage != 100) {
                            String goalTitle = getString(R.string.action_item_goal_title, String.valueOf(progressPercentage) + "%", latestGoal.getExpireDate());

                            //Goal action item
                            ActionObject goalActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    goalTitle,
                                    getString(R.string.action_item_goal_subtitle),
                                    findAreaColor(areaID));
                            goalActionItem.setAreaType(areaID);
                            goalActionItem.setItemType(ActionObject.ITEM_GOAL);
                            ActionsAdapter.addItem(goalActionItem, tempGroup);

                        }
                    }

                    if (latestHabit != null) {
                        habitObject = HabitObject.createFromDB(latestHabit);
                        ProgressObject[] progLatestObject = td.getProgress(String.valueOf(latestHabit.getId()), String.valueOf(1));

                        ProgressObject LatestProgBlock = progLatestObject != null ? progLatestObject[progLatestObject.length - 1] : null;

                        int progressPercentage = 0;
                        if (LatestProgBlock != null) {
                            progressPercentage = LatestProgBlock.getProgressNumber();
                        }

                        //If progress not 100% show as habit
                        if (progressPercentage != 100) {
                            String habitTitle = getString(R.string.action_item_habit_title, String.valueOf(progressPercentage) + "%", habitObject.getExpirationDate());

                            ActionObject habitActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    habitTitle,
                                    getString(R.string.action_item_habit_subtitle),
                                    findAreaColor(areaID));
                            habitActionItem.setAreaType(areaID);
                            habitActionItem.setItemType(ActionObject.ITEM_HABIT);
                            ActionsAdapter.addItem(habitActionItem, tempGroup);
                        }
                    }

                    if (latestGoal == null && latestHabit == null) {
                        if (comfortCheck != null || selfEfficacy != null) {
                            if (!selfEfficacyText.isEmpty()) {
                                comfortTitle = selfEfficacyText;
                            } else {
                                comfortTitle = getString(R.string.action_item_comfort_heading);
                            }

                            ActionObject comfortActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    comfortTitle,                           //Action item title
                                    getString(R.string.action_item_goal_not_set_subtitle),
                                    findAreaColor(areaID));
                            comfortActionItem.setAreaType(areaID);
                            comfortActionItem.setItemType(ActionObject.ITEM_SELF_EFFICACY_NO_GOAL);
                            ActionsAdapter.addItem(comfortActionItem, tempGroup);
                        }
                    }
                    break;

                // Reached only with areaID 3, health; same steps as case 0.
                default:
                    //case 3
                    //Health
                    tempGroup = new ActionListGroup(areaID,getString(R.string.health));

                    if (latestGoal != null) {
                        //Set up object for number of updates/progress to get
                        ProgressObject[] progLatestObject = td.getProgress(String.valueOf(latestGoal.getId()), String.valueOf(0));

                        int progressPercentage = 0;
                        if (progLatestObject != null) {
                            ProgressObject LatestProgBlock = progLatestObject[progLatestObject.length - 1];

                            if (LatestProgBlock != null) {
                                progressPercentage = LatestProgBlock.getProgressNumber();
                            }
                        }

                        //If progress not 100% show as goal
                        if (progressPercentage != 100) {
                            String goalTitle = getString(R.string.action_item_goal_title, String.valueOf(progressPercentage) + "%", latestGoal.getExpireDate());

                            //Goal action item
                            ActionObject goalActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    goalTitle,
                                    getString(R.string.action_item_goal_subtitle),
                                    findAreaColor(areaID));
                            goalActionItem.setAreaType(areaID);
                            goalActionItem.setItemType(ActionObject.ITEM_GOAL);
                            ActionsAdapter.addItem(goalActionItem, tempGroup);

                        }
                    }

                    if (latestHabit != null) {
                        habitObject = HabitObject.createFromDB(latestHabit);
                        ProgressObject[] progLatestObject = td.getProgress(String.valueOf(latestHabit.getId()), String.valueOf(1));

                        ProgressObject LatestProgBlock = progLatestObject != null ? progLatestObject[progLatestObject.length - 1] : null;

                        int progressPercentage = 0;
                        if (LatestProgBlock != null) {
                            progressPercentage = LatestProgBlock.getProgressNumber();
                        }

                        //If progress not 100% show as habit
                        if (progressPercentage != 100) {
                            String habitTitle = getString(R.string.action_item_habit_title, String.valueOf(progressPercentage) + "%", habitObject.getExpirationDate());

                            ActionObject habitActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    habitTitle,
                                    getString(R.string.action_item_habit_subtitle),
                                    findAreaColor(areaID));
                            habitActionItem.setAreaType(areaID);
                            habitActionItem.setItemType(ActionObject.ITEM_HABIT);
                            ActionsAdapter.addItem(habitActionItem, tempGroup);
                        }
                    }

                    if (latestGoal == null && latestHabit == null) {
                        if (comfortCheck != null || selfEfficacy != null) {
                            if (!selfEfficacyText.isEmpty()) {
                                comfortTitle = selfEfficacyText;
                            } else {
                                comfortTitle = getString(R.string.action_item_comfort_heading);
                            }

                            ActionObject comfortActionItem = new ActionObject(
                                    findAreaIcon(areaID),
                                    comfortTitle,                           //Action item title
                                    getString(R.string.action_item_goal_not_set_subtitle),
                                    findAreaColor(areaID));
                            comfortActionItem.setAreaType(areaID);
                            comfortActionItem.setItemType(ActionObject.ITEM_SELF_EFFICACY_NO_GOAL);
                            ActionsAdapter.addItem(comfortActionItem, tempGroup);
                        }
                    }
                    break;
            }
        }

        // Closed after the loop; the journal and mindbell blocks below reopen it around their own
        // single queries.
        td.close();

        //Add an Action Item for the journal
        if (journalItemsToday.length > 0) {
            //Get the date of the most recent journal entry
            td.open();
            // Read only when today's journal array has entries; the subtitle shows this entry's
            // creation day, or an empty string if no entry comes back.
            JournalObject latestJournalEntry = td.getLastJournalEntry();
            td.close();

            String dateOfLastJournalItem = "";
            if (latestJournalEntry != null) {
                dateOfLastJournalItem = latestJournalEntry.getDayCreated();
            }

            String journalTitle = getString(R.string.mindful_journal);

            ActionObject journalActionItem = new ActionObject(
                    R.drawable.ic_item_journal,
                    journalTitle,
                    getString(R.string.action_item_journal_subtitle, dateOfLastJournalItem),
                    R.color.colorListItemJournal);
            //Set the type as a journal
            journalActionItem.setItemType(ActionObject.ITEM_JOURNAL);

            // Groups 4 to 7 are the non-area groups, numbered after the four area ids.
            ActionListGroup journalGroup = new ActionListGroup(4,getString(R.string.journal_title));
            ActionsAdapter.addItem(journalActionItem, journalGroup);
        }

        //Add an Action Item for the mood
        if (MoodToday != null) {
            // A mood from today shows its type and intensity; an older one shows the no-mood-today
            // texts. With no mood ever logged, no mood group is added.
            if (MoodToday.isToday()) {

                // Capitalises only the first letter, e.g. "happy" becomes "Happy".
                String moodTitle = MoodToday.getType().substring(0, 1).toUpperCase() + MoodToday.getType().substring(1);
                // The intensity text gets a lower-case first letter so it reads mid-sentence: type
                // "happy" with an intensity text such as "Strong" gives "Happy with strong".
                String moodIntensity = getIntensity(MoodToday.getIntensity());
                moodIntensity = moodIntensity.substring(0, 1).toLowerCase() + moodIntensity.substring(1);

                ActionObject moodActionItem = new ActionObject(
                        R.drawable.ic_item_mood,
                        getString(R.string.feel),
                        moodTitle + " with " + moodIntensity, //Todo, translate
                        R.color.colorListItemMood);
                //Set the type as a mood item
                moodActionItem.setItemType(ActionObject.ITEM_MOOD);

                ActionListGroup moodGroup = new ActionListGroup(5, getString(R.string.mood_title));
                ActionsAdapter.addItem(moodActionItem, moodGroup);
            }
            //If there has been a previous mood log entry, but not for today, show a message that shows there aren't any mood entries for today
            else {
                // Same group id 5 and item type as today's mood, so either variant lands in the
                // mood group.
                ActionObject moodActionItem = new ActionObject(
                        R.drawable.ic_item_mood,
                        getString(R.string.action_item_mood_none_title),
                        getString(R.string.action_item_mood_none_sub),
                        R.color.colorListItemMood);
                //Set the type as a mood item
                moodActionItem.setItemType(ActionObject.ITEM_MOOD);

                ActionListGroup moodGroup = new ActionListGroup(5, getString(R.string.mood_title));
                ActionsAdapter.addItem(moodActionItem, moodGroup);
            }
        }

        //Add mindbell item
        if (mindbellThisWeek != null) {

            //See if this item hasn't been deleted
            //Working on the local database
            td.open();
            // Matches rows returned by getDataToSend whose type is delete_reminder and whose
            // data_id is this mindbell's id.
            String whereClause = "type = \"delete_reminder\" AND data_id = " + mindbellThisWeek.getId();
            ArrayList<DataToSendObject> mindbellDeleteData = td.getDataToSend(whereClause, null, null, null);
            td.close();

            // Don't show the deleted item in the action plan
            if (mindbellDeleteData == null || mindbellDeleteData.isEmpty()) {
                // Listed only when no such delete row exists, covering both a null and an empty
                // result.
                ActionObject mindbellActionItem = new ActionObject(
                        R.drawable.ic_item_mindbell,
                        getString(R.string.action_item_mindbell_title),
                        getString(R.string.action_item_mindbell_subtitle),
                        R.color.colorListItemMindbell);
                //Set the type as a mindbell item
                mindbellActionItem.setItemType(ActionObject.ITEM_MINDBELL);

                ActionListGroup mindbellGroup = new ActionListGroup(6, getString(R.string.action_group_mindbell));
                ActionsAdapter.addItem(mindbellActionItem, mindbellGroup);
            }
        }
        // Lesson step: the UrICa answer's score chooses the stage, and its age in weeks chooses
        // the lesson within that stage.
        if (urica != null) {
            double uricaScore = urica.getScoreUricaTest();

            // created_at is parsed with this pattern and cut to midnight, as is today, so only
            // whole calendar days count toward the week difference.
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:SS");
            DateTime startDate = fmt.parseDateTime(urica.getCreatedAt()).withTimeAtStartOfDay();
            DateTime endDay = DateTime.now().withTimeAtStartOfDay();
            // Whole weeks between the two midnights, e.g. 13 days gives 1.
            Weeks weeks = Weeks.weeksBetween(startDate, endDay);
            int weeksToAdd = weeks.plus(1).getWeeks();

            // weeksToAdd is weeks + 1 and this takes 1 off again, so the index equals the
            // whole-week count: an answer 10 days old gives weeks 1, weeksToAdd 2, stageIndex 1,
            // the second title of the stage's array.
            int stageIndex = weeksToAdd - 1;

            // Returns {stage name, lesson title}, or null, which skips the lesson group.
            String[]  lessonData = getLessonTitle(uricaScore, stageIndex);

            if (lessonData != null) {
                String title = lessonData[1];
                String stage = lessonData[0];

                ActionObject lessonActionItem = new ActionObject(
                        R.drawable.ic_item_learning,
                        getString(R.string.action_item_lesson_heading, title),
                        getString(R.string.action_item_lesson_subheading, stage),
                        R.color.colorListItemLesson);
                //Set the type as a Lesson item
                lessonActionItem.setItemType(ActionObject.ITEM_LESSON);

                ActionListGroup lessonGroup = new ActionListGroup(7, getString(R.string.action_group_lesson));
                ActionsAdapter.addItem(lessonActionItem, lessonGroup);
            }
        }

        //Tutorial
        if (activity != null && activity.isInTutorialMode) {
            // The host's tutorial item goes into a new group with id 0 and the literal title
            // "Nutrition", the same id as the nutrition area group.
            ActionsAdapter.addItem(activity.tutorialObject, new ActionListGroup(0, "Nutrition"));
        }

        // One final notify after all additions, so the adapter redraws with the complete list.
        ActionsAdapter.notifyDataSetChanged();
    }

    /**
     * Expands groups 0 up to the adapter's group count; does nothing until onCreateView has set
     * the list view.
     */
    public void ExpandAllItems() {
        if (mListViewActions != null) {
            // An IndexOutOfBoundsException is only logged, so groups expanded before it stay
            // expanded.
            try {
                for (int i = 0; i < ActionsAdapter.getGroupCount(); i++) {
                    mListViewActions.expandGroup(i);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    //get the lesson from urica score
    @Nullable
    @Contract(pure = true)
    private String[] getLessonTitle(double uricaScore,int stage) {

        // Picks the UrICa stage from the score and returns {stage name, title at index stage}; -1
        // yields null. Bands: up to 9.3 pre-contemplation, above 9.3 to 11.0 contemplation, above
        // 11.0 to 12.6 action, above 12.6 maintenance, so a score of 10.5 gives contemplation.
        if(uricaScore == -1){
            return null;
        }

        if(uricaScore <= 9.3) {
            String[] uricaLessonsPreContemplation = getResources().getStringArray(R.array.urica_stage_titles_pre_contemplation);

            // stage indexes straight into the resource array, so callers must keep it below that
            // array's length.
            return new String[]{getString(R.string.urica_stage_name_pre_contemplation), uricaLessonsPreContemplation[stage]};
        }
        if(uricaScore <= 11.0 && uricaScore > 9.3) {
            String[] uricaLessonsContemplation = getResources().getStringArray(R.array.urica_stage_titles_contemplation);

            return new String[]{getString(R.string.urica_stage_name_contemplation), uricaLessonsContemplation[stage]};
        }

        if(uricaScore <= 12.6 && uricaScore > 11.0) {
            String[] uricaLessonsAction = getResources().getStringArray(R.array.urica_stage_titles_action);

            return new String[]{getString(R.string.urica_stage_name_action), uricaLessonsAction[stage]};
        }

        if(uricaScore > 12.6) {
            String[] uricaLessonsMaintenance = getResources().getStringArray(R.array.urica_stage_titles_maintenance);

            return new String[]{getString(R.string.urica_stage_name_maintenance), uricaLessonsMaintenance[stage]};
        }

        // Reached only when no comparison above holds, as for NaN.
        return null;
    }

    /**
     * Maps area ids 0 to 3 to their title strings; any other id gives an empty string.
     */
    @NonNull
    private String findAreaTitle(int type){
        switch (type) {
            case 0:
                return getString(R.string.action_item_nutrition_title);
            case 1:
                return getString(R.string.action_item_physical_activity_title);
            case 2:
                return getString(R.string.action_item_relationships_title);
            case 3:
                return getString(R.string.action_item_health_title);
        }
        return "";
    }

    /**
     * Bands a summed self-efficacy score: up to 10 gives efficacy_score_1, 11 to 15 gives
     * efficacy_score_2, 16 to 20 gives efficacy_score_3, and above 20 gives null. Negative totals
     * fall in the first band.
     */
    @Nullable
    @Contract(pure = true)
    private String efficacyResult(int total){

        if(total <= 10) {
            return getString(R.string.efficacy_score_1);
        } else if(total <= 15){
            return getString(R.string.efficacy_score_2);
        } else if(total <= 20){
            return getString(R.string.efficacy_score_3);
        }
        return null;
    }

    /**
     * Maps intensity 1 to 5 to its text; any other value gives a single space, which is non-empty,
     * so the caller's first-character substring still works.
     */
    private String getIntensity(int intensity) {
        String moodIntensity;

        if (intensity == 1) {
            moodIntensity = getString(R.string.emotion_intensity_1);
        } else if (intensity == 2) {
            moodIntensity = getString(R.string.emotion_intensity_2);
        } else if (intensity == 3) {
            moodIntensity = getString(R.string.emotion_intensity_3);
        } else if (intensity == 4) {
            moodIntensity = getString(R.string.emotion_intensity_4);
        } else if (intensity == 5) {
            moodIntensity = getString(R.string.emotion_intensity_5);
        } else {
            moodIntensity = " ";
        }

        return moodIntensity;
    }

    /**
     * Colour for area ids 0 to 3; any other id falls back to the mood colour.
     */
    @ColorRes
    @Contract(pure = true)
    private int findAreaColor(int type) {
        switch (type) {
            case 0:
                return R.color.colorListItemNutrition;
            case 1:
                return R.color.colorListItemPhysicalActivity;
            case 2:
                return R.color.colorListItemRelationships;
            case 3:
                return R.color.colorListItemHealth;
            default:
                break;
        }

        return R.color.colorListItemMood;
    }

    /**
     * Icon for area ids 0 to 3; any other id falls back to R.drawable.ic_nutrition, a different
     * drawable from the one used for area 0.
     */
    @DrawableRes
    @Contract(pure = true)
    private int findAreaIcon(int type) {
        switch (type) {
            case 0:
                return R.drawable.ic_item_nutrition;
            case 1:
                return R.drawable.ic_item_physical_activity;
            case 2:
                return R.drawable.ic_item_relationships;
            case 3:
                return R.drawable.ic_item_health;
            default:
                break;
        }

        return R.drawable.ic_nutrition;
    }
}

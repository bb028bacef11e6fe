/*
 * Feeds an expandable list of action-plan groups and their action rows, and carries out what a tap
 * or a popup-menu choice on a row does. The groups live in the list passed to the constructor, and
 * addItem, removeItem and removeGroup edit that list in place. A tap on a row plays a short pop
 * animation and then opens the screen for the row's type. The more-menu on goal and habit rows
 * that are not completed can mark the row completed or open its progress screen. Marking a row
 * completed writes a 100 percent progress row to TempDatabase, clears the matching reminder, and
 * sends or queues the progress record for upload. After a 500 ms slide-out it tells the listener
 * and drops the row.
 */
package eu.brilemex.vidame2.lists;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.ActionPlanActivity;
import eu.brilemex.vidame2.activities.GoalProgressActivity;
import eu.brilemex.vidame2.activities.HabitProgressActivity;
import eu.brilemex.vidame2.activities.HealthActivity;
import eu.brilemex.vidame2.activities.JournalActivity;
import eu.brilemex.vidame2.activities.LessonsActivity;
import eu.brilemex.vidame2.activities.MindbellEditActivity;
import eu.brilemex.vidame2.activities.MoodActivity;
import eu.brilemex.vidame2.activities.NutritionActivity;
import eu.brilemex.vidame2.activities.PhysicalActivity;
import eu.brilemex.vidame2.activities.ProgressChartActivity;
import eu.brilemex.vidame2.activities.RelationshipActivity;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.listeners.OnActionPlanItemListener;
import eu.brilemex.vidame2.objects.ActionListGroup;
import eu.brilemex.vidame2.objects.ActionObject;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.objects.ReminderScheduleObject;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;

import java.util.ArrayList;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group ids are area ids and child ids are positions within their group; the constructor accepts
 * only an ActionPlanActivity as context.
 */
public class ActionsArrayAdapter extends BaseExpandableListAdapter {

    /**
     * Must be an ActionPlanActivity; used to inflate rows, load animations and strings, and start
     * activities.
     */
    private final Context context;
    private final OnActionPlanItemListener mListener;
    /**
     * In this class the database is opened and closed around each single query, insert or delete,
     * never left open between calls.
     */
    private final TempDatabase td;
    private final SessionManager session;
    private final DatesFunctions dates;
    /**
     * Shared sender for add_progress uploads; its target is set again before each use in
     * handleMenu.
     */
    private final SendOnline so;
    /**
     * Reused for every completion: each completion overwrites the same keys with put, so rootJSON
     * always holds one record under key "0" with nprogress "1".
     */
    private final JSONObject rootJSON;
    private final JSONObject dataJSON;
    /**
     * Backing data for every group and child position; the initial empty list is replaced by the
     * constructor's list.
     */
    private ArrayList<ActionListGroup> groups = new ArrayList<>();
    private final FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used to start MindbellEditActivity for a result, so that the result reaches the activity.
     */
    private ActionPlanActivity mActivity;

    /**
     * Set by getChildView to the layout and more-icon of the most recently bound goal or tutorial
     * row, so they follow whichever such row was rendered last; they stay null until one is bound.
     */
    public View tutorialView = null;
    public View menuView = null;

    //-----------------------------------CONSTRUCTOR-----------------------------------------------

    public ActionsArrayAdapter(Context context, ArrayList<ActionListGroup> groups, OnActionPlanItemListener listener) {
        super();
        this.context = context;
        // The caller's list is kept by reference, so edits made through this adapter and edits
        // made by the caller affect the same list.
        this.groups = groups;
        this.mListener = listener;
        this.td = new TempDatabase(context);
        this.session = new SessionManager(context);
        this.dates = new DatesFunctions(context);
        // The sender shares this adapter's database, session and date helpers.
        this.so = new SendOnline(context, td,session,dates);
        this.rootJSON = new JSONObject();
        this.dataJSON = new JSONObject();
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The check runs after all fields are built; any other context throws a RuntimeException,
        // so the adapter can't be created outside ActionPlanActivity.
        if(context instanceof ActionPlanActivity)
            mActivity = (ActionPlanActivity) context;
        else
            throw new RuntimeException(context.toString() + " must be an instance of ActionPlanActivity");
    }

    //-----------------------------------PUBLIC----------------------------------------------------

    public void addItem(ActionObject item, ActionListGroup group) {
        // Groups are matched with equals, so when an equal group is already stored, the item goes
        // into the stored group and not into the passed instance.
        if (!groups.contains(group))
            groups.add(group);
        int index = groups.indexOf(group);
        // The stored group's child list is fetched, extended and set back on that same group.
        ArrayList<ActionObject> items = groups.get(index).getChildList();
        items.add(item);
        groups.get(index).setChildList(items);
    }

    public void removeItem(ActionObject item, ActionListGroup group) {
        // A group that isn't in the list is ignored and nothing changes.
        if(groups.contains(group)) {
            int index = groups.indexOf(group);
            ArrayList<ActionObject> items = groups.get(index).getChildList();
            // ArrayList.remove(Object) drops only the first equal item and leaves the list
            // unchanged if there is none.
            items.remove(item);
            groups.get(index).setChildList(items);
            // A group left with no children is removed, so no empty header remains.
            if(items.isEmpty())
                groups.remove(group);
        }
    }

    public void removeGroup(int areaId) {
        // Probe group holding only the area id; the lookup depends on ActionListGroup.equals
        // treating groups with the same area id as equal, whatever their names.
        ActionListGroup group = new ActionListGroup(areaId, "");
        if (groups.contains(group)) {
            int index = groups.indexOf(group);
            ArrayList<ActionObject> items = new ArrayList<>();
            // The stored group's children are cleared before the group is dropped.
            groups.get(index).setChildList(items);
            groups.remove(group);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No bounds check; an invalid position throws IndexOutOfBoundsException from
        // ArrayList.get.
        return groups.get(groupPosition).getChildList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the group's area id and not its position; for example, a group for area 2 has
        // id 2 wherever it sits in the list.
        return groups.get(groupPosition).getAreaId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the third row of every group has id 2.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ActionListGroup GROUP = (ActionListGroup) getGroup(groupPosition);
        // A recycled view is reused, and a new one is inflated only when none is supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without an inflater service no header can be built, and null is returned.
            if (inflater == null)
                return null;
            convertView = inflater.inflate(R.layout.group_item_actions, parent, false);
        }
        TextView textView_heading = convertView.findViewById(R.id.textView_group_item);
        textView_heading.setText(GROUP.getName());
        return convertView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ActionObject ITEM = (ActionObject) getChild(groupPosition, childPosition);
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(layoutInflater != null)
                convertView = layoutInflater.inflate(R.layout.list_item_action, parent, false);
            else
                return null;
        }
        // The views are looked up on every bind because recycled rows carry no holder.
        TextView textview_heading = convertView.findViewById(R.id.textView_list_item_action_heading);
        TextView textview_subheading = convertView.findViewById(R.id.textView_list_item_action_subheading);
        ImageView imageView_more = convertView.findViewById(R.id.imageView_list_item_action_more);
        ImageView imageView_icon = convertView.findViewById(R.id.imageView_list_item_action_icon);
        ConstraintLayout layout = convertView.findViewById(R.id.layout_list_item_action);

        // All display values come from the ActionObject: background, heading, subheading and icon
        // resource.
        layout.setBackgroundResource(ITEM.getBackgroundColor());
        textview_heading.setText(ITEM.getHeading());
        textview_subheading.setText(ITEM.getSubHeading());
        imageView_icon.setImageResource(ITEM.getIconResource());

        // The click listener is set again on each bind, so a recycled row acts on the item it now
        // shows.
        layout.setOnClickListener(view -> handleItemClick(view, ITEM));

        // CHECK IF ITEM NEED EXTRA VIEWS (goals and habits):
        if(ITEM.getItemType() == ActionObject.ITEM_GOAL || ITEM.getItemType() == ActionObject.ITEM_HABIT) {
            // Completed goals and habits get no more-icon, so their menu can't be opened from this
            // bind.
            if(ITEM.isCompleted())
                imageView_more.setVisibility(View.GONE);
            else {
                imageView_more.setVisibility(View.VISIBLE);
                // The menu is built afresh on each tap of the more-icon.
                imageView_more.setOnClickListener(view -> {

                    PopupMenu menu = new PopupMenu(context, view);
                    menu.inflate(R.menu.action_item_more_menu);

                    // Completion is checked again when the icon is tapped; if the item was
                    // completed after binding, the completed and view entries are removed.
                    if(ITEM.isCompleted()) {
                        Menu menuItems = menu.getMenu();
                        menuItems.removeItem(R.id.menu_item_completed);
                        menuItems.removeItem(R.id.menu_item_view);
                    }

                    // The group position and the row layout are passed so that handleMenu can find
                    // the group and animate the row.
                    menu.setOnMenuItemClickListener(item -> handleMenu(item, ITEM, groupPosition, layout));
                    menu.show();
                });
            }
        }
        else
            imageView_more.setVisibility(View.GONE);

        // views highlighted by the tutorial
        if(ITEM.getItemType() == ActionObject.ITEM_GOAL || ITEM.getItemType() == ActionObject.ITEM_TUTORIAL) {
            // Only goal and tutorial rows are recorded, and each later bind of such a row replaces
            // the earlier one.
            tutorialView = layout;
            menuView = imageView_more;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Method for handling the view events.
     * Animates the clicked item and opens the screen matching its item type.
     */
    private void handleItemClick(@NotNull View view, ActionObject action) {
        // The field is cast again here only to read the tutorial flag.
        ActionPlanActivity context;
        if(this.context instanceof ActionPlanActivity)
            context = (ActionPlanActivity) this.context;
        else
            context = null;
        // In tutorial mode a tap is ignored completely, with no animation and no navigation.
        if(context != null && context.isInTutorialMode)
            return;

        Animation pop = AnimationUtils.loadAnimation(this.context, R.anim.list_item_pop);
        // The pop lasts 80 ms, and the next screen opens only in onAnimationEnd, after the pop has
        // finished.
        pop.setDuration(80);
        view.startAnimation(pop);
        pop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Item types not listed here play the animation and do nothing else.
                switch (action.getItemType()) {
                    case ActionObject.ITEM_SELF_EFFICACY_NO_GOAL: {
                        // findActivity maps areas 0 to 3 to the four area screens and gives null
                        // for any other area.
                        Intent intent = new Intent(ActionsArrayAdapter.this.context, findActivity(action.getAreaType()));
                        ActionsArrayAdapter.this.context.startActivity(intent);
                        break;
                    }
                    case ActionObject.ITEM_MOOD: {
                        Intent intent = new Intent(ActionsArrayAdapter.this.context, MoodActivity.class);
                        ActionsArrayAdapter.this.context.startActivity(intent);
                        break;
                    }
                    case ActionObject.ITEM_COMFORT_ZONE:{
                        Intent intent = new Intent(ActionsArrayAdapter.this.context, findActivity(action.getAreaType()));
                        ActionsArrayAdapter.this.context.startActivity(intent);
                        break;
                    }
                    case ActionObject.ITEM_SELF_EFFICACY:{
                        Intent intent = new Intent(ActionsArrayAdapter.this.context, findActivity(action.getAreaType()));
                        ActionsArrayAdapter.this.context.startActivity(intent);
                        break;
                    }
                    case ActionObject.ITEM_JOURNAL:{
                        Intent intent = new Intent(ActionsArrayAdapter.this.context, JournalActivity.class);
                        ActionsArrayAdapter.this.context.startActivity(intent);
                        break;
                    }
                    case ActionObject.ITEM_GOAL: { // goal
                        // A completed goal opens the progress chart for its area with chart type
                        // 0; habits below use 1, the same numbers written as progress type in
                        // handleMenu.
                        if (action.isCompleted())
                            ProgressChartActivity.ChartByArea(ActionsArrayAdapter.this.context, 0, action.getAreaType());
                        else {
                            Intent intent = new Intent(ActionsArrayAdapter.this.context, findActivity(action.getAreaType()));
                            ActionsArrayAdapter.this.context.startActivity(intent);
                        }
                        break;
                    }
                    case ActionObject.ITEM_HABIT: { // habit
                        if (action.isCompleted())
                            ProgressChartActivity.ChartByArea(ActionsArrayAdapter.this.context, 1, action.getAreaType());
                        else {
                            // A habit that is not completed opens its area screen, the same as a
                            // goal.
                            Intent intent = new Intent(ActionsArrayAdapter.this.context, findActivity(action.getAreaType()));
                            ActionsArrayAdapter.this.context.startActivity(intent);
                        }
                        break;
                    }
                    case ActionObject.ITEM_LESSON: {
                        Intent intent = new Intent(ActionsArrayAdapter.this.context, LessonsActivity.class);
                        ActionsArrayAdapter.this.context.startActivity(intent);
                        break;
                    }
                    case ActionObject.ITEM_MINDBELL:
                        // Started through mActivity with request code REQUEST_MINDBELL, so the
                        // result comes back to ActionPlanActivity.onActivityResult.
                        mActivity.startActivityForResult(new Intent(ActionsArrayAdapter.this.context, MindbellEditActivity.class), ActionPlanActivity.REQUEST_MINDBELL);
                        break;
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Handle the popup menu selections
     */
    private boolean handleMenu(@NotNull MenuItem item, ActionObject action, int groupPosition, View view) {
        // Loaded before the switch; the goal branch loads a fresh one before it plays.
        Animation slideOut = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
        switch(item.getItemId()) {
            case R.id.menu_item_completed: {
                switch (action.getItemType()) {
                    case ActionObject.ITEM_HABIT: { // habit
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "HABIT");
                        mFirebaseAnalytics.logEvent("HABIT_COMPLETED", bundle);
                        // Stays -1 when no weekly habit is found; in that case nothing is inserted
                        // or sent.
                        long progress_id = -1;
                        td.open();
                        // Weekly habit for the item's area. If it is null, no progress row,
                        // reminder change or upload happens, but the row is still animated away
                        // and reported below.
                        QuestionnaireAnswerObject questionnaireAnswerObject = td.getWeeklyHabit(String.valueOf(action.getAreaType()));
                        td.close();
                        if (questionnaireAnswerObject != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("foreign_id", questionnaireAnswerObject.getId());
                            // Progress type 1 marks a habit (goal rows use 0); the hash is set to
                            // -1 and the progress to 100.
                            cv.put("type", 1);
                            cv.put("hash", -1);
                            cv.put("progress_number", 100);
                            cv.put("description", context.getString(R.string.progress_completed_description));
                            td.open();
                            // The new row id ties the later upload or queued entry to this
                            // progress row.
                            progress_id = td.insertTableData("progress", cv, null);
                            td.close();

                            // Reminder cleanup and upload happen only when the habit has a web id.
                            if (questionnaireAnswerObject.getWebId() != null) {
                                td.open();
                                ReminderObject reminder = td.getReminder(String.valueOf(questionnaireAnswerObject.getId()), ReminderScheduleObject.CHANNEL_HABIT);
                                td.close();
                                if (reminder != null) {
                                    // A reminder with a hash is deleted on the server through a
                                    // separate sender. A reminder without one has its pending
                                    // add_reminder queue entry and its local row deleted instead.
                                    if(reminder.getHash() != null && !reminder.getHash().isEmpty()) {
                                        SendOnline soReminder = new SendOnline(context, td, session, dates);
                                        soReminder.setWhereTo("delete_reminder", "https://beta.backend.example/api/reminder/");
                                        soReminder.deleteData("delete_reminder", reminder.getId());
                                    }
                                    else {
                                        td.open();
                                        td.deleteTableData("DataToSend", "type = \"add_reminder\" AND data_id = " + reminder.getId());
                                        td.deleteTableData("reminder", "id = " + reminder.getId());
                                        td.close();
                                    }
                                }
                                // Target is set here because the shared sender may point
                                // elsewhere.
                                so.setWhereTo("add_progress", "https://beta.backend.example/api/progress");
                                try {
                                    dataJSON.put("uhash", session.getSelectedPatientHash());
                                    dataJSON.put("type", 1);
                                    dataJSON.put("foreign_id", questionnaireAnswerObject.getWebId());
                                    dataJSON.put("percentage", 100);
                                    dataJSON.put("description", context.getString(R.string.progress_completed_description));
                                    // Timestamp in UTC, in yyyy-MM-dd HH:mm:ss form.
                                    dataJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));
                                    // The envelope gives a count of one record, stored under key
                                    // "0".
                                    rootJSON.put("nprogress", "1");
                                    rootJSON.put("0", dataJSON);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // A web id that is empty or "-1" causes the record to be queued in
                                // DataToSend; any other value causes it to be posted at once with
                                // saveData.
                                if (questionnaireAnswerObject.getWebId() == null || questionnaireAnswerObject.getWebId().isEmpty() || questionnaireAnswerObject.getWebId().equals("-1"))
                                    addDataToSend(rootJSON.toString(), (int) progress_id);
                                else
                                    so.saveData("add_progress", rootJSON.toString(), (int) progress_id);
                            }
                        }

                        // The 500 ms length is also used as the delay before the list is changed.
                        slideOut.setDuration(500);
                        view.startAnimation(slideOut);
                        // The group is taken now: by the time the delay ends, another completion
                        // may have dropped an earlier group and moved the positions.
                        final ActionListGroup group = groups.get(groupPosition);
                        // After the slide-out, the listener is told first; then the item leaves
                        // its stored group and the list is refreshed, and an emptied group
                        // disappears with it.
                        new Handler().postDelayed(() -> {
                            mListener.OnActionItemCompleted(OnActionPlanItemListener.CALLER_ACTIVE_LIST, action, group);
                            removeItem(action, group);
                            notifyDataSetChanged();
                        }, slideOut.getDuration());
                        break;
                    }
                    case ActionObject.ITEM_GOAL: { // goal
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "GOAL");
                        mFirebaseAnalytics.logEvent("GOAL_COMPLETED", bundle);

                        long progress_id = -1;
                        td.open();
                        // Latest weekly goal for the area. If it is null, this branch skips all
                        // database and network work but still removes the row.
                        GoalObject goal = td.getLastWeeklyGoal(String.valueOf(action.getAreaType()));
                        td.close();
                        if (goal != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("foreign_id", goal.getId());
                            // Type 0 marks a goal progress row, matching chart type 0 in
                            // handleItemClick.
                            cv.put("type", 0);
                            cv.put("hash", -1);
                            cv.put("progress_number", 100);
                            cv.put("description", context.getString(R.string.progress_completed_description));
                            td.open();
                            progress_id = td.insertTableData("progress", cv, null);
                            td.close();

                            // For goals the hash plays the part of the web id: it gates reminder
                            // cleanup and upload, and it is sent as foreign_id.
                            if (goal.getHash() != null) {
                                td.open();
                                ReminderObject reminder = td.getReminder(String.valueOf(goal.getId()), ReminderScheduleObject.CHANNEL_GOAL);
                                td.close();
                                if (reminder != null) {
                                    if(reminder.getHash() != null && !reminder.getHash().isEmpty()) {
                                        SendOnline soReminder = new SendOnline(context, td, session, dates);
                                        soReminder.setWhereTo("delete_reminder", "https://beta.backend.example/api/reminder/");
                                        soReminder.deleteData("delete_reminder", reminder.getId());
                                    }
                                    else {
                                        td.open();
                                        td.deleteTableData("DataToSend", "type = \"add_reminder\" AND data_id = " + reminder.getId());
                                        td.deleteTableData("reminder", "id = " + reminder.getId());
                                        td.close();
                                    }
                                }

                                so.setWhereTo("add_progress", "https://beta.backend.example/api/progress");
                                try {
                                    dataJSON.put("uhash", session.getSelectedPatientHash());
                                    dataJSON.put("type", 0);
                                    dataJSON.put("foreign_id", goal.getHash());
                                    dataJSON.put("percentage", 100);
                                    dataJSON.put("description", context.getString(R.string.progress_completed_description));
                                    dataJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));
                                    rootJSON.put("nprogress", "1");
                                    rootJSON.put("0", dataJSON);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (goal.getHash() == null || goal.getHash().isEmpty() || goal.getHash().equals("-1"))
                                    addDataToSend(rootJSON.toString(), (int) progress_id);
                                else
                                    so.saveData("add_progress", rootJSON.toString(), (int) progress_id);


                            }
                        }

                        // A fresh animation object is loaded for this row before it is started.
                        slideOut = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
                        slideOut.setDuration(500);
                        view.startAnimation(slideOut);
                        final ActionListGroup group = groups.get(groupPosition);
                        new Handler().postDelayed(() -> {
                            mListener.OnActionItemCompleted(OnActionPlanItemListener.CALLER_ACTIVE_LIST, action, group);
                            removeItem(action, group);
                            notifyDataSetChanged();
                        }, slideOut.getDuration());
                        break;
                    }
                }
                // Returns true even for item types that have no completion branch.
                return true;
            }
            // Opens the progress screen of the item's area; both types pass
            // GoalProgressActivity.VIEW_TYPE_PROGRESS.
            case R.id.menu_item_view: {
                switch (action.getItemType()) {
                    case ActionObject.ITEM_HABIT:
                        HabitProgressActivity.startThisActivity(context, action.getAreaType(), GoalProgressActivity.VIEW_TYPE_PROGRESS);
                        break;
                    case ActionObject.ITEM_GOAL:
                        GoalProgressActivity.startThisActivity(context, action.getAreaType(), GoalProgressActivity.VIEW_TYPE_PROGRESS);
                        break;
                }
                return true;
            }
            // Unknown menu ids are reported as not handled.
            default: return false;
        }
    }

    /**
     * Queues a pending upload in DataToSend, typed add_progress with action_type 1, data_id
     * pointing to the progress row, and the JSON text as data; handleMenu uses it when the habit
     * or goal has no usable web id or hash.
     */
    private void addDataToSend(String data, long progress_id) {
        ContentValues cv = new ContentValues();
        cv.put("type", "add_progress");
        cv.put("action_type", 1);
        cv.put("data_id", progress_id);
        cv.put("data", data);
        td.open();
        td.insertTableData("DataToSend", cv, null);
        td.close();
    }

    /**
     * Finds the activity matching the given area type
     * @param areaType - area type
     * @return - the activity class for the areaType, or null if there is none
     */
    @Nullable
    @Contract(pure = true)
    private Class findActivity(int areaType) {
        // For example, area 2 gives RelationshipActivity; any area outside 0 to 3 falls through to
        // null.
        switch (areaType) {
            case 0:
                return NutritionActivity.class;
            case 1:
                return PhysicalActivity.class;
            case 2:
                return RelationshipActivity.class;
            case 3:
                return HealthActivity.class;
        }
        return null;
    }

}

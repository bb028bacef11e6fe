/*
 * Shows the latest weekly goal of one area with its expiry and reminder schedule, and in progress
 * mode lets the user record a new percentage and comment for it. onCreate reads the intent extras,
 * loads the goal through the overridable loadWeeklyAction, then loads its reminder and progress
 * rows; if the goal or progress is missing, it leaves for ActionPlanActivity without inflating a
 * layout. checkUI then shows or hides the input controls for the view type. onClick stores the new
 * progress locally, either sends it through SendOnline or queues it in DataToSend, and returns to
 * the action plan in a cleared task. Subclasses can change progressType, actionName and
 * loadWeeklyAction.
 */
package eu.brilemex.vidame2.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.warkiz.widget.IndicatorSeekBar;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.ProgressObject;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.Logger;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class GoalProgressActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Values for viewType: checkUI shows the input controls for 0, hides them for 1, and leaves
     * the inflated layout as it is for any other value.
     */
    public final static int VIEW_TYPE_PROGRESS = 0;
    private final static int VIEW_TYPE_SUMMARY = 1;
    /**
     * Extra keys written by startThisActivity and createIntent and read back in RetrieveArguments.
     */
    private static final String ARG_VIEW_TYPE = "progress_view_type";
    private static final String ARG_AREA_TYPE = "progress_area_type";
    private static final String ARG_CREATE_BACKSTACK = "progress_create_backstack";

    /**
     * Both stay 0 when the intent has no extras, which means area 0 in progress mode.
     */
    private int areaType;
    private int viewType;//UI
    /**
     * Only createIntent can set this; when true, onBackPressed relaunches ActionPlanActivity.
     */
    private boolean createBackStack = false;
    private IndicatorSeekBar seekBarProgress;//UI
    private EditText mEditTextProgress;//UI

    private Button btnNext;//UI

    /**
     * Both are created empty in onCreate and filled in onClick; rootJSON holds the count
     * "nprogress" and the single entry under key "0".
     */
    private JSONObject rootJSON;//DATA
    private JSONObject dataJSON;//DATA
    private GoalObject goal = null;//GOAL
    /**
     * The last element of the progress array; its creation time drives the same-day dialog and its
     * number preselects the seek bar.
     */
    private ProgressObject lastProgress = null;//PROGRESS
    private TempDatabase td;//DATABASE
    private SendOnline so;
    private DatesFunctions dates;//DATES

    private SessionManager session;
    private FirebaseAnalytics mFirebaseAnalytics;//FIREBASE

    // Progress type read and written here (0 goal, 1 habit; the reminder type is the same
    // number) and its analytics name. HabitProgressActivity sets the habit values.
    protected int progressType = 0;
    protected String actionName = "GOAL";

    @Retention(RetentionPolicy.SOURCE)
    @interface ViewType {

    }

    /**
     * @param context context of calling activity/fragment
     * @param area_type area whose last weekly goal is shown
     * @param view_type Possible type for view to view UI
     */
    public static void startThisActivity(Context context, int area_type, @ViewType int view_type) {
        // ARG_CREATE_BACKSTACK is not set here, so createBackStack keeps its false default.
        Intent intent = new Intent(context,GoalProgressActivity.class);
        intent.putExtra(ARG_AREA_TYPE,area_type);
        intent.putExtra(ARG_VIEW_TYPE,view_type);
        context.startActivity(intent);
    }

    /**
     *
     * @param context context of calling activity/fragment
     * @param area_type area whose last weekly goal is shown
     * @param view_type Possible type for view to view UI
     *                  @param createBackStack if backstack has nothing on it,put the added activity if true when user hits back
     */
    public static Intent createIntent(Context context, int area_type, @ViewType int view_type,boolean createBackStack){
        // Returns the intent instead of starting it, so the caller chooses how to launch it.
        Intent intent = new Intent(context,GoalProgressActivity.class);
        intent.putExtra(ARG_CREATE_BACKSTACK,createBackStack);
        intent.putExtra(ARG_AREA_TYPE,area_type);
        intent.putExtra(ARG_VIEW_TYPE,view_type);
        return intent;
    }

    /**
     * Load the last weekly goal with its reminder and progress and fill in the UI.
     * @param savedInstanceState default argument for onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView goalExpiration;
        TextView reminderBody;
        TextView goalBody;
        FloatingActionButton floatingFab;
        if (getIntent() != null) {
            RetrieveArguments();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        td = new TempDatabase(this);
        session = new SessionManager(this);
        dates = new DatesFunctions(this);
        // SendOnline receives the same database helper, session and dates objects that this
        // activity uses.
        so = new SendOnline(this, td, session, dates);
        rootJSON = new JSONObject();
        dataJSON = new JSONObject();
        // The database stays open for the goal, reminder and progress reads; each early-exit path
        // closes it before leaving.
        td.open();
        goal = loadWeeklyAction(td, areaType);
        // Returning before setContentView means no views exist, so nothing later in onCreate runs.
        if(goal == null){
            td.close();
            ReturnToActionPlan();
            return;
        }
        // Both lookups use the goal id as a string; a null reminder is handled below, but a null
        // progress array aborts.
        ReminderObject reminder = td.getReminder(String.valueOf(goal.getId()),progressType);
        ProgressObject[] progress = td.getProgress(String.valueOf(goal.getId()),String.valueOf(progressType));
        if(progress == null) {
            td.close();
            ReturnToActionPlan();
            return;
        }
        td.close();
        // For an empty array the index is -1, and the resulting ArrayIndexOutOfBoundsException is
        // a subclass of the caught type, so the user is sent back to the action plan.
        try {
            lastProgress = progress[progress.length - 1];
        }catch (IndexOutOfBoundsException e){
            Logger.getLogger().e(e.getMessage());
            ReturnToActionPlan();
            return;
        }

        // The layout is inflated only after lastProgress is known, because checkUI reads it.
        setContentView(R.layout.activity_goal_progress);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.goal_progress_title);
        }

        // This must run after setContentView, since it looks up views, and after the title is set,
        // since summary mode replaces that title.
        checkUI();

        goalBody = findViewById(R.id.textView_progress_goal_body);
        reminderBody = findViewById(R.id.textView_progress_reminder_body);
        goalExpiration = findViewById(R.id.textView_progress_goal_expiration);
        floatingFab = findViewById(R.id.FabChartGoal);
        // The chart is opened for this goal's id and the current progressType; goal is non-null by
        // this point.
        floatingFab.setOnClickListener(v -> ProgressChartActivity.ChartById(this,progressType,goal.getId()));
        goalBody.setText(goal.getText());
        goalExpiration.setText(getString(R.string.goal_summary_expiration,goal.getExpiresDateTime()));
        // Worked example: days "monday,friday" with hour "9:5" gives "Monday,Friday, " followed by
        // the separator and "9:05", keeping the trailing comma. An empty days string gives no day
        // names, only the separator and time.
        if(reminder != null){
            String daysFromServerData = reminder.getDays();
            String whatTimeFromServer = reminder.getHour();
            StringBuilder formatForDays = new StringBuilder();
            String[] daysArray = new String[0];
            if(!daysFromServerData.isEmpty()){
                daysArray = daysFromServerData.split(",");
            }
            // Exactly seven comma-separated entries are shown as the every-day text; the entries
            // themselves are not compared.
            if(daysArray.length ==  7){
                formatForDays.append(getString(R.string.summary_every_day));
            }else{
                for (String aDaysArray : daysArray) {
                    formatForDays.append(aDaysArray.substring(0, 1).toUpperCase());
                    formatForDays.append(aDaysArray.substring(1));
                    formatForDays.append(",");
                }
            }
            // Only the minutes are padded and anything after them is dropped: "09:05:00" becomes
            // "09:05", "9:5" becomes "9:05" and "10:30" is unchanged.
            if(!whatTimeFromServer.isEmpty()){
                if(whatTimeFromServer.contains(":")){
                    String[]arr = whatTimeFromServer.split(":");
                    // Pad single-digit minutes with a leading zero
                    if(arr[1].length() == 1){
                        arr[1] = "0" + arr[1];
                    }
                    whatTimeFromServer = arr[0] + ":" + arr[1];
                }
            }
            // The separator and time are appended even when the hour string is empty.
            formatForDays.append(" ").append(getString(R.string.time_separator)).append(" ").append(whatTimeFromServer);
            reminderBody.setText(formatForDays.toString());
        }else{
            reminderBody.setText(R.string.goal_no_reminder);
        }
    }

    /**
     * The weekly action of the area whose progress is logged, or null when there is none.
     */
    protected GoalObject loadWeeklyAction(TempDatabase td, int areaType) {
        // Override point for subclasses; a null result makes onCreate return to the action plan.
        return td.getLastWeeklyGoal(String.valueOf(areaType));
    }

    private void ReturnToActionPlan() {
        Intent intent = new Intent(this,ActionPlanActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the action plan
        // becomes the only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     *  Check which UI components shall be enabled or disabled according to viewType.
     */
    private void checkUI(){
        btnNext = findViewById(R.id.button_progress);
        seekBarProgress = findViewById(R.id.seekBar_progress);
        mEditTextProgress = findViewById(R.id.editText_progress_comment);
        TextView review_title = findViewById(R.id.textView_progress_review_title);
        switch (viewType){
            case VIEW_TYPE_PROGRESS:

                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                // Joda's parseDateTime throws IllegalArgumentException if createdAt does not match
                // this pattern; the result is in the default time zone.
                DateTime localDate = formatter.parseDateTime(lastProgress.getCreatedAt());
                DateTime now = DateTime.now();
                // Only the weekday is compared, not the date: a last entry from the Monday a week
                // earlier also triggers the dialog on a Monday.
                if(now.dayOfWeek().equals(localDate.dayOfWeek())){
                    showSameDayDialog(getString(R.string.dialog_action_exists_title),getString(R.string.dialog_action_exists_body));
                }
                review_title.setVisibility(View.VISIBLE);
                // Appends today's weekday name, day of month and month name, in the default
                // locale, to the title text from the layout.
                review_title.setText(review_title.getText() + " " + now.dayOfWeek().getAsText() + " " + now.dayOfMonth().getAsText() + " " + now.monthOfYear().getAsText());
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setOnClickListener(this);

                seekBarProgress.setVisibility(View.VISIBLE);
                seekBarProgress.setIndicatorTextFormat("${PROGRESS} %");
                seekBarProgress.customTickTexts(new String[]{"0%","25%","50%","75%","100%"});

                // Starts the slider at the last recorded value so the user adjusts from it.
                seekBarProgress.setProgress(lastProgress.getProgressNumber());

                mEditTextProgress.setVisibility(View.VISIBLE);

                break;
            // Summary mode is read-only: with the button hidden, onClick is never reached.
            case VIEW_TYPE_SUMMARY:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(R.string.goal_progress_toolbar_title);
                }

                review_title.setVisibility(View.GONE);

                btnNext.setVisibility(View.GONE);

                seekBarProgress.setVisibility(View.GONE);


                mEditTextProgress.setVisibility(View.GONE);


                break;
            default:
                break;
        }

    }

    /**
     * Show a dialog telling the user that progress was already recorded on the same day of the week
     * as the last recorded progress
     */
    private void showSameDayDialog(String title, String content) {
        // The positive button only closes the dialog and stays here; the negative button leaves
        // through onBackPressed, including its createBackStack handling.
        AlertDialog alert = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setTitle(title)
                .setCancelable(true)
                .setMessage(content)
                .setPositiveButton(R.string.dialog_action_exists_button_positive, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.dialog_action_exists_button_negative, (dialog, which) -> {
                    onBackPressed();
                    dialog.dismiss();
                }).create();
        if (alert.getWindow() != null) {
            alert.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);
        }
        alert.show();
    }

    /**
     * Called when {@link AppCompatActivity#getSupportActionBar()}'s {@link MenuItem} is pressed
     * @param item MenuItem that triggers the method to be called
     * @return {@link Boolean} if it is handled or not
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button behaves like back, and the item is still passed to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Without extras the fields keep their defaults; ARG_CREATE_BACKSTACK defaults to false when
     * only startThisActivity set the extras.
     */
    private void RetrieveArguments() {
        if(getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            areaType = extras.getInt(ARG_AREA_TYPE);
            viewType = extras.getInt(ARG_VIEW_TYPE);
            createBackStack = extras.getBoolean(ARG_CREATE_BACKSTACK,false);
        }
    }

    @Override
    public void onClick(View v) {
        // The next button is the only view that registers this listener, and only in progress
        // mode.
        if(v.getId() == btnNext.getId()){
            String description = mEditTextProgress.getText().toString();
            if(description.isEmpty()){
                description = getString(R.string.progress_no_description);
            }
            // The analytics event is logged only at exactly 100, for example "GOAL_COMPLETED" for
            // the goal action name.
            if(seekBarProgress.getProgress() == 100){
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, actionName);
                mFirebaseAnalytics.logEvent(actionName + "_COMPLETED", bundle);
            }
            // The local row stores hash -1, the same value the check below treats as a goal that
            // has no server hash.
            ContentValues content = new ContentValues();
            content.put("foreign_id",goal.getId());
            content.put("hash",-1);
            content.put("type",progressType);
            content.put("progress_number",seekBarProgress.getProgress());
            content.put("description",description);

            td.open();
            // The returned row id is passed as data_id so the sent or queued payload refers to
            // this local row.
            long goal_progress_id = td.insertTableData("progress", content, null);
            td.close();
            // The "add_progress" key is also used as the type of queued DataToSend rows.
            so.setWhereTo("add_progress","https://beta.progress-server.example/api/progress");
            try {
                dataJSON.put("uhash", session.getSelectedPatientHash());
                dataJSON.put("type",progressType);
                dataJSON.put("foreign_id", goal.getHash());
                dataJSON.put("percentage", seekBarProgress.getProgress());
                dataJSON.put("description", description);
                // The payload date is the current time formatted in UTC.
                dataJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));
                rootJSON.put("nprogress", "1");
                rootJSON.put("0", dataJSON);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Goals not yet synced have no server hash, so queue the progress for later sending
            if(goal.getHash() == null || goal.getHash().isEmpty() || goal.getHash().equals("-1")){
                addDataToSend(rootJSON.toString(),(int)goal_progress_id);
            }else{
                so.saveData("add_progress",rootJSON.toString(),(int)goal_progress_id);
            }
            // Both send paths end here, clearing the task and returning to the action plan.
            Intent intent = new Intent(this,ActionPlanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Queues the payload for a later send: type matches the "add_progress" key, and data_id links
     * it to the local progress row.
     */
    private void addDataToSend(String _data, long _data_id) {
        ContentValues cv = new ContentValues();
        cv.put("type", "add_progress");
        cv.put("action_type", 1);
        cv.put("data_id", _data_id);
        cv.put("data", _data);

        td.open();
        td.insertTableData("DataToSend", cv, null);
        td.close();
    }

    @Override
    public void onBackPressed() {
        // Default handling finishes this activity first; when createBackStack is set,
        // ActionPlanActivity is then started in a cleared task, so the user lands on the action
        // plan rather than leaving the app.
        super.onBackPressed();
        if(createBackStack){
            Intent intent = new Intent(this,ActionPlanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}

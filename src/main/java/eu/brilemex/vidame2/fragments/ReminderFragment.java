/*
 * Lets the user set a recurring reminder: a button picks every day of the week, an end-of-week
 * slot or chosen days, and a time dialog then collects the hour. onClick fills the shared day
 * list, the optional day dialog refines it through onDaySelectionChanged, and onTimeSet schedules
 * one alarm job per day, stores the job ids in the session and writes the reminder into the local
 * database. The reminder is then sent to the server at once or queued for later sending, depending
 * on whether a linked remote id was found. Finally the host listener is told about the row and
 * asked to switch screens.
 */
package eu.brilemex.vidame2.fragments;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import eu.brilemex.vidame2.customviews.materialdaypicker.MaterialDayPicker;

import com.facebook.FacebookSdk;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.broadcasts.AlarmsReceiver;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.objects.ReminderScheduleObject;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;
import eu.brilemex.vidame2.utils.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReminderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReminderFragment extends Fragment implements View.OnClickListener,
        MaterialDayPicker.DaySelectionChangedListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARG_AREA_TYPE = "reminder_area";
    private static final String ARG_REMINDER_TYPE = "reminder_type";
    private static final String ARG_REMINDER_FOREIGN_ID = "reminder_foreign_id";

    /**
     * Marker stored in the day list instead of weekday names; onTimeSet checks for it to schedule
     * a single end-of-week job, and the text itself is saved as the days value locally and in the
     * request body.
     */
    private static final String NEXT_WEEK_TODAY = "At the end of the week";
    /**
     * Lowercase day names passed to the alarm scheduler and joined with commas into the stored
     * days string, for example "monday,friday".
     */
    private static final String MONDAY = "monday";
    private static final String TUESDAY = "tuesday";
    private static final String WEDNESDAY = "wednesday";
    private static final String THURSDAY = "thursday";
    private static final String FRIDAY = "friday";
    private static final String SATURDAY = "saturday";
    private static final String SUNDAY = "sunday";
    private static final String ARG_WHERE_TO = "reminder_whereto";

    private int whereTo;
    private Button mButtonDaily, mButtonEndOfWeek, mButtonChooseDay;
    private int areaType;
    /**
     * Stays -1 when no arguments are given; used as the lookup key for the existing reminder, goal
     * or habit answer, and stored as foreign_id.
     */
    private long mForeignID = -1;
    /**
     * Null until one of the day buttons is pressed; each of those branches replaces it with a new
     * list, which onDaySelectionChanged and onTimeSet then read, so neither may run before a
     * button press.
     */
    private List<String> mReminderDays = null;
    private Button mButtonFinish;
    private SendOnline so;
    /**
     * Created once in onCreate and filled in onTimeSet under the keys nreminder and 0 before being
     * serialized as the request body.
     */
    private JSONObject rootJSON;
    private JSONObject dataJSON;
    private SessionManager sm;
    private DatesFunctions dates;
    private TempDatabase td;
    private OnFragmentLifestyleListener mListener;
    /**
     * Reminder channel from the arguments: 0 goal, 1 activity, 2 mindbell, as the case comments
     * throughout use it.
     */
    private int mReminderChannel;

    public ReminderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param areaType The type of the area to create a reminder for.
     * @param whereTo The id of the fragment to change to on finish.
     * @param channel The type of the reminder schedule (goal, activity or mindbell)
     * @param foreignId A unique id related to the specific reminder (goal id or something like that).
     * @return A new instance of fragment ReminderFragment.
     */
    public static ReminderFragment newInstance(int areaType, int whereTo, @ReminderType int channel, long foreignId) {
        ReminderFragment fragment = new ReminderFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_WHERE_TO, whereTo);
        args.putInt(ARG_AREA_TYPE, areaType);
        args.putInt(ARG_REMINDER_TYPE, channel);
        args.putLong(ARG_REMINDER_FOREIGN_ID, foreignId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: whereTo, areaType and channel 0 (goal)
        // and foreign id -1.
        if (getArguments() != null) {
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            areaType = getArguments().getInt(ARG_AREA_TYPE);
            mReminderChannel = getArguments().getInt(ARG_REMINDER_TYPE);
            mForeignID = getArguments().getLong(ARG_REMINDER_FOREIGN_ID);
        }

        td = new TempDatabase(getActivity());
        sm = new SessionManager(getActivity());
        dates = new DatesFunctions(getActivity());
        // The sender gets the same database, session and date helpers that this fragment uses.
        so = new SendOnline(getActivity(), td, sm, dates);

        rootJSON = new JSONObject();
        dataJSON = new JSONObject();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reminder, container, false);

        TextView subtitle = v.findViewById(R.id.textView_reminder_subtitle);

        //Set the title of the toolbar
        if (getActivity() != null) {
            // The toolbar belongs to the host activity and may be absent, hence the null check;
            // only the mindbell channel retitles it, the other channels only change the subtitle.
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

            // Channel values other than 0 to 2 leave the subtitle as the layout defines it.
            switch (mReminderChannel) {
                case 0: // goal
                    subtitle.setText(R.string.reminder_goal_subtitle);
                    break;
                case 1: // activity
                    subtitle.setText(R.string.reminder_habit_subtitle);
                    break;
                case 2: // mindbell
                    if (toolbar != null) {
                        toolbar.setTitle(R.string.mindbell_title);
                    }
                    subtitle.setText(R.string.reminder_mindbell_subtitle);
                    break;
            }

        }

        //Assign the buttons
        mButtonDaily = v.findViewById(R.id.button_button_reminder_daily);
        // All four buttons route to onClick, which tells them apart by view id.
        mButtonDaily.setOnClickListener(this);

        mButtonEndOfWeek = v.findViewById(R.id.button_button_reminder_end_of_week);
        mButtonEndOfWeek.setOnClickListener(this);

        mButtonChooseDay = v.findViewById(R.id.button_reminder_choose_day);
        mButtonChooseDay.setOnClickListener(this);

        mButtonFinish = v.findViewById(R.id.button_reminder_finish);
        mButtonFinish.setOnClickListener(this);

        return v;
    }

    @NonNull
    private String getAreaToolbarTitle(int areaType) {
        String areaTitle = "";
        switch (areaType) {
            case 0: // nutrition
                areaTitle = getString(R.string.action_item_nutrition_title);
                break;
            case 1: // physical activity
                areaTitle = getString(R.string.action_item_physical_activity_title);
                break;
            case 2: // relationships
                areaTitle = getString(R.string.action_item_relationships_title);
                break;
            case 3: // health
                areaTitle = getString(R.string.action_item_health_title);
                break;
            case 4: // mindbell
                areaTitle = getString(R.string.mindbell_title);
                break;
        }

        if (areaTitle.isEmpty()) return "";

        areaTitle = areaTitle.substring(0, 1).toLowerCase() + areaTitle.substring(1);
        return areaTitle;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the lifestyle listener, since onClick and onTimeSet call
        // changeFragment and onDatabaseObjectCreated on it; otherwise attaching fails at once.
        if (context instanceof OnFragmentLifestyleListener) {
            mListener = (OnFragmentLifestyleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the host after detaching.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Daily fills all seven days, choose-day starts empty for the picker to fill, end-of-week
        // stores only the marker; each creates a new list so an earlier choice never carries over.
        if (v.getId() == mButtonDaily.getId()) {
            mReminderDays = new ArrayList<>();
            mReminderDays.clear();
            mReminderDays.add(MONDAY);
            mReminderDays.add(TUESDAY);
            mReminderDays.add(WEDNESDAY);
            mReminderDays.add(THURSDAY);
            mReminderDays.add(FRIDAY);
            mReminderDays.add(SATURDAY);
            mReminderDays.add(SUNDAY);
            OpenTimeDialog();
        } else if (v.getId() == mButtonChooseDay.getId()) {
            mReminderDays = new ArrayList<>();
            mReminderDays.clear();
            OpenDayDialog();
        } else if (v.getId() == mButtonEndOfWeek.getId()) {
            mReminderDays = new ArrayList<>();
            mReminderDays.clear();
            mReminderDays.add(NEXT_WEEK_TODAY);
            OpenTimeDialog();
        } else if (v.getId() == mButtonFinish.getId()) {
            // Finish moves on without creating a reminder.
            mListener.changeFragment(whereTo);
        }
    }

    /**
     * Builds a dialog holding a day picker whose selection changes are fed to
     * onDaySelectionChanged; the time dialog opens only after the confirm button is pressed with
     * at least one day chosen.
     */
    private void OpenDayDialog() {
        TextView title = new TextView(getActivity());
        title.setText(R.string.reminder_day_dialog_title);
        title.setPadding(pixelsFromDP(8), pixelsFromDP(10), pixelsFromDP(8), pixelsFromDP(10));
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title.setTextColor(Color.WHITE);
        // The dimension is read in pixels and applied with the pixel unit, so it is not scaled a
        // second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text20));

        MaterialDayPicker materialDayPicker = new MaterialDayPicker(getActivity());
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        materialDayPicker.setLayoutParams(rlp);
        materialDayPicker.setPadding(pixelsFromDP(10), pixelsFromDP(16), pixelsFromDP(10), pixelsFromDP(16));
        materialDayPicker.setDaySelectionChangedListener(this);

        // The neutral button gets a null listener here and is replaced in the show listener,
        // because the default handler would close the dialog even with no day selected.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyDialogStyle)
                .setCancelable(true)
                .setCustomTitle(title)
                .setNeutralButton(R.string.reminder_day_dialog_button_positive, null)
                .setView(materialDayPicker);

        final android.app.AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);
        }

        // An AlertDialog's buttons can only be fetched once it is shown, so styling and the real
        // click handler are attached here; the cast of the layout params assumes the button sits
        // in a LinearLayout.
        dialog.setOnShowListener(dialog1 -> {
            Button neutralButton = ((android.app.AlertDialog) dialog1).getButton(android.app.AlertDialog.BUTTON_NEUTRAL);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = pixelsFromDP(24);
            layoutParams.rightMargin = pixelsFromDP(24);
            neutralButton.setLayoutParams(layoutParams);
            neutralButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            neutralButton.setTextColor(getResources().getColor(R.color.white));
            neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textNormal));
            neutralButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            neutralButton.setOnClickListener(view -> {
                // At least one day has to be selected
                if (mReminderDays.isEmpty() && getActivity() != null) {
                    // Returning keeps the dialog open so the user can pick a day; when the
                    // activity is null the condition is false and the flow continues to the time
                    // dialog.
                    Utilities.showSnack(getActivity().findViewById(android.R.id.content), getString(R.string.reminder_day_dialog_error_prompt), Snackbar.LENGTH_LONG);
                    return;
                }
                // Dismissed first so only the time dialog remains on screen.
                dialog1.dismiss();
                OpenTimeDialog();
            });
        });
        dialog.show();
    }


    /**
     * Opens a time picker preset to the current hour and minute, in 12- or 24-hour form per the
     * device setting; the chosen time arrives in onTimeSet because this fragment is the listener.
     */
    private void OpenTimeDialog() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        TimePickerDialog tpd = new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));

        tpd.show();
    }

    /**
     * Runs once a time is chosen: for the current channel it cancels earlier jobs, schedules new
     * ones, then saves and syncs the reminder record and moves on.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        StringBuilder days = new StringBuilder();
        // Stays -1 for mindbell.
        int objectType = -1;


        ReminderScheduleObject mReminderScheduleOb;

        // Each case first cancels the jobs scheduled before for this channel and area, then
        // schedules with its own notification channel; the end-of-week marker yields one job,
        // otherwise there is one job per listed day, and all ids go into the schedule saved to the
        // session. Any other channel value schedules nothing and leaves days empty.
        switch (mReminderChannel) {
            case 0: // goal
                //Before creating any new reminder, check if there were previous reminders for this channel
                AlarmsReceiver.CancelOldJobs(getActivity(), 0, areaType);

                //then create the reminders
                mReminderScheduleOb = new ReminderScheduleObject(areaType, mReminderChannel);

                if (mReminderDays.contains(NEXT_WEEK_TODAY)) {
                    days.append(NEXT_WEEK_TODAY);
                    int jobId = AlarmsReceiver.ScheduleReminder("eu.brilemex.vidame2.notification_channel_goal", FacebookSdk.getApplicationContext(), areaType, NEXT_WEEK_TODAY, hourOfDay, minute);
                    mReminderScheduleOb.addJobId(jobId);
                } else {
                    for (String day : mReminderDays) {
                        int jobId = AlarmsReceiver.ScheduleReminder("eu.brilemex.vidame2.notification_channel_goal", FacebookSdk.getApplicationContext(), areaType, day, hourOfDay, minute);
                        mReminderScheduleOb.addJobId(jobId);
                        days.append(day).append(",");
                    }
                }
                sm.setReminderSchedule(mReminderScheduleOb);
                objectType = OnFragmentLifestyleListener.KEY_GOAL_REMINDER;
                break;

            case 1: // activity
                //Before creating any new reminder, check if there were previous reminders for this channel
                AlarmsReceiver.CancelOldJobs(getActivity(), 1, areaType);

                //then create the reminders
                mReminderScheduleOb = new ReminderScheduleObject(areaType, mReminderChannel);

                // Set before scheduling here and after it for goals; the order has no effect on
                // the value reported.
                objectType = OnFragmentLifestyleListener.KEY_HABIT_REMINDER;
                if (mReminderDays.contains(NEXT_WEEK_TODAY)) {
                    days.append(NEXT_WEEK_TODAY);
                    int jobId = AlarmsReceiver.ScheduleReminder("eu.brilemex.vidame2.notification_channel_habit", FacebookSdk.getApplicationContext(), areaType, NEXT_WEEK_TODAY, hourOfDay, minute);
                    mReminderScheduleOb.addJobId(jobId);
                } else {
                    for (String day : mReminderDays) {
                        int jobId = AlarmsReceiver.ScheduleReminder("eu.brilemex.vidame2.notification_channel_habit", FacebookSdk.getApplicationContext(), areaType, day, hourOfDay, minute);
                        mReminderScheduleOb.addJobId(jobId);
                        days.append(day).append(",");
                    }
                }
                sm.setReminderSchedule(mReminderScheduleOb);
                break;

            case 2: // mindbell
                //Before creating any new reminder, check if there were previous reminders for this channel
                AlarmsReceiver.CancelOldJobs(getActivity(), 2, areaType);

                //then create the reminders
                mReminderScheduleOb = new ReminderScheduleObject(areaType, mReminderChannel);

                if (mReminderDays.contains(NEXT_WEEK_TODAY)) {
                    days.append(NEXT_WEEK_TODAY);
                    int jobId = AlarmsReceiver.ScheduleReminder("eu.brilemex.vidame2.notification_channel_mindbell", FacebookSdk.getApplicationContext(), areaType, NEXT_WEEK_TODAY, hourOfDay, minute);
                    mReminderScheduleOb.addJobId(jobId);
                } else {
                    for (String day : mReminderDays) {
                        int jobId = AlarmsReceiver.ScheduleReminder("eu.brilemex.vidame2.notification_channel_mindbell", FacebookSdk.getApplicationContext(), areaType, day, hourOfDay, minute);
                        mReminderScheduleOb.addJobId(jobId);
                        days.append(day).append(",");
                    }
                }
                sm.setReminderSchedule(mReminderScheduleOb);
                break;
        }

        // Days were joined with a trailing comma: "monday,tuesday," becomes "monday,tuesday"; the
        // marker case has no comma and is left as is.
        String daysTemp = days.toString();
        if (!daysTemp.isEmpty()) {
            if (daysTemp.charAt(daysTemp.length() - 1) == ',') {
                daysTemp = daysTemp.substring(0, daysTemp.length() - 1);
            }
        }

        ContentValues cv = new ContentValues();
        // The hash starts empty for a new row and is replaced with the existing hash in the update
        // branch.
        cv.put("hash", "");
        cv.put("text", "");
        cv.put("type", mReminderChannel);
        cv.put("days", daysTemp);
        // Hour and minute are concatenated without padding, so 9:05 is stored as "9:5"; the same
        // string goes into the request body.
        cv.put("hour", hourOfDay + ":" + minute);
        cv.put("foreign_id", mForeignID);

        ReminderObject reminderOb;
        String challengeFID = null;

        // The database is opened and closed around each access, and every read and write below
        // follows the same pattern.
        td.open();
        // An existing reminder for this foreign id and channel decides between the insert and
        // update paths below.
        reminderOb = td.getReminder(String.valueOf(mForeignID), mReminderChannel);
        td.close();

        // challengeFID ends up as the remote id of the linked goal or habit answer, null if none
        // is found locally, or "-1" for mindbell; null and "-1" both route the request through the
        // queue instead of sending it directly.
        switch (mReminderChannel) {
            case 0: // goal
                td.open();
                GoalObject goalOb = td.getGoal(null, String.valueOf(mForeignID));
                td.close();

                if (goalOb != null) {
                    challengeFID = goalOb.getHash();
                }
                break;

            case 1: // activity
                td.open();
                QuestionnaireAnswerObject habitAnswerOb = td.getQuestionnaireAnswerEvent("id = " + mForeignID, null, null, null, null);
                td.close();

                if (habitAnswerOb != null)
                    challengeFID = habitAnswerOb.getWebId();

                break;

            case 2: // mindbell
                //If a reminder already exists for this mindbell, delete it before creating the new one

                if (reminderOb != null) {
                    //Make a request to the server in order to delete the reminder object
                    if ((reminderOb.getHash() != null) && !reminderOb.getHash().isEmpty()) {
                        // A separate sender carries the delete request, leaving the field sender
                        // for the add request below.
                        SendOnline sor = new SendOnline(getActivity(), td, sm, dates);
                        sor.setWhereTo("delete_reminder", "https://api.example/api/reminder/");
                        sor.deleteData("delete_reminder", reminderOb.getId());

                    } else {
                        //The reminder wasn't saved to the server in the first place, so try to delete the add request
                        //Then delete the reminder
                        td.open();
                        // Both the queued add request and the local row are removed, so neither a
                        // stale upload nor a second reminder row remains.
                        td.deleteTableData("DataToSend", "type = \"add_reminder\" AND data_id = " + reminderOb.getId());
                        td.deleteTableData("reminder", "id = " + reminderOb.getId());
                        td.close();
                    }
                    // Cleared so a mindbell always takes the insert path with a fresh row.
                    reminderOb = null;
                }
                challengeFID = "-1";
                break;
        }

        long dataId;
        if (reminderOb == null) {     //Nothing found in the tempDB

            td.open();
            // The new row id links the queued or sent request back to this reminder; it is cast to
            // int when passed on.
            dataId = td.insertTableData("reminder", cv, null);
            td.close();

            try {
                dataJSON.put("uhash", sm.getSelectedPatientHash());
                dataJSON.put("type", mReminderChannel);
                dataJSON.put("description", "");
                dataJSON.put("days", daysTemp);
                dataJSON.put("hour", hourOfDay + ":" + minute);
                dataJSON.put("fid", challengeFID);
                // The timestamp is formatted in UTC.
                dataJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));

                rootJSON.put("nreminder", "1");
                rootJSON.put("0", dataJSON);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Without a remote link id the request is stored in DataToSend for later; otherwise it
            // is sent now through the shared sender.
            if ((challengeFID == null) || challengeFID.equals("-1")) {
                addDataToSend("add_reminder", rootJSON.toString(), (int) dataId);
            } else {
                so.setWhereTo("add_reminder", "https://api.example/api/reminder");
                so.saveData("add_reminder", rootJSON.toString(), (int) dataId);
            }
        } else {        //Found exactly those data in the tempDB

            // Keeps the hash of the existing row so the update does not blank it.
            cv.put("hash", reminderOb.getHash());

            td.open();
            td.updateTableData("reminder", cv, "id=" + reminderOb.getId());
            td.close();

            dataId = reminderOb.getId();

            try {
                String lastUpdate = dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC");
                dataJSON.put("last_update", lastUpdate);
                dataJSON.put("uhash", sm.getSelectedPatientHash());
                // Updates also carry the reminder's hash and a last_update time, neither of which
                // the insert payload has.
                dataJSON.put("rhash", reminderOb.getHash());
                dataJSON.put("type", mReminderChannel);
                dataJSON.put("description", "");
                dataJSON.put("days", daysTemp);
                dataJSON.put("hour", hourOfDay + ":" + minute);
                dataJSON.put("fid", challengeFID);
                dataJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));

                rootJSON.put("nreminder", "1");
                rootJSON.put("0", dataJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if ((challengeFID == null) || challengeFID.equals("-1")) {
                addDataToSend("update_reminder", rootJSON.toString(), reminderOb.getId());
            } else {
                so.setWhereTo("update_reminder", "https://api.example/api/reminder");
                so.updateData("update_reminder", rootJSON.toString(), reminderOb.getId());
            }
        }
        // objectType is the goal or habit key, or -1 for mindbell and unknown channels; dataId is
        // the inserted or updated row id.
        mListener.onDatabaseObjectCreated(objectType, dataId);
        mListener.changeFragment(whereTo);
    }

    /**
     * Called by the picker with its full current selection, so the list is rebuilt from scratch
     * each time; it needs mReminderDays to be non-null, which the choose-day branch of onClick
     * ensures.
     */
    @Override
    public void onDaySelectionChanged(List<MaterialDayPicker.Weekday> list) {
        mReminderDays.clear();

        for (MaterialDayPicker.Weekday weekday : list) {
            // Case labels are the picker's enum constants, while the added values are this class's
            // lowercase string constants of the same names.
            switch (weekday) {
                case MONDAY:
                    mReminderDays.add(MONDAY);
                    break;
                case TUESDAY:
                    mReminderDays.add(TUESDAY);
                    break;
                case WEDNESDAY:
                    mReminderDays.add(WEDNESDAY);
                    break;
                case THURSDAY:
                    mReminderDays.add(THURSDAY);
                    break;
                case FRIDAY:
                    mReminderDays.add(FRIDAY);
                    break;
                case SATURDAY:
                    mReminderDays.add(SATURDAY);
                    break;
                case SUNDAY:
                    mReminderDays.add(SUNDAY);
                    break;
            }
        }
    }

    /**
     * Queues a request in DataToSend with its type, JSON body and the local row id it belongs to,
     * for a later send.
     */
    private void addDataToSend(String type, String json, long dataId) {
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("action_type", 1);
        cv.put("data_id", dataId);
        cv.put("data", json);

        td.open();
        td.insertTableData("DataToSend", cv, null);
        td.close();
    }

    /**
     * Converts dp to pixels with the display density, rounding to nearest: 9 dp at density 1.5
     * gives 13.5 + 0.5 = 14.
     */
    private int pixelsFromDP(int input) {
        float d = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (input * d + 0.5f);
    }

    /**
     * Source-only annotation on the channel parameter of newInstance; it adds no runtime check on
     * the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ReminderType {
    }
}

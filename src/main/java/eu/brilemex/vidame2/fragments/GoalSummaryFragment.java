/*
 * Shows a summary of a goal: its area title, its text, its expiry and, when one is stored, its
 * reminder schedule. The goal arrives as a Parcelable argument. The reminder is read from
 * TempDatabase in onCreateView by the goal's id, with the connection opened only around that one
 * lookup. The button returns control to the host through OnFragmentLifestyleListener, using the
 * destination given to newInstance.
 */
package eu.brilemex.vidame2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.ReminderObject;

import org.jetbrains.annotations.Contract;

/**
 * Fragment for showing the user a summary of the
 * created goal and the reminders.
 *
 */
public class GoalSummaryFragment extends Fragment implements View.OnClickListener {

    //Fragment args
    private static final String ARG_WHERE_TO = "goal_summary_whereto";
    private static final String ARG_GOAL = "goal_summary_goal";

    //Fragment parameters
    private int whereTo;
    private GoalObject mGoal;
    private OnFragmentLifestyleListener mListener;
    /**
     * Created in onCreate with the activity as context, then opened and closed around each query
     * in onCreateView.
     */
    TempDatabase td;


    public static GoalSummaryFragment newInstance(int whereTo, GoalObject goal) {
        GoalSummaryFragment fragment = new GoalSummaryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WHERE_TO, whereTo);
        args.putParcelable(ARG_GOAL, goal);
        fragment.setArguments(args);
        return fragment;
    }

    public GoalSummaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            mGoal = getArguments().getParcelable(ARG_GOAL);
        }
        td = new TempDatabase(getActivity());
    }

    /**
     * Returns no view when the inflater or the goal is missing; the fragment then shows nothing.
     * A goal without a reminder is shown without the reminder line.
     */
    @Override
    public @Nullable
    View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null && mGoal != null) {
            View view = inflater.inflate(R.layout.fragment_goal_summary, container, false);

            Button button = view.findViewById(R.id.button_goal_summary);
            button.setOnClickListener(this);

            TextView textViewGoalBody = view.findViewById(R.id.textView_goal_summary_goal_body);
            TextView textViewReminderBody = view.findViewById(R.id.textView_goal_summary_reminder_body);
            TextView textViewTitle = view.findViewById(R.id.textView_goal_summary_title);
            TextView textViewExpires = view.findViewById(R.id.textView_goal_summary_expiration);

            // getAreaName maps goal types 0 to 3 to an area title; any other type puts an empty
            // string into the formatted title.
            textViewTitle.setText(getString(R.string.goal_summary_title, getAreaName(mGoal.getType())));
            textViewGoalBody.setText(mGoal.getText());
            textViewExpires.setText(getString(R.string.goal_summary_expiration, mGoal.getExpiresDateTime()));

            td.open();
            // The connection is closed right after this single read, before any formatting, so
            // nothing below touches the database.
            ReminderObject reminder = td.getReminder(String.valueOf(mGoal.getId()), 0);
            td.close();

            if (reminder == null) {
                textViewReminderBody.setVisibility(View.GONE);
            } else {
                //Formats the string to report to the user the goal reminder
                String daysString = reminder.getDays();
                String timeString = reminder.getHour();
                // Starts empty so that an empty days string yields no day names; splitting an
                // empty string would give one empty element, on which substring(0, 1) would throw.
                String[] days = new String[0];
                StringBuilder reminderTextBuilder = new StringBuilder();
                if (!daysString.isEmpty()) {
                    days = daysString.split(",");
                }
                // Exactly seven entries are taken as the whole week and replaced by one phrase.
                // Otherwise each day is capitalised and followed by a comma, so "monday,friday"
                // becomes "Monday,Friday,".
                if (days.length == 7) {//every day
                    reminderTextBuilder.append(getString(R.string.summary_every_day));
                } else {
                    for (String str : days) {
                        reminderTextBuilder.append(str.substring(0, 1).toUpperCase());
                        reminderTextBuilder.append(str.substring(1));
                        reminderTextBuilder.append(",");
                    }
                }
                //Making sure hour is HH:mm format
                if (!timeString.isEmpty()) {
                    // Pads a single-digit minute, so "8:5" becomes "8:05". The hour part is left
                    // as it is, and a string without a colon is used unchanged.
                    if (timeString.contains(":")) {
                        String[] time = timeString.split(":");
                        if (time[1].length() == 1) {
                            time[1] = "0" + time[1];
                        }
                        timeString = time[0] + ":" + time[1];
                    }
                }
                // Example result: "Monday,Friday," followed by a space, the time separator string,
                // a space and "8:05".
                reminderTextBuilder.append(" ").append(getString(R.string.time_separator)).append(" ").append(timeString);
                textViewReminderBody.setText(reminderTextBuilder.toString());
            }
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement OnFragmentLifestyleListener makes the attach fail
        // with a RuntimeException.
        if (context instanceof OnFragmentLifestyleListener) {
            mListener = (OnFragmentLifestyleListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // mListener is set in onAttach and cleared in onDetach, so the click goes to the host
        // attached at that moment.
        mListener.changeFragment(whereTo);
    }

    private @NonNull
    @Contract(pure = true)
    String getAreaName(int type) {
        switch (type) {
            case 0:
                return getString(R.string.action_item_nutrition_title);
            case 1:
                return getString(R.string.action_item_physical_activity_title);
            case 2:
                return getString(R.string.action_item_relationships_title);
            case 3:
                return getString(R.string.action_item_health_title);
            default:
                return "";
        }
    }

}

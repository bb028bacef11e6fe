/*
 * Lets the user type or edit the weekly goal for one area, saves it in the local database, queues
 * it for the server, and then tells the host activity to move on. onCreate reads the area,
 * next-fragment and hint arguments and builds the database, session, date and sender helpers.
 * onCreateView loads the area's last weekly goal and its last progress entry, so that an
 * unfinished goal is shown for editing. onClick checks the text and then either updates that goal
 * or inserts a new goal with a starting progress row. It then builds a JSON payload, passes it to
 * the sender, reports the row id to the listener and switches fragments. The host must implement
 * OnFragmentLifestyleListener, which onAttach checks.
 */
package eu.brilemex.vidame2.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.ProgressObject;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SetGoalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SetGoalFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_WHERE_TO = "set_goal_whereto";
    private static final String ARG_AREA_TYPE = "set_goal_area";
    private static final String ARG_HINT = "set_goal_hint";

    /**
     * whereTo is passed unchanged to changeFragment after a save. areaType picks which area's last
     * goal is loaded and becomes the type of a newly inserted goal.
     */
    private int whereTo, areaType;
    private String hintExample;

    private OnFragmentLifestyleListener mListener;

    private Button mButtonSave;
    private EditText mEditGoal;

    // handling SQL database
    private TempDatabase td;

    /**
     * The area's last weekly goal and its last progress row, both found in onCreateView and either
     * of which may be null. Together they decide in onClick whether the save updates or inserts.
     */
    private GoalObject goal = null;
    private ProgressObject goalProgress = null;

    // sending data to the server
    private SendOnline so;
    private SessionManager session;
    private DatesFunctions dates;
    /**
     * Created once in onCreate and filled in onClick, just before the payload is handed to the
     * sender.
     */
    private JSONObject rootJSON, dataJSON;
    /**
     * Row values built by insertGoal or updateGoal. After an insert, onClick reads "type" and
     * "text" from here for the payload.
     */
    private ContentValues cvGoal;
    private FirebaseAnalytics mFirebaseAnalytics;

    public SetGoalFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SetGoalFragment.
     */
    public static SetGoalFragment newInstance(int area, int whereTo, String hint) {
        // The values go into the arguments Bundle so that a fragment recreated through the empty
        // constructor still has them.
        SetGoalFragment fragment = new SetGoalFragment();
        Bundle args = new Bundle();
        // "area" is the goal area.
        args.putInt(ARG_WHERE_TO, whereTo);
        args.putInt(ARG_AREA_TYPE, area);
        args.putString(ARG_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, whereTo and areaType stay 0 and hintExample stays null.
        if (getArguments() != null) {
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            areaType = getArguments().getInt(ARG_AREA_TYPE);
            hintExample = getArguments().getString(ARG_HINT);
        }

        // The helpers below need the activity as a Context, so they are created only while it is
        // attached.
        if(getActivity() == null) return;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // handling database
        td = new TempDatabase(getActivity());

        session = new SessionManager(getActivity());

        dates = new DatesFunctions(getActivity());

        // The sender shares the same database, session and date helpers that this fragment uses.
        so = new SendOnline(getActivity(), td, session, dates);

        rootJSON = new JSONObject();
        dataJSON = new JSONObject();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_set_goal, container, false);

        // The database is opened only around each read and closed straight afterwards.
        td.open();
        goal = td.getLastWeeklyGoal(String.valueOf(areaType));
        if (goal != null)
            td.getProgress(String.valueOf(goal.getId()), "0");
        td.close();

        mButtonSave = view.findViewById(R.id.button_set_goal);
        mButtonSave.setOnClickListener(this);

        mEditGoal = view.findViewById(R.id.editText_set_goal);
        if (goal != null) {
            td.open();
            goalProgress = td.getLastProgress(String.valueOf(goal.getId()), "0");
            td.close();

            // The field is prefilled when the goal has no progress row or its last progress is not
            // completed, so a completed goal leaves the field empty for a new one. onClick updates
            // only when a progress row exists, so a prefilled goal with no progress row is saved
            // as a new insert.
            if(goalProgress == null || !goalProgress.isCompleted()){
                mEditGoal.setText(goal.getText());
            }
        }
        // The hint shows only while the field is empty, for example when a completed goal was not
        // prefilled.
        mEditGoal.setHint(hintExample);

        // Any editor action, such as the keyboard's done key, runs the same save as the button.
        // Returning false lets the default handling of the action continue too.
        mEditGoal.setOnEditorActionListener((v, actionId, event) -> {
            onClick(mButtonSave);
            return false;
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking the cast here lets onClick call mListener without further checks.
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
        // Dropping the reference keeps the fragment from holding the activity after it is
        // detached.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Empty text puts an error on the field and stops the save. The keyboard is hidden in both
        // cases.
        if (!validateEditText(mEditGoal.getText().toString())) {
            hideSoftKeyboard();
            return;
        }

        // The GOAL_CREATED event is logged for every valid save, including updates.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "GOAL");
        mFirebaseAnalytics.logEvent("GOAL_CREATED", params);

        long foreignID;

        //hide keyboard after user press on the button
        hideSoftKeyboard();

        // Updates only an existing goal whose last progress row exists and is not completed. Every
        // other case, including no goal at all, inserts a new goal.
        if (goal != null && goalProgress != null && !goalProgress.isCompleted()) {
            // foreignID is the goal's id, or -1 when the local update changed nothing.
            foreignID = updateGoal();
            so.setWhereTo("update_goal", "https://beta.example/api/goal");
            try {
                // Both "last_update" and "date" hold the current time in UTC, in the format
                // year-month-day hours:minutes:seconds.
                String date = dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC");
                dataJSON.put("last_update", date);
                dataJSON.put("uhash", session.getSelectedPatientHash());
                dataJSON.put("ghash", goal.getHash());
                dataJSON.put("type", goal.getType());
                dataJSON.put("description", mEditGoal.getText().toString());
                dataJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));
                // The payload states one goal ("ngoal" is "1") and stores it under the key "0".
                rootJSON.put("ngoal", "1");
                rootJSON.put("0", dataJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The sender gets the goal's own id here, not foreignID.
            so.updateData("update_goal", rootJSON.toString(), goal.getId());

        } else {
            // foreignID is the row id that insertTableData returned for the new goal.
            foreignID = insertGoal();
            so.setWhereTo("add_goal", "https://beta.example/api/goal");
            try {
                dataJSON.put("uhash", session.getSelectedPatientHash());
                dataJSON.put("type", cvGoal.getAsString("type"));
                dataJSON.put("description", cvGoal.getAsString("text"));
                dataJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));
                rootJSON.put("ngoal", "1");
                rootJSON.put("0", dataJSON);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The row id is narrowed from long to int for saveData.
            so.saveData("add_goal", rootJSON.toString(), (int) foreignID);
        }

        // The listener receives the id (-1 after a failed update) under KEY_GOAL before it is
        // asked to show the whereTo fragment.
        mListener.onDatabaseObjectCreated(OnFragmentLifestyleListener.KEY_GOAL, foreignID);

        mListener.changeFragment(whereTo);
    }

    /**
     * Inserts the goal with an empty hash, then a progress row whose foreign_id is the new goal's
     * id. The goal must go in first so that its id exists. Returns the goal's row id.
     */
    private long insertGoal() {
        long id;
        cvGoal = new ContentValues();
        cvGoal.put("type", areaType);
        cvGoal.put("hash", "");
        cvGoal.put("text", mEditGoal.getText().toString());

        ContentValues cvProgress = new ContentValues();
        // The first progress row starts at 0, with hash -1 and the progress_created text as its
        // description.
        cvProgress.put("progress_number", 0);
        cvProgress.put("hash", -1);
        cvProgress.put("description", getString(R.string.progress_created));

        /*** INSERT TO DATABASE **/
        td.open();

        // insert goal into db
        id = td.insertTableData("goal", cvGoal, null);

        // insert progress into db
        cvProgress.put("foreign_id", id);
        cvProgress.put("type", 0);
        td.insertTableData("progress", cvProgress, null);

        td.close();

        return id;
    }

    /**
     * Rewrites type, hash and text on the row whose id is goal.getId(). Returns that id when
     * updateTableData reports success, otherwise -1.
     */
    private long updateGoal() {
        long id = -1;

        // goals

        cvGoal = new ContentValues();
        cvGoal.put("type", goal.getType());
        cvGoal.put("hash", goal.getHash());
        cvGoal.put("text", mEditGoal.getText().toString());


        /*** UPDATE DATABASE */
        td.open();

        // update goal
        if (td.updateTableData("goal", cvGoal,
                "id=" + goal.getId()))
            id = goal.getId();

        td.close();

        return id;
    }

    /**
     * Hiding the keyboard needs the focused view's window token. Nothing happens without an
     * activity, a focused view or an input manager.
     */
    private void hideSoftKeyboard() {

        if (getActivity() == null)
            return;
        // Check if no view has focus:

        View currentFocusView = getActivity().getCurrentFocus();
        if (currentFocusView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocusView
                        .getWindowToken(), 0);
            }
        }
    }

    /**
     * Only an empty string is rejected. Text made only of spaces passes.
     */
    private boolean validateEditText(@NotNull String text) {
        if (text.isEmpty()) {
            mEditGoal.setError(getString(R.string.goal_edit_text_error));
            return false;
        }

        return true;
    }

}

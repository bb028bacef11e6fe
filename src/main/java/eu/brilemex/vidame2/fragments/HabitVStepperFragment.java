/*
 * Walks the user through four text steps held in mTexts, reusing one EditText for every step with
 * mStep as the index. onCreate reads the arguments, and for an existing answer id it preloads the
 * texts from the stored habit. Each Back or Next click first keeps the text on screen. Next on the
 * last step stores the answer and sends it online, then hands the row id and the whereTo step to
 * the host's listener. A new habit also gets a progress row at 0.
 */
package eu.brilemex.vidame2.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.HabitObject;
import eu.brilemex.vidame2.objects.QuestionnaireObject;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines the weekly habit of an area in four steps (bad habit, cue, new routine, reward), one
 * step at a time. The habit is stored as an answer to the area's habit questionnaire, with the
 * identify_* keys that HabitObject reads.
 * Use the {@link HabitVStepperFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HabitVStepperFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys. Values go through the Bundle so they are restored when the system recreates
     * the fragment with the empty constructor.
     */
    private static final String ARG_AREA_TYPE = "habit_stepper_area";
    private static final String ARG_WHERE_TO = "habit_stepper_whereto";
    private static final String ARG_EXAMPLE = "habit_stepper_example";
    private static final String ARG_HABIT_ANSWER_ID = "habit_stepper_answer_id";

    /**
     * Answer JSON keys, in step order.
     */
    private static final String[] STEP_KEYS = {"identify_habit", "identify_cue", "identify_routine", "identify_reward"};
    /**
     * Parallel to STEP_KEYS: the title at index i asks for the text stored under key i.
     */
    private static final int[] STEP_TITLES = {R.string.habit_stepper_step_habit, R.string.habit_stepper_step_cue,
            R.string.habit_stepper_step_routine, R.string.habit_stepper_step_reward};

    /**
     * areaType chooses the questionnaire subtype and goes to the server. whereTo is only handed
     * back to the host after a save.
     */
    private int areaType, whereTo;
    private String exampleText;
    /**
     * Id of this week's habit answer as a string, "-1" when there is none.
     */
    private String habitAnswerId;
    /**
     * The edited habit's server id (its answer's web_id).
     */
    private String habitWebId;

    private OnFragmentLifestyleListener mListener;

    private TextView mPosition, mTitle;
    private EditText mEditStep;
    private Button mButtonBack, mButtonNext;

    private int mStep = 0;
    /**
     * One text per step, indexed like STEP_KEYS. They start empty for a new habit and are kept
     * across Back and Next.
     */
    private String[] mTexts = {"", "", "", ""};

    // handling SQL database
    private TempDatabase td;

    public HabitVStepperFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param areaType      lifestyle area 0-3
     * @param whereTo       step handed to changeFragment after a save
     * @param exampleText   example shown on the first step
     * @param habitAnswerId id of the habit answer row to edit, "-1" for a new habit
     * @return A new instance of fragment HabitVStepperFragment.
     */
    public static HabitVStepperFragment newInstance(int areaType, int whereTo, String exampleText, String habitAnswerId) {
        HabitVStepperFragment fragment = new HabitVStepperFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AREA_TYPE, areaType);
        args.putInt(ARG_WHERE_TO, whereTo);
        args.putString(ARG_EXAMPLE, exampleText);
        args.putString(ARG_HABIT_ANSWER_ID, habitAnswerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            areaType = getArguments().getInt(ARG_AREA_TYPE);
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            exampleText = getArguments().getString(ARG_EXAMPLE);
            // Defaults to "-1", so a missing id argument means a new habit.
            habitAnswerId = getArguments().getString(ARG_HABIT_ANSWER_ID, "-1");
        }

        if (getActivity() == null) return;

        // handling database
        td = new TempDatabase(getActivity());

        if (!"-1".equals(habitAnswerId)) {
            // The steps start from the stored habit.
            td.open();
            HabitObject habit = HabitObject.createFromDB(td.getWeeklyHabitById(habitAnswerId));
            td.close();
            // When the row does not yield a habit, the steps start empty and habitWebId stays
            // null.
            if (habit != null) {
                mTexts = new String[]{habit.getBadRoutine(), habit.getCue(), habit.getNewRoutine(), habit.getReward()};
                // The hash is the answer's server id, sent as hhash on an update.
                habitWebId = habit.getHash();
            }
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_habit_stepper, container, false);

        mPosition = view.findViewById(R.id.textView_habit_stepper_position);
        mTitle = view.findViewById(R.id.textView_habit_stepper_title);
        mEditStep = view.findViewById(R.id.editText_habit_stepper);
        mButtonBack = view.findViewById(R.id.button_habit_stepper_back);
        mButtonNext = view.findViewById(R.id.button_habit_stepper_next);
        mButtonBack.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);

        // Draws step mStep, which is 0 when the fragment is first created.
        showStep();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails at once.
        if (context instanceof OnFragmentLifestyleListener) {
            mListener = (OnFragmentLifestyleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentLifestyleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment stops referring to the detached host.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // The shown text is kept before any move, so going Back and then Next shows what was
        // typed. Because of the trim, a text of only spaces counts as empty.
        mTexts[mStep] = mEditStep.getText().toString().trim();

        if (view.getId() == R.id.button_habit_stepper_back) {
            // Back on the first step does nothing, and the button is invisible there anyway.
            if (mStep > 0) {
                mStep--;
                showStep();
            }
            return;
        }

        // An empty step stays on screen with an error.
        if (mTexts[mStep].isEmpty()) {
            mEditStep.setError(getString(R.string.habit_stepper_empty_error));
            return;
        }

        // Steps 0 to 2 move forward, and only step 3, the last key, saves.
        if (mStep < STEP_KEYS.length - 1) {
            mStep++;
            showStep();
            return;
        }

        // The local write is done and the send is started before the host hears of the habit.
        long id = saveHabit();

        // The host receives the row id first and then the next step. mListener was set in
        // onAttach.
        mListener.onDatabaseObjectCreated(OnFragmentLifestyleListener.KEY_HABIT, id);

        mListener.changeFragment(whereTo);
    }

    /**
     * Shows the current step: its position, its question and its text. The example goes on the
     * first step, and the last step saves.
     */
    private void showStep() {
        // The format string gets the one-based position and the step count. For example, mStep 2
        // gives 3 and 4.
        mPosition.setText(getString(R.string.habit_stepper_position, mStep + 1, STEP_KEYS.length));
        mTitle.setText(STEP_TITLES[mStep]);
        mEditStep.setText(mTexts[mStep]);
        // The hint is cleared on later steps, so the example appears only under the first
        // question.
        mEditStep.setHint(mStep == 0 ? exampleText : null);
        mEditStep.setError(null);
        // INVISIBLE rather than GONE keeps its space, so the layout does not shift between steps.
        mButtonBack.setVisibility(mStep == 0 ? View.INVISIBLE : View.VISIBLE);
        mButtonNext.setText(mStep == STEP_KEYS.length - 1 ? R.string.button_save : R.string.habit_stepper_next);
    }

    /**
     * Updates the answer of the existing habit row, or inserts a new row for the area's habit
     * questionnaire with created_at left to its default. Returns the row id.
     */
    private long saveHabit() {
        // The four texts go under their identify_* keys in step order. The same object is stored
        // here and then extended for the server in sendHabit.
        JSONObject answerJSON = new JSONObject();
        try {
            for (int i = 0; i < STEP_KEYS.length; i++) {
                answerJSON.put(STEP_KEYS[i], mTexts[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long id;
        ContentValues cv = new ContentValues();
        cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_ANSWER, answerJSON.toString());

        td.open();
        if (!"-1".equals(habitAnswerId)) {
            // Only the answer JSON changes, and the row keeps its questionnaire, ids and web_id.
            td.updateTableData(TempDatabase.QUESTIONNAIRES_ANSWERS_TABLE, cv, TempDatabase.QUESTIONNAIRES_ANSWERS_ID + " = ?", new String[]{habitAnswerId});
            // The caller's id string becomes the returned row id.
            id = Long.parseLong(habitAnswerId);
        } else {
            // The area's habit questionnaire must exist, or getId() is called on null.
            QuestionnaireObject habitQuestionnaire = td.getQuestionnaire(TempDatabase.QUESTIONNAIRES_SUBTYPE + "=" + habitSubtype(areaType), null, null, null);
            cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID, habitQuestionnaire.getId());
            cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_PATIENT_ID, "0");
            cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_EXAM_ID, "0");
            // web_id stays -1 until SendOnline writes the server's id into it.
            cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_WEB_ID, "-1");
            // insertTableData returns the new row id, which becomes the progress row's foreign_id
            // and the returned id.
            id = td.insertTableData(TempDatabase.QUESTIONNAIRES_ANSWERS_TABLE, cv, null);

            // A new habit starts at 0%, as a new goal does (SetGoalFragment): its progress
            // screen and the action plan read its last progress row.
            ContentValues cvProgress = new ContentValues();
            cvProgress.put("foreign_id", id);
            // Type 1 is the progress type that HabitProgressActivity sets, so its screen finds
            // this row.
            cvProgress.put("type", 1);
            // No server hash yet, just as the answer's web_id is -1.
            cvProgress.put("hash", -1);
            cvProgress.put("progress_number", 0);
            cvProgress.put("description", getString(R.string.progress_created));
            td.insertTableData("progress", cvProgress, null);
        }
        // The database is closed before sending, and SendOnline receives the same td object.
        td.close();

        sendHabit(id, answerJSON);
        return id;
    }

    /**
     * Sends the habit as a goal is sent: a new one as an add, an edited one as an update of its
     * server id. SendOnline writes the server's id into the answer's web_id, or queues the request
     * while offline.
     */
    private void sendHabit(long id, JSONObject answerJSON) {
        SessionManager session = new SessionManager(getActivity());
        DatesFunctions dates = new DatesFunctions(getActivity());
        JSONObject rootJSON = new JSONObject();
        try {
            // The stored answer goes with the keys the server also wants.
            answerJSON.put("uhash", session.getSelectedPatientHash());
            answerJSON.put("type", areaType);
            // The current time as UTC text in yyyy-MM-dd HH:mm:ss form.
            answerJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));
            if (!"-1".equals(habitAnswerId)) {
                answerJSON.put("hhash", habitWebId);
            }
            // The request body wraps the single habit under key "0", next to nhabit set to "1".
            rootJSON.put("nhabit", "1");
            rootJSON.put("0", answerJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SendOnline so = new SendOnline(getActivity(), td, session, dates);
        if ("-1".equals(habitAnswerId)) {
            // The row id is narrowed to int for SendOnline. A new row is sent with add_habit and
            // an existing one with update_habit.
            so.saveData("add_habit", rootJSON.toString(), (int) id);
        } else {
            so.updateData("update_habit", rootJSON.toString(), (int) id);
        }
    }

    /**
     * Habit questionnaire subtype of an area, the same pairing as TempDatabase.getWeeklyHabit:
     * 0 gives 27, 1 gives 28, 2 gives 30 and 3 gives 29.
     */
    private static int habitSubtype(int area) {
        // Any area other than 1, 2 or 3, including negative values, falls through to 27.
        switch (area) {
            case 1:
                return 28;
            case 2:
                return 30;
            case 3:
                return 29;
            default:
                return 27;
        }
    }
}

/*
 * Shows the four weekly planning tasks for one lifestyle area and marks each task that already has
 * a stored record for that area with a check icon. Taps are routed to the next screen through the
 * host's lifestyle listener. The area index comes in through the newInstance arguments and drives
 * the toolbar title and every database lookup. CheckForCompleted fills the exists and completed
 * flags from the temporary database while the view is built. onClick then reads those flags to
 * choose between navigating at once, asking for confirmation, or showing a block message.
 */
package eu.brilemex.vidame2.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.ProgressObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;
import eu.brilemex.vidame2.utils.SessionManager;

import org.jetbrains.annotations.NotNull;

public class LifestyleActionSelectorFragment extends Fragment implements View.OnClickListener {
    // fragment args
    private static final String ARG_AREA_TYPE = "lifestyle_action_selector_area";
    /**
     * The area index from the arguments. It stays 0 when no arguments were given, which gives the
     * "Nutrition" title and area "0" lookups.
     */
    private int areaType;

    SessionManager sm;
    TempDatabase td;

    private OnFragmentLifestyleListener mListener;

    Button mButtonEfficacy, mButtonComfort, mButtonGoal, mButtonHabit, mButtonGoToPlan;
    /**
     * Set by CheckForCompleted from the database. onClick uses them to decide whether a tap needs
     * a confirmation dialog first.
     */
    boolean existsEfficacy, existsComfortZone, existsGoal;
    private boolean existsHabit;
    /**
     * True only when the latest progress record for the stored goal reports completion. A
     * completed goal or habit blocks changes in onClick.
     */
    private boolean completedGoal;
    private boolean completedHabit;

    public LifestyleActionSelectorFragment() {
        // Required empty public constructor
    }

    /**
     * @param area 0 - nutrition, 1 - physical activity, 2 - relationships, 3 - health
     * @return A new instance of lifestyle action selector fragment
     */
    public static LifestyleActionSelectorFragment newInstance(int area) {
        // The area travels in the argument bundle, so the framework can restore it when it
        // re-creates the fragment.
        LifestyleActionSelectorFragment fragment = new LifestyleActionSelectorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AREA_TYPE, area);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            areaType = getArguments().getInt(ARG_AREA_TYPE);
        }
        sm = new SessionManager(getActivity());
        td = new TempDatabase(getActivity());
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lifestyle_action_selector, container, false);
        // All view wiring and the completion check run only when an activity is present. Without
        // one, the inflated view is returned with no listeners or icons.
        if (getActivity() != null) {
            // The title is set on the activity's toolbar, not on a view of this layout.
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle(getAreaToolbarTitle(areaType));
            mButtonGoToPlan = v.findViewById(R.id.button_lifestyle_action_go_to_plan);

            TextView mTextViewTitle = v.findViewById(R.id.textView_lifestyle_action_title);
            mTextViewTitle.setText(getString(R.string.lifestyle_actions_title));

            // The four task buttons reuse views whose ids name lifestyle areas: efficacy, comfort
            // zone, goal and habit take the nutrition, relationships, physical activity and health
            // views.
            mButtonEfficacy = v.findViewById(R.id.button_lifestyle_area_nutrition);
            mButtonComfort = v.findViewById(R.id.button_lifestyle_area_relationships);
            mButtonGoal = v.findViewById(R.id.button_lifestyle_area_physical_activity);
            mButtonHabit = v.findViewById(R.id.button_lifestyle_area_health);

            // Set listeners
            mButtonEfficacy.setOnClickListener(this);
            mButtonComfort.setOnClickListener(this);
            mButtonGoal.setOnClickListener(this);
            mButtonHabit.setOnClickListener(this);
            mButtonGoToPlan.setOnClickListener(this);

            // check for completed tasks
            CheckForCompleted();
        }
        return v;
    }

    /**
     * Queries the four weekly records for the current area between a single open and close of the
     * database. Each record that exists gets the completed icon drawn at the right of its button,
     * sets its exists flag and makes the plan button visible. The plan is therefore offered as
     * soon as any one task has data.
     */
    private void CheckForCompleted() {
        if (getActivity() == null) {
            return;
        }

        // get drawables
        Drawable efficacy = getActivity().getDrawable(R.drawable.ic_self_efficacy);
        Drawable comfort = getActivity().getDrawable(R.drawable.ic_comfort_zone);
        Drawable goal = getActivity().getDrawable(R.drawable.ic_goal);
        Drawable habit = getActivity().getDrawable(R.drawable.ic_habit);
        Drawable completed = getActivity().getDrawable(R.drawable.ic_done_green_24dp);

        // The exists flags and the icons, which are reset to left-only, are cleared first, so the
        // result reflects only what the queries below find.
        existsComfortZone = false;
        existsEfficacy = false;
        existsGoal = false;
        existsHabit = false;

        mButtonEfficacy.setCompoundDrawablesWithIntrinsicBounds(efficacy, null, null, null);
        mButtonComfort.setCompoundDrawablesWithIntrinsicBounds(comfort, null, null, null);
        mButtonGoal.setCompoundDrawablesWithIntrinsicBounds(goal, null, null, null);
        mButtonHabit.setCompoundDrawablesWithIntrinsicBounds(habit, null, null, null);


        td.open();

        // The area is passed as a string, so area 1 is queried as "1".
        QuestionnaireAnswerObject self_effi = td.getWeeklySelfEfficacy(String.valueOf(areaType));
        if (self_effi != null) {
            mButtonEfficacy.setCompoundDrawablesWithIntrinsicBounds(efficacy, null, completed, null);
            mButtonGoToPlan.setVisibility(View.VISIBLE);
            existsEfficacy = true;
        }

        QuestionnaireAnswerObject com_zone = td.getWeeklyComfortZone(String.valueOf(areaType));
        if (com_zone != null) {
            mButtonComfort.setCompoundDrawablesWithIntrinsicBounds(comfort, null, completed, null);
            mButtonGoToPlan.setVisibility(View.VISIBLE);
            existsComfortZone = true;
        }

        GoalObject goal_obj = td.getLastWeeklyGoal(String.valueOf(areaType));
        if (goal_obj != null) {
            mButtonGoal.setCompoundDrawablesWithIntrinsicBounds(goal, null, completed, null);
            mButtonGoToPlan.setVisibility(View.VISIBLE);
            existsGoal = true;

            // The goal's own id and the type "0" select its latest progress. A missing progress
            // row counts as not completed.
            ProgressObject current_progress = td.getLastProgress(String.valueOf(goal_obj.getId()), String.valueOf(0));
            completedGoal = current_progress != null && current_progress.isCompleted();
        }

        QuestionnaireAnswerObject habit_obj = td.getWeeklyHabit(String.valueOf(areaType));
        if (habit_obj != null) {
            mButtonHabit.setCompoundDrawablesWithIntrinsicBounds(habit, null, completed, null);
            mButtonGoToPlan.setVisibility(View.VISIBLE);
            existsHabit = true;

            // Habits use the habit record's id with the type "1", in the same way goals do above.
            ProgressObject current_progress = td.getLastProgress(String.valueOf(habit_obj.getId()), String.valueOf(1));
            completedHabit = current_progress != null && current_progress.isCompleted();
        }

        td.close();
    }

    @Override
    public void onClick(View v) {

        // With no stored record, a tap navigates at once. Efficacy and comfort zone with a record
        // ask for confirmation first. Goal and habit with a record also ask for confirmation,
        // unless their latest progress is completed; then only a message is shown and the screen
        // stays. The plan button always goes to the action plan.
        int id = v.getId();

        if (id == mButtonEfficacy.getId()) {
            if (existsEfficacy)
                OpenAlertDialog(OnFragmentLifestyleListener.NEXT_EFFICACY_INFO, getString(R.string.questionnaire_change_dialog));
            else
                mListener.changeFragment(OnFragmentLifestyleListener.NEXT_EFFICACY_INFO);
        } else if (id == mButtonComfort.getId()) {
            if (existsComfortZone)
                OpenAlertDialog(OnFragmentLifestyleListener.NEXT_COMFORT_ZONE_INFO, getString(R.string.questionnaire_change_dialog));
            else
                mListener.changeFragment(OnFragmentLifestyleListener.NEXT_COMFORT_ZONE_INFO);
        } else if (id == mButtonGoal.getId()) {
            if (existsGoal){
                if(completedGoal)
                    OpenBlockDialog(getString(R.string.goal_block_dialog));
                else
                    OpenAlertDialog(OnFragmentLifestyleListener.NEXT_GOAL_INFO, getString(R.string.goal_change_dialog));
            }
            else
                mListener.changeFragment(OnFragmentLifestyleListener.NEXT_GOAL_INFO);
        } else if (id == mButtonHabit.getId()) {
            if (existsHabit){
                if(completedHabit)
                    OpenBlockDialog(getString(R.string.habit_block_dialog));
                else
                    OpenAlertDialog(OnFragmentLifestyleListener.NEXT_HABIT_INFO, getString(R.string.habit_change_dialog));
            }
            else
                mListener.changeFragment(OnFragmentLifestyleListener.NEXT_HABIT_INFO);
        } else if (id == mButtonGoToPlan.getId()) {
            mListener.changeFragment(OnFragmentLifestyleListener.NEXT_ACTION_PLAN);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentLifestyleListener) {
            mListener = (OnFragmentLifestyleListener) context;
        } else {
            // A host without the listener fails at attach time, not on the first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * An informational dialog whose single OK button only dismises it. It is used when a completed
     * goal or habit may not be changed.
     */
    private void OpenBlockDialog(String msg) {

        AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.MyDialogStyle)
                .setTitle(R.string.well_done)
                .setCancelable(true)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss()).create();

        // The window can be null, so the background is only set when a window exists; the dialog
        // is shown either way.
        if (alert.getWindow() != null) {
            alert.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);
        }
        alert.show();
    }

    // Show alert dialog
    private void OpenAlertDialog(int where, String msg) {

        // A confirmation dialog: OK switches to the given screen and then dismisses, while Cancel
        // or backing out leaves the current screen unchanged.
        AlertDialog alert = new AlertDialog.Builder(getActivity(),R.style.MyDialogStyle)
                .setTitle(R.string.attention)
                .setCancelable(true)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The listener is read when OK is pressed, not when the dialog is built.
                    mListener.changeFragment(where);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).create();

        if (alert.getWindow() != null) {
            alert.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);
        }
        alert.show();
    }

    /**
     * Maps the area index to a fixed English title. Any value outside 0 to 3, such as 7, gets the
     * generic "My healthy lifestyle".
     */
    private String getAreaToolbarTitle(int area) {
        switch (area) {
            case 0:
                return "Nutrition";
            case 1:
                return "Physical Activity";
            case 2:
                return "Relationships";
            case 3:
                return "Health";
            default:
                return "My healthy lifestyle";
        }
    }
}

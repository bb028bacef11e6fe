/*
 * Builds a questionnaire form from the JSON in the questionnaire's question and saves the chosen
 * options as one answer row. getTranslation picks the language entry, and onCreateView inflates
 * one radio group per item, recording each item's key and group at the same index in two parallel
 * lists. For an existing answer row, onCreateView also checks the stored option indexes. onClick
 * reads each group's checked index back in that order, builds the answer JSON and stores it
 * through saveAnswer. It then tells the host listener which object was created and which step to
 * show, so onCreate (for td) and onAttach (for the listener) must both have run before a save.
 */
package eu.brilemex.vidame2.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;
import eu.brilemex.vidame2.objects.QuestionnaireObject;
import eu.brilemex.vidame2.utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the items of a questionnaire, one radio group of options each, and stores the chosen
 * options as a row of questionnairesanswers.
 * Use the {@link QuestionnaireFormFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QuestionnaireFormFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys. Values go through the Bundle so they are restored when the system recreates
     * the fragment with the empty constructor.
     */
    private static final String ARG_WHERE_TO = "questionnaire_form_whereto";
    private static final String ARG_QUESTIONNAIRE_ID = "questionnaire_form_questionnaire_id";
    private static final String ARG_QUESTIONNAIRE = "questionnaire_form_questionnaire";
    private static final String ARG_ANSWER_ID = "questionnaire_form_answer_id";
    private static final String ARG_FLAGS = "questionnaire_form_flags";

    /**
     * The URICA questionnaire (subtype 31) has its answers looked up as questionnaire_id 108
     * (LessonsActivity, ActionsFragment), so they are stored under that id.
     */
    private static final int SUBTYPE_URICA = 31;
    private static final int URICA_ANSWERS_QUESTIONNAIRE_ID = 108;

    /**
     * Read from the arguments in onCreate; answerId -1 marks a new answer, both for loading in
     * onCreateView and for the insert-or-update choice in saveAnswer.
     */
    private int whereTo, questionnaireId, answerId;
    private QuestionnaireObject questionnaire;
    /**
     * The five flags given by every caller (always true, true, true, true, false). Nothing in the
     * form depends on them; they are kept as given.
     */
    private boolean[] flags;

    /**
     * Set in onAttach and cleared in onDetach; onClick calls it directly, so a save click must
     * come while the fragment is attached.
     */
    private OnFragmentLifestyleListener mListener;

    /**
     * Keys of the items in the order shown, and the radio group of each, at the same index.
     */
    private final ArrayList<String> mItemKeys = new ArrayList<>();
    /**
     * Both lists are cleared and refilled each time the view is built, so they always match the
     * radio groups currently on screen.
     */
    private final ArrayList<RadioGroup> mItemGroups = new ArrayList<>();

    // handling SQL database
    private TempDatabase td;

    /**
     * The framework uses this constructor when it recreates the fragment; all state comes back
     * through the arguments read in onCreate.
     */
    public QuestionnaireFormFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param whereTo         step handed to changeFragment after a save
     * @param questionnaireId id of the questionnaire answered
     * @param questionnaire   the questionnaire whose question JSON holds the items
     * @param answerId        id of a stored answer row to show and update, -1 for a new answer
     * @return A new instance of fragment QuestionnaireFormFragment.
     */
    public static QuestionnaireFormFragment newInstance(int whereTo, int questionnaireId, QuestionnaireObject questionnaire, int answerId,
                                                        boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
        QuestionnaireFormFragment fragment = new QuestionnaireFormFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WHERE_TO, whereTo);
        args.putInt(ARG_QUESTIONNAIRE_ID, questionnaireId);
        args.putSerializable(ARG_QUESTIONNAIRE, questionnaire);
        args.putInt(ARG_ANSWER_ID, answerId);
        // The five flags travel as one array in the order flag1 to flag5.
        args.putBooleanArray(ARG_FLAGS, new boolean[]{flag1, flag2, flag3, flag4, flag5});
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their Java defaults: answerId 0, questionnaire null,
        // flags null.
        if (getArguments() != null) {
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            questionnaireId = getArguments().getInt(ARG_QUESTIONNAIRE_ID);
            questionnaire = (QuestionnaireObject) getArguments().getSerializable(ARG_QUESTIONNAIRE);
            // -1 is also the fallback when the key is absent, so a missing id means a new answer.
            answerId = getArguments().getInt(ARG_ANSWER_ID, -1);
            flags = getArguments().getBooleanArray(ARG_FLAGS);
        }

        // Without an activity no database helper is made and td stays null.
        if (getActivity() == null) return;

        // handling database
        td = new TempDatabase(getActivity());
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_questionnaire_form, container, false);

        TextView mTitle = view.findViewById(R.id.textView_questionnaire_form_title);
        TextView mDescription = view.findViewById(R.id.textView_questionnaire_form_description);
        LinearLayout mItems = view.findViewById(R.id.linearLayout_questionnaire_form_items);
        Button mButtonSave = view.findViewById(R.id.button_questionnaire_form_save);
        // The fragment itself handles the save click, in onClick.
        mButtonSave.setOnClickListener(this);

        // onCreateView can run again on the same instance when the view is recreated, and the
        // lists would otherwise keep the old groups.
        mItemKeys.clear();
        mItemGroups.clear();

        // A JSON error stops building at the failing item; items already added stay on screen and
        // in the lists.
        try {
            JSONObject translation = getTranslation(questionnaire.getQuestion());
            mTitle.setText(translation.optString("title"));
            mDescription.setText(translation.optString("description"));

            // Each level may be a nested JSON value or its string form; getString gives the text
            // of either, which is parsed again.
            JSONArray items = new JSONArray(translation.getString("items"));
            for (int i = 0; i < items.length(); i++) {
                // Example: items [{"key":"q1","text":"...","options":["No","Yes"]}] gives one row
                // with two radio buttons, index 0 for No and 1 for Yes.
                JSONObject item = new JSONObject(items.getString(i));
                JSONArray options = new JSONArray(item.getString("options"));

                View itemView = inflater.inflate(R.layout.list_item_questionnaire_form, mItems, false);
                ((TextView) itemView.findViewById(R.id.textView_questionnaire_item)).setText(item.getString("text"));
                RadioGroup group = itemView.findViewById(R.id.radioGroup_questionnaire_item);
                for (int o = 0; o < options.length(); o++) {
                    RadioButton option = new RadioButton(getActivity());
                    // Unique ids, so the group can tell its buttons apart.
                    option.setId(View.generateViewId());
                    option.setText(options.getString(o));
                    group.addView(option);
                }
                mItems.addView(itemView);

                // Index i of both lists belongs to the same item; onClick and the answer loading
                // below rely on this pairing.
                mItemKeys.add(item.getString("key"));
                mItemGroups.add(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An existing answer is shown with its options checked.
        if (answerId != -1) {
            td.open();
            QuestionnaireAnswerObject answer = td.getQuestionnaireAnswerEvent("id=" + answerId, null, null, null, null);
            td.close();

            if (answer != null) {
                try {
                    // The stored answer maps item keys to option indexes held as strings; for
                    // example, {"q1":"1"} checks the second button of item q1.
                    JSONObject answerJSON = new JSONObject(answer.getAnswer());
                    for (int i = 0; i < mItemKeys.size(); i++) {
                        // Keys absent from the stored answer leave their group unchecked, and
                        // stored keys the form no longer has are ignored.
                        if (!answerJSON.has(mItemKeys.get(i))) continue;
                        int index = Integer.parseInt(answerJSON.getString(mItemKeys.get(i)));
                        RadioGroup group = mItemGroups.get(i);
                        // An index outside the group's buttons, such as 3 for a two-option item,
                        // is skipped rather than checked.
                        if (index >= 0 && index < group.getChildCount()) {
                            group.check(group.getChildAt(index).getId());
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // Groups checked before a malformed entry or a non-numeric index keep their
                    // check.
                    e.printStackTrace();
                }
            }
        }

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
        // Dropped so the fragment holds no reference to a detached activity.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // {"<item key>":"<0-based option index>", ...} in the order of the items, which the URICA
        // score relies on.
        JSONObject answerJSON = new JSONObject();
        try {
            for (int i = 0; i < mItemGroups.size(); i++) {
                RadioGroup group = mItemGroups.get(i);
                // indexOfChild turns the checked button into its 0-based position; with nothing
                // checked the id is -1, findViewById finds no view and indexOfChild gives -1.
                int checked = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
                // An unanswered item stops the save.
                if (checked == -1) {
                    Utilities.showSnack(view, getString(R.string.questionnaire_form_unanswered), Snackbar.LENGTH_LONG);
                    return;
                }
                // Example: the second option of item q1 checked gives "q1":"1".
                answerJSON.put(mItemKeys.get(i), String.valueOf(checked));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // When building the JSON fails, nothing is saved and the fragment stays shown.
            return;
        }

        // Reaching this point means every item had a checked option, so the stored answer covers
        // all items on screen.
        long rowId = saveAnswer(answerJSON.toString());

        // Code for the host's onDatabaseObjectCreated switch: a comfort-zone form (whereTo 12, the
        // comfort-zone tips) reports 3, the "comfort zone answer stored" case of Health and
        // Nutrition; every other form reports 0, which Health and Nutrition read as the
        // self-efficacy score (whereTo 5), Lessons as the URICA score and the EMA host ignores
        // (whereTo 90).
        int objectType = (whereTo == OnFragmentLifestyleListener.NEXT_TIPS_COMFORT_ZONE)
                ? 3
                : OnFragmentLifestyleListener.KEY_SCORE_QUESTIONNAIRE_FORM;
        // The saved row is reported first, then the host is asked to move to the whereTo step.
        mListener.onDatabaseObjectCreated(objectType, rowId);

        mListener.changeFragment(whereTo);
    }

    /**
     * Updates the answer of the given row, or inserts a new row with created_at left to its
     * default. Returns the row id.
     */
    private long saveAnswer(String answer) {
        long id;
        ContentValues cv = new ContentValues();
        // An update sets only this column, so the existing row keeps its questionnaire, patient,
        // exam and web ids.
        cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_ANSWER, answer);

        td.open();
        if (answerId != -1) {
            td.updateTableData(TempDatabase.QUESTIONNAIRES_ANSWERS_TABLE, cv, TempDatabase.QUESTIONNAIRES_ANSWERS_ID + " = ?", new String[]{String.valueOf(answerId)});
            // The result of updateTableData is not used; the given id is returned whether or not a
            // row matched.
            id = answerId;
        } else {
            int storedId = (questionnaire.getSubtype() == SUBTYPE_URICA) ? URICA_ANSWERS_QUESTIONNAIRE_ID : questionnaireId;
            cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID, storedId);
            cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_PATIENT_ID, "0");
            cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_EXAM_ID, "0");
            cv.put(TempDatabase.QUESTIONNAIRES_ANSWERS_WEB_ID, "-1");
            // The value returned by the insert becomes the row id that onClick reports to the
            // host.
            id = td.insertTableData(TempDatabase.QUESTIONNAIRES_ANSWERS_TABLE, cv, null);
        }
        td.close();

        return id;
    }

    /**
     * Expects {"lang": {code: {"title", "description", "items"}}}. The entry of the device language
     * is used, or the first one when that language has none.
     */
    private JSONObject getTranslation(String question) throws JSONException {
        JSONObject fullObj = new JSONObject(question);
        // lang may be a nested object or its string form, as with the item levels.
        JSONObject langs = new JSONObject(fullObj.getString("lang"));

        // Example: en_GB becomes "en"; a locale string shorter than two characters is used whole.
        String currentLanguage = Locale.getDefault().toString();
        String langCode = currentLanguage.substring(0, Math.min(currentLanguage.length(), 2));
        if (!langs.has(langCode)) {
            // The fallback takes the first key in the lang object's iteration order; with an empty
            // lang object, next() throws NoSuchElementException rather than JSONException.
            langCode = langs.keys().next();
        }

        return new JSONObject(langs.getString(langCode));
    }
}

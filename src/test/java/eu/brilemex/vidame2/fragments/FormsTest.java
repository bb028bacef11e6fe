/*
 * Robolectric tests for the questionnaire form and the habit stepper, driven through
 * HealthActivity, LessonsActivity and EcologicalQuestionnaireActivity. setUp loads the
 * questionnaires from a stub-server data file. The helpers then click through the screens: click
 * drains the main looper after each tap, answer checks one radio option per form item, and shows
 * looks for visible text. Results are read back through TempDatabase getters, view text or the
 * next started intent. Two tests use QuestionnaireAnswerObject directly, to check the URICA score
 * arithmetic and that an answer with PDFs is serializable.
 */
package eu.brilemex.vidame2.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.ActionPlanActivity;
import eu.brilemex.vidame2.activities.EcologicalQuestionnaireActivity;
import eu.brilemex.vidame2.activities.HealthActivity;
import eu.brilemex.vidame2.activities.LessonsActivity;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.HabitObject;
import eu.brilemex.vidame2.objects.PdfObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The questionnaire form and the habit stepper, driven through their host activities.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * One TempDatabase per test, opened and closed around each access; the helpers and the tests
     * share it.
     */
    private TempDatabase td;

    @Before
    public void setUp() throws Exception {
        td = new TempDatabase(RuntimeEnvironment.getApplication());
        insertRows(TempDatabase.QUESTIONNAIRES_TABLE, "questionnaires.json");
    }

    /** The health self-efficacy test is stored and its score picks the result title. */
    @Test
    public void selfEfficacyTestIsSavedAndScored() {
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        click(activity, R.id.button_lifestyle_area_nutrition); // self-efficacy
        // The free-text action button moves past the introductory text to the form.
        click(activity, R.id.button_free_text_action);

        // Each item is given option index 2, and the stored JSON maps each 1-based item number to
        // that index as text.
        answer(activity, 2, 2, 2, 2); // score 4 x 3 = 12
        click(activity, R.id.button_questionnaire_form_save);

        td.open();
        QuestionnaireAnswerObject stored = td.getWeeklySelfEfficacy("3");
        td.close();
        assertEquals(123, stored.getQuestionId());
        assertEquals("{\"1\":\"2\",\"2\":\"2\",\"3\":\"2\",\"4\":\"2\"}", stored.getAnswer());
        String[] titles = activity.getResources().getStringArray(R.array.self_efficacy_result_titles);
        // A score of 12 selects the second of the result titles.
        assertEquals(titles[1], ((TextView) activity.findViewById(R.id.textView_test_result_result)).getText().toString());
    }

    /** The health comfort-zone test is stored and the comfort-zone tips follow. */
    @Test
    public void comfortZoneTestIsSavedAndTipsFollow() {
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        click(activity, R.id.button_lifestyle_area_relationships); // comfort zone
        click(activity, R.id.button_free_text_action);

        // Five items with option indexes 0, 1, 2, 1 and 0 add up to the comfort-zone score of 4
        // asserted below.
        answer(activity, 0, 1, 2, 1, 0);
        click(activity, R.id.button_questionnaire_form_save);

        td.open();
        QuestionnaireAnswerObject stored = td.getWeeklyComfortZone("3");
        td.close();
        assertEquals(124, stored.getQuestionId());
        assertEquals(4, stored.getScoreComfortZone());
        // After saving, the comfort-zone tips are on screen.
        assertTrue(shows(activity, activity.getString(R.string.tip_comfort_zone_title)));
    }

    /** The URICA answers are stored under 108 and the lesson of their stage is shown. */
    @Test
    public void uricaAnswersPickTheLessonStage() throws Exception {
        insertRows(TempDatabase.VIDEO_TABLE, "video.json");
        ContentValues minute = new ContentValues();
        minute.put("length", "1:00");
        td.open();
        // Only the lesson video of type 22 is given a length of 1:00, so the one-minute time shown
        // later proves that video was chosen.
        td.updateTableData(TempDatabase.VIDEO_TABLE, minute, "type = 22");
        td.close();
        LessonsActivity activity = Robolectric.buildActivity(LessonsActivity.class).setup().get();
        click(activity, R.id.button_free_text_action);

        // Items of the subtracted group (positions 1, 5, 11, 13, 23, 26, 29) at the lowest
        // option, all others at the highest: 5 + 5 + 5 - 1 = 14, the maintenance stage.
        int[] options = new int[32];
        for (int i = 0; i < 32; i++) options[i] = 4;
        // Positions are 1-based, so position 1 sets options[0] to the lowest option.
        for (int position : new int[]{1, 5, 11, 13, 23, 26, 29}) options[position - 1] = 0;
        answer(activity, options);
        click(activity, R.id.button_questionnaire_form_save);

        td.open();
        // The answer is found by its questionnaire id, 108, rather than by a weekly getter.
        QuestionnaireAnswerObject stored = td.getQuestionnaireAnswerEvent("questionnaire_id == 108", null, null, null, null);
        td.close();
        assertNotNull(stored);
        assertTrue(activity.isFinishing());

        // The activity restarts itself to show the lesson.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonsActivity.class.getName(), restart.getComponent().getClassName());
        Activity lesson = Robolectric.buildActivity(LessonsActivity.class, restart).setup().get();
        idle();
        assertEquals(lesson.getString(R.string.urica_stage_name_maintenance),
                ((TextView) lesson.findViewById(R.id.textView_lesson_ttle)).getText().toString());
        assertEquals(R.drawable.img_stage_maintenance,
                shadowOf(((ImageView) lesson.findViewById(R.id.imageViewLesson)).getDrawable()).getCreatedFromResId());
        // Week 1 of stage 4 is lesson video 22, the only one of a minute here.
        assertEquals(lesson.getString(R.string.lesson_time, 1),
                ((TextView) lesson.findViewById(R.id.textViewLessonTime)).getText().toString());
    }

    /** The URICA score keeps the fractions of its group means. */
    @Test
    public void uricaScoreKeepsItsFractions() throws Exception {
        JSONObject urica = new JSONObject();
        // Item 2 gets option 1 and all other items get option 0.
        for (int i = 1; i <= 32; i++) urica.put(String.valueOf(i), i == 2 ? "1" : "0");
        // each item counts its option plus one: 8/7 + 7/7 + 7/7 - 7/7
        QuestionnaireAnswerObject answer = new QuestionnaireAnswerObject(108, "", 0, null, urica.toString(), null, null, null, "");
        // Because every item counts its option plus one, the group holding item 2 averages 8/7 and
        // the others 1, giving 8/7 + 1 - 1 + 1, about 2.142857. Integer division would give 2,
        // which the 1e-9 tolerance rejects.
        assertEquals(8 / 7.0 + 1, answer.getScoreUricaTest(), 1e-9);
    }

    /** An answer with its PDFs is serialized whole, as when it is passed between screens. */
    @Test
    public void anAnswerWithPdfsIsSerializable() throws Exception {
        ArrayList<PdfObject> pdfs = new ArrayList<>();
        pdfs.add(new PdfObject("JVBERi0=", "2024-01-15 09:00:00", 3, "UTC"));
        // writeObject throws NotSerializableException if any object reachable from the answer,
        // including its PdfObject list, is not serializable; the test passes by not throwing.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(
                new QuestionnaireAnswerObject(108, "", 0, null, "{}", null, null, null, pdfs, ""));
    }

    /** Share on the lesson, with network, reaches the Facebook SDK's share activity. */
    @Test
    public void lessonShareOpensFacebook() throws Exception {
        // What the manifest's FacebookInitProvider and Android's install-time grant do at start-up.
        Robolectric.buildContentProvider(FacebookInitProvider.class).create();
        // The install-time INTERNET grant, which the share path checks before it reaches the SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        insertRows(TempDatabase.VIDEO_TABLE, "video.json");
        // A URICA answer (questionnaire 108) of the maintenance stage, so the lesson is shown.
        JSONObject urica = new JSONObject();
        // The same maintenance-stage pattern as in uricaAnswersPickTheLessonStage, stored directly
        // so that the lessons screen opens on a lesson.
        for (int i = 1; i <= 32; i++)
            urica.put(String.valueOf(i), Arrays.asList(1, 5, 11, 13, 23, 26, 29).contains(i) ? "0" : "4");
        ContentValues answer = new ContentValues();
        answer.put(TempDatabase.QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID, 108);
        answer.put(TempDatabase.QUESTIONNAIRES_ANSWERS_PATIENT_ID, 0);
        answer.put(TempDatabase.QUESTIONNAIRES_ANSWERS_EXAM_ID, 0);
        answer.put(TempDatabase.QUESTIONNAIRES_ANSWERS_ANSWER, urica.toString());
        td.open();
        td.insertTableData(TempDatabase.QUESTIONNAIRES_ANSWERS_TABLE, answer, null);
        td.close();

        LessonsActivity lesson = Robolectric.buildActivity(LessonsActivity.class).setup().get();
        click(lesson, R.id.imageButtonLessonShare);
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());
    }

    /** The EMA answer is stored and the action plan follows. */
    @Test
    public void emaAnswerIsSaved() {
        EcologicalQuestionnaireActivity activity = Robolectric.buildActivity(EcologicalQuestionnaireActivity.class).setup().get();
        idle();

        // Four items, with option indexes that reappear as the values of the stored JSON below.
        answer(activity, 3, 1, 2, 0);
        click(activity, R.id.button_questionnaire_form_save);

        td.open();
        QuestionnaireAnswerObject stored = td.getQuestionnaireAnswerEvent("questionnaire_id == 132", null, null, null, null);
        td.close();
        assertEquals("{\"1\":\"3\",\"2\":\"1\",\"3\":\"2\",\"4\":\"0\"}", stored.getAnswer());
        assertEquals(ActionPlanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A recreation, such as a rotation, keeps the one EMA form it restores. */
    @Test
    public void emaFormIsNotAddedAgainOnRecreation() {
        ActivityController<EcologicalQuestionnaireActivity> controller = Robolectric.buildActivity(EcologicalQuestionnaireActivity.class).setup();
        idle();
        // recreate destroys the activity and builds it again from saved state, and the
        // FragmentManager restores the form. If the activity added a form on every create, the
        // count below would be 2.
        controller.recreate();
        idle();
        int forms = 0;
        for (Fragment shown : controller.get().getSupportFragmentManager().getFragments())
            if (shown instanceof QuestionnaireFormFragment) forms++;
        assertEquals(1, forms);
    }

    /** A form with an unanswered item stores nothing and says so. */
    @Test
    public void unansweredItemRefusesToSave() {
        EcologicalQuestionnaireActivity activity = Robolectric.buildActivity(EcologicalQuestionnaireActivity.class).setup().get();
        idle();

        // Only three of the four items are answered.
        answer(activity, 3, 1, 2); // the fourth item stays open
        click(activity, R.id.button_questionnaire_form_save);

        td.open();
        // With every argument null, the lookup returns null when no answer row exists at all, so
        // nothing was saved.
        assertNull(td.getQuestionnaireAnswerEvent(null, null, null, null, null));
        td.close();
        assertFalse(activity.isFinishing());
        assertTrue(shows(activity, activity.getString(R.string.questionnaire_form_unanswered)));
    }

    /** The four habit steps are stored under the health habit questionnaire. */
    @Test
    public void habitIsDefinedInFourSteps() {
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        click(activity, R.id.button_lifestyle_area_health); // habit
        click(activity, R.id.button_free_text_action);

        // The four texts fill the steps in order: bad routine, cue, new routine, reward.
        for (String step : new String[]{"Snacking at night", "Watching TV", "Drink tea", "A good book"}) {
            ((EditText) activity.findViewById(R.id.editText_habit_stepper)).setText(step);
            click(activity, R.id.button_habit_stepper_next);
        }

        td.open();
        QuestionnaireAnswerObject stored = td.getWeeklyHabit("3");
        // it starts at 0%, as a new goal does
        assertEquals(0, td.getProgress(String.valueOf(stored.getId()), "1")[0].getProgressNumber());
        td.close();
        assertEquals(129, stored.getQuestionId());
        // createFromDB reads the four step texts back out of the stored answer.
        HabitObject habit = HabitObject.createFromDB(stored);
        assertEquals("Snacking at night", habit.getBadRoutine());
        assertEquals("Watching TV", habit.getCue());
        assertEquals("Drink tea", habit.getNewRoutine());
        assertEquals("A good book", habit.getReward());
        // Step 20, the habit reminder, follows.
        assertNotNull(activity.findViewById(R.id.button_reminder_finish));
    }

    /** An empty habit step keeps the stepper on that step with an error. */
    @Test
    public void emptyHabitStepRefusesToMoveOn() {
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        click(activity, R.id.button_lifestyle_area_health);
        click(activity, R.id.button_free_text_action);

        // Next is clicked with the text field still empty.
        click(activity, R.id.button_habit_stepper_next);

        EditText step = activity.findViewById(R.id.editText_habit_stepper);
        assertEquals(activity.getString(R.string.habit_stepper_empty_error), step.getError().toString());
        // The position text still reads step 1 of 4.
        assertEquals(activity.getString(R.string.habit_stepper_position, 1, 4),
                ((TextView) activity.findViewById(R.id.textView_habit_stepper_position)).getText().toString());
    }

    // ---- helpers ----

    /** Inserts the rows of a stub-server data file; nested JSON values are stored as text. */
    private void insertRows(String table, String file) throws Exception {
        // The path is relative to the working directory the tests run in.
        JSONArray rows = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), StandardCharsets.UTF_8));
        td.open();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ContentValues cv = new ContentValues();
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // toString turns numbers into text and nested objects or arrays into their JSON
                // text, so every column is stored as a string.
                cv.put(key, row.get(key).toString());
            }
            td.insertTableData(table, cv, null);
        }
        td.close();
    }

    /** Checks the given option (0-based) of each item of the form on screen, in item order. */
    private static void answer(Activity activity, int... options) {
        // Item i is the i-th child of the items layout, and option n is the n-th child of its
        // radio group. An index past either count throws.
        ViewGroup items = activity.findViewById(R.id.linearLayout_questionnaire_form_items);
        for (int i = 0; i < options.length; i++) {
            RadioGroup group = items.getChildAt(i).findViewById(R.id.radioGroup_questionnaire_item);
            group.getChildAt(options[i]).performClick();
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining after each click lets posted fragment transactions and view changes finish
        // before the next step looks up views.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects the views whose text contains the given text, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // isShown is true only if the view and all its ancestors are visible and attached, so
            // text in a hidden view does not count.
            if (view.isShown()) return true;
        }
        return false;
    }
}

/*
 * Robolectric tests for the habit progress screen, the lifestyle area chooser and the hubs of two
 * areas. Before each test, twelve questionnaire rows with subtypes 19 to 30 are seeded, because
 * the screens look their questionnaires up by subtype. Each test builds an activity, clicks its
 * views and drains the main looper with idle() so that posted work has run. It then checks the
 * result through TempDatabase reads, view text or the next activity the shadow records as started.
 */
package eu.brilemex.vidame2.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.DataToSendObject;
import eu.brilemex.vidame2.objects.ProgressObject;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Habit progress, choosing a lifestyle area and the area hubs of areas 1 and 2.
 */
@RunWith(RobolectricTestRunner.class)
public class LifestyleAreasTest {

    /**
     * The Robolectric application context, so the seeded rows and the activities under test use
     * the same TempDatabase.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper; without this, work posted by setup() or a click
     * would not have run when the assertions read views or rows.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The area questionnaires (subtypes 19-30) the hubs and the weekly getters look up. */
    @Before
    public void insertQuestionnaires() {
        TempDatabase td = new TempDatabase(context);
        td.open();
        // Row ids are 100 plus the subtype: subtype 19 gets id 119 and subtype 27 gets id 127,
        // which the habit answer below refers to.
        for (int subtype = 19; subtype <= 30; subtype++) {
            ContentValues cv = new ContentValues();
            cv.put("id", 100 + subtype);
            cv.put("subtype", subtype);
            td.insertTableData("questionnaires", cv, null);
        }
        td.close();
    }

    @Test
    public void habitProgressIsSaved() {
        // Seeds a stored habit answer and its first progress entry, a type-1 row at 0, so the
        // screen has a habit to update.
        TempDatabase td = new TempDatabase(context);
        td.open();
        ContentValues habit = new ContentValues();
        habit.put("questionnaire_id", 127); // subtype 27: nutrition habit, no web id yet
        habit.put("patient_id", 1);
        habit.put("exam_id", 0);
        // The goal text asserted below is taken from identify_habit in this JSON.
        habit.put("questionnaire_answer", "{\"identify_habit\":\"Snacking\",\"identify_cue\":\"Coffee\",\"identify_routine\":\"Fruit\",\"identify_reward\":\"Energy\"}");
        long habitId = td.insertTableData("questionnairesanswers", habit, null);
        ContentValues created = new ContentValues();
        // The progress row points at the answer through foreign_id, the row id that
        // insertTableData returned.
        created.put("foreign_id", habitId);
        created.put("type", 1);
        created.put("progress_number", 0);
        td.insertTableData("progress", created, null);
        td.close();

        // The activity is built from its own intent factory, so it receives the extras it reads.
        HabitProgressActivity activity = Robolectric.buildActivity(HabitProgressActivity.class,
                HabitProgressActivity.createIntent(context, 0, 0, false)).setup().get();
        idle();
        assertEquals("Snacking", ((TextView) activity.findViewById(R.id.textView_progress_goal_body)).getText().toString());
        ((IndicatorSeekBar) activity.findViewById(R.id.seekBar_progress)).setProgress(75);
        activity.findViewById(R.id.button_progress).performClick();
        idle();

        td.open();
        // The seeded 0 row and the new row come back in insertion order, so the new 75 entry is at
        // index 1.
        ProgressObject[] progress = td.getProgress(String.valueOf(habitId), "1");
        ArrayList<DataToSendObject> queued = td.getDataToSend("type = 'add_progress'", null, null, null);
        td.close();
        assertEquals(2, progress.length);
        assertEquals(75, progress[1].getProgressNumber());
        // Saving queues exactly one add_progress item for upload; its data id is the new progress
        // row and its JSON carries the type 1.
        assertEquals(1, queued.size());
        assertEquals(progress[1].getId(), queued.get(0).getDataId());
        assertTrue(queued.get(0).getDataJson().contains("\"type\":1"));
        assertEquals(ActionPlanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void physicalAreaOpensItsHub() {
        // The chooser first shows an intro, which the free-text action button dismisses before an
        // area button is clicked.
        LifestyleActivity lifestyle = Robolectric.buildActivity(LifestyleActivity.class).setup().get();
        idle();
        lifestyle.findViewById(R.id.button_free_text_action).performClick(); // intro
        idle();
        lifestyle.findViewById(R.id.button_lifestyle_area_physical_activity).performClick();
        Intent next = shadowOf(lifestyle).getNextStartedActivity();
        assertEquals(PhysicalActivity.class.getName(), next.getComponent().getClassName());

        // The hub is built from the intent the chooser started, so it gets whatever extras the
        // chooser put there.
        PhysicalActivity physical = Robolectric.buildActivity(PhysicalActivity.class, next).setup().get();
        idle();
        assertEquals("Physical Activity", ((Toolbar) physical.findViewById(R.id.toolbar)).getTitle().toString());
        assertNotNull(physical.findViewById(R.id.textView_lifestyle_action_title));
        // the hub's self-efficacy button opens this area's info text
        physical.findViewById(R.id.button_lifestyle_area_nutrition).performClick();
        idle();
        assertEquals(context.getString(R.string.physical_activity_self_efficacy_info),
                ((TextView) physical.findViewById(R.id.textView_free_text_body)).getText().toString());
    }

    @Test
    public void relationshipHubShowsItsTitle() {
        // Built without an intent, which shows the hub needs no extras to set its title and action
        // list.
        RelationshipActivity activity = Robolectric.buildActivity(RelationshipActivity.class).setup().get();
        idle();
        assertEquals("Relationships", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertNotNull(activity.findViewById(R.id.textView_lifestyle_action_title));
    }
}

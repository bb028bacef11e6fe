/*
 * Hosts the mindbell flow in the lifestyle selector layout, with a toolbar and a navigation
 * drawer. The fragments report the next step through changeFragment from
 * OnFragmentLifestyleListener. The info step leads to the reminder step, and any other step code
 * clears the task and opens the action plan. The static starter goes straight to the reminder step
 * through a boolean extra.
 */
package eu.brilemex.vidame2.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.fragments.FreeTextFragment;
import eu.brilemex.vidame2.fragments.ReminderFragment;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.ReminderScheduleObject;

/**
 * Sets the mindbell: an info screen (NEXT_INFO_MINDBELL), then the reminder on the mindbell
 * channel (NEXT_REMINDER_MINDBELL). Saving or finishing the reminder returns to the action plan.
 */
public class MindBellActivity extends LangAppCompatActivity implements OnFragmentLifestyleListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Area of the mindbell reminder schedule, read back as ReminderScheduleObject(4, 2).
     */
    public static final int AREA_TYPE = 4;
    /**
     * ReminderFragment channel of the mindbell.
     */
    private static final int REMINDER_CHANNEL = ReminderScheduleObject.CHANNEL_MINDBELL;
    /**
     * Boolean extra read once in onCreate. When it is absent, the info step comes first.
     */
    private static final String EXTRA_WITHOUT_INFO = "mindbell_without_info_screen";

    /**
     * Opens the mindbell straight at the reminder step, for replacing an existing mindbell.
     */
    public static void startWithoutInfoScreen(Context context) {
        Intent intent = new Intent(context, MindBellActivity.class);
        intent.putExtra(EXTRA_WITHOUT_INFO, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifestyle_action_selector_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mindbell_title);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer, and syncState draws the icon
        // for the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // After a recreation the fragment manager restores the current step itself.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(EXTRA_WITHOUT_INFO, false))
                changeFragment(NEXT_REMINDER_MINDBELL);
            else
                changeFragment(NEXT_INFO_MINDBELL);
        }
    }

    @Override
    public void changeFragment(int nextFragment) {
        switch (nextFragment) {
            case NEXT_INFO_MINDBELL:
                // The info fragment is given NEXT_REMINDER_MINDBELL as its next step, so leaving
                // it calls back here with that code.
                FreeTextFragment infoFragment = FreeTextFragment.newInstance(NEXT_REMINDER_MINDBELL,
                        getString(R.string.mindbell_title), getString(R.string.mindbell_info_title),
                        getString(R.string.mindbell_info_body), R.drawable.img_stage_action);
                // replace keeps a single fragment in the placeholder and adds no back-stack entry,
                // so Back leaves the activity instead of returning to the info step.
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, infoFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;
            case NEXT_REMINDER_MINDBELL:
                // Foreign id -1: there is one mindbell, and ReminderFragment replaces the stored one.
                ReminderFragment reminderFragment = ReminderFragment.newInstance(AREA_TYPE, NEXT_ACTION_PLAN, REMINDER_CHANNEL, -1);
                getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, reminderFragment).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commit();
                break;
            default:
                // NEXT_ACTION_PLAN, after the reminder was saved or skipped.
                Intent intent = new Intent(this, ActionPlanActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task before the action
                // plan starts, so Back from the plan does not come back into this flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void changeFragment(int nextFragment, int keyType) {
        // The key type is ignored, because the mindbell steps depend only on the step code.
        changeFragment(nextFragment);
    }

    /**
     * The mindbell reminder needs nothing kept here.
     */
    @Override
    public void onDatabaseObjectCreated(int objectType, long objectID) {
    }
}

/*
 * Hosts the E.M.A questionnaire. On first creation it loads the questionnaire with subtype 32 from
 * TempDatabase and adds a QuestionnaireFormFragment for it. When the listener is later called with
 * id 90, it opens ActionPlanActivity as a new task and finishes. If no such questionnaire exists,
 * it shows an error snackbar and opens ActionPlanActivity without finishing.
 */
package eu.brilemex.vidame2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.fragments.QuestionnaireFormFragment;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.QuestionnaireObject;
import eu.brilemex.vidame2.utils.Utilities;

public class EcologicalQuestionnaireActivity extends LangAppCompatActivity implements OnFragmentLifestyleListener,
        NavigationView.OnNavigationItemSelectedListener {
    public static final int AREA_TYPE = 9;
    private TempDatabase td;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        td = new TempDatabase(this);

        setContentView(R.layout.lifestyle_action_selector_activity);

        //Toolbar creation
        Toolbar mainToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mainToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("E.M.A Questionnaire");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mainToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //Adding listener to item click
        NavigationView navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);

        // 31 selects the branch of changeFragment that loads and shows the questionnaire. After a
        // recreation the restored questionnaire is kept.
        if (savedInstanceState == null)
            changeFragment(31);
    }

    @Override
    public void changeFragment(int fragmentId, int areaType) {
        // The area type is ignored, so both listener overloads end in the single-argument switch.
        changeFragment(fragmentId);
    }

    @Override
    public void changeFragment(int fragmentId) {
        QuestionnaireFormFragment fragment;
        switch (fragmentId) {
            // Show the E.M.A questionnaire form
            case 31:
                // The database is opened only for this query and closed before any fragment work.
                td.open();
                QuestionnaireObject qo = td.getQuestionnaire("subtype=32",
                        null, null, null);
                td.close();

                if (qo != null) {
                    // The first argument, 90, is the same value the finished branch below handles;
                    // the questionnaire id and the object itself follow, and the remaining flags
                    // are interpreted by QuestionnaireFormFragment.
                    fragment = QuestionnaireFormFragment.newInstance(
                            90, qo.getId(), qo,
                            -1, true, true, true, true, false);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.lifestyle_action_selector_placeholder, fragment, "ema_test")
                            .commit();
                } else {
                    Utilities.showSnack(findViewById(android.R.id.content),
                            getString(R.string.error_ema_test_not_found), Snackbar.LENGTH_LONG);
                    // This activity is not finished here, so Back from the action plan returns to
                    // it.
                    Intent intent = new Intent(this, ActionPlanActivity.class);
                    startActivity(intent);
                }
                break;
            // Questionnaire finished: go to the action plan as a fresh task
            case 90:
                Intent intent = new Intent(this, ActionPlanActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing task, so Back from the action plan
                // does not return to the questionnaire.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onDatabaseObjectCreated(int id, long objectId) {

    }
}

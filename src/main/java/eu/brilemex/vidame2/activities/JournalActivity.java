/*
 * Shows a journal flow in one container. On first creation an intro text screen is shown whose
 * next step is 2, which changeFragment turns into the journal fragment; step 3 adds up to three
 * random reflections as tips, and any other id starts ActionPlanActivity in a cleared task. Stored
 * objects are ignored and the two-argument changeFragment drops its extra.
 */
package eu.brilemex.vidame2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.fragments.FreeTextFragment;
import eu.brilemex.vidame2.fragments.InfoTipFragment;
import eu.brilemex.vidame2.fragments.JournalFragment;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.InfoPopupObject;

import java.util.ArrayList;

public class JournalActivity extends LangAppCompatActivity implements OnFragmentLifestyleListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Opened only while random reflections are read.
     */
    private TempDatabase td;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any step so that changeFragment(3) can query it.
        td = new TempDatabase(this);


        setContentView(R.layout.journal_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.journal_toolbar_title);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        if (savedInstanceState == null)
            firstFragment();
    }

    /**
     * Called on the first creation only, so after recreation the restored fragment stays.
     */
    private void firstFragment() {
        // Next-step id 2 makes the intro continue to the journal fragment; the body text is empty.
        FreeTextFragment freeTextFragment = FreeTextFragment.newInstance(2,
                getString(R.string.journal_toolbar_title),
                getString(R.string.journal_question), "",
                R.drawable.img_stage_action);
        getSupportFragmentManager().beginTransaction().replace(R.id.journal_fragment_layout, freeTextFragment).commit();
    }

    @Override
    public void changeFragment(int fragmentId) {
        switch (fragmentId) {
            case 2: // Journal
                JournalFragment journalFragment = new JournalFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Replaces the intro, so it does not stay under the journal.
                ft.replace(R.id.journal_fragment_layout, journalFragment);
                ft.commit();
                break;
            case 3: // Random reflections
                ArrayList<InfoPopupObject> infoPopupObjectArrayList = new ArrayList<>();

                td.open();
                // A null popup from CreatePopupFromDB is skipped, so the list holds between zero
                // and three entries.
                for (int i = 0; i < 3; i++) {
                    InfoPopupObject popupObject = InfoPopupObject.CreatePopupFromDB(this, td.getRandomReflection());
                    if (popupObject != null) {
                        infoPopupObjectArrayList.add(popupObject);
                    }
                }
                td.close();

                // 100 matches no case in changeFragment, so finishing the tips takes the default
                // exit path.
                InfoTipFragment fragment = InfoTipFragment.newInstance(100, infoPopupObjectArrayList);
                // Added over the current fragment without a back stack entry.
                getSupportFragmentManager().beginTransaction().add(R.id.journal_fragment_layout, fragment).commit();
                break;
            default:
                exitActivity();
                break;
        }
    }

    @Override
    public void onDatabaseObjectCreated(int fragmentId, long databaseId) {
    }

    @Override
    public void changeFragment(int fragmentId, int extraId) {
        // The extra id is ignored, and only the main id is routed.
        changeFragment(fragmentId);
    }

    private void exitActivity() {
        Intent intent = new Intent(this, ActionPlanActivity.class);
        // With CLEAR_TASK the whole existing task, this activity included, is cleared when
        // ActionPlanActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

/*
 * Shows an introduction text for lifestyle areas while four area buttons stay hidden, and reveals
 * the buttons once changeFragment is called. Each button starts its own area activity.
 */
package eu.brilemex.vidame2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.fragments.FreeTextFragment;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;

public class LifestyleActivity extends LangAppCompatActivity implements OnFragmentLifestyleListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Hidden in onCreate and made visible only by changeFragment.
     */
    private Button mBtnNutrition, mBtnPhysical, mBtnRelationships, mBtnHealth;
    private FreeTextFragment introFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_lifestyle_area_selector);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.lifestyle_activity_toolbar_title);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mBtnNutrition = findViewById(R.id.button_lifestyle_area_nutrition);
        mBtnNutrition.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), NutritionActivity.class)));
        mBtnNutrition.setVisibility(View.GONE);

        mBtnPhysical = findViewById(R.id.button_lifestyle_area_physical_activity);
        mBtnPhysical.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), PhysicalActivity.class)));
        mBtnPhysical.setVisibility(View.GONE);

        mBtnRelationships = findViewById(R.id.button_lifestyle_area_relationships);
        mBtnRelationships.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), RelationshipActivity.class)));
        mBtnRelationships.setVisibility(View.GONE);

        mBtnHealth = findViewById(R.id.button_lifestyle_area_health);
        mBtnHealth.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), HealthActivity.class)));
        mBtnHealth.setVisibility(View.GONE);


        // Index 999 with empty title strings; only the description text and the image are
        // supplied.
        introFragment = FreeTextFragment.newInstance(999, "",
                "", getString(R.string.lifestyle_description), R.drawable.img_stage_action);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_lifestyle_area, introFragment).commit();
    }

    @Override
    public void changeFragment(int fragmentIndex) {
        // Every index has the same effect: the introduction is removed, the back stack is emptied
        // and the four buttons are shown.
        getSupportFragmentManager().beginTransaction().remove(introFragment).commit();
        // Each pass queues a pop of every entry and then runs pending pops immediately, repeating
        // until the entry count reaches 0.
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().popBackStackImmediate();
        }

        mBtnNutrition.setVisibility(View.VISIBLE);
        mBtnPhysical.setVisibility(View.VISIBLE);
        mBtnRelationships.setVisibility(View.VISIBLE);
        mBtnHealth.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeFragment(int fragmentIndex, int questionnaireId) {
        changeFragment(fragmentIndex);
    }

    @Override
    public void onDatabaseObjectCreated(int whatWasCreated, long objectId) {

    }
}

/*
 * Lists the audio practices stored in the local database. onCreate reads the audio rows once, maps
 * each one to a PracticeObject and hands the list to PracticeAdapter inside a RecyclerView.
 * onPause calls the adapter's StopMusic, so leaving the screen stops any playing practice.
 */
package eu.brilemex.vidame2.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.lists.PracticeAdapter;
import eu.brilemex.vidame2.objects.AudioObject;
import eu.brilemex.vidame2.objects.PracticeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of audio practices, one row per stored audio. Each practice starts with status 0;
 * PracticeAdapter marks the ones already on disk as 1 when it binds them.
 */
public class PracticesActivity extends LangAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept as a field only so that onPause can reach it. It is null until onCreate has built it.
     */
    private PracticeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_practices);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_practises);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The database is opened only for this one read, and the returned objects are used after
        // it is closed.
        TempDatabase td = new TempDatabase(this);
        td.open();
        AudioObject[] audioList = td.getAudioList();
        td.close();

        // Title, url and fallback are the device language's, the fallback being the English file.
        List<PracticeObject> practices = new ArrayList<>();
        // A null list leaves the screen with no rows instead of failing.
        if (audioList != null) {
            for (AudioObject audio : audioList) {
                // Every row gets the same mindfulness icon.
                practices.add(new PracticeObject(audio.getId(), audio.getTranslatedTitle(), audio.getLength(),
                        audio.getFileURL(), audio.getDefaultEnglishURL(), R.drawable.ic_tip_mindfulness, 0));
            }
        }

        RecyclerView practiceList = findViewById(R.id.recyclerView_practices);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip a full relayout on them.
        practiceList.setHasFixedSize(true);
        practiceList.setLayoutManager(new LinearLayoutManager(this));
        practiceList.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new PracticeAdapter(practices, this);
        practiceList.setAdapter(mAdapter);
    }

    /**
     * A practice does not keep playing once the screen is left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Guards against a pause that comes before the adapter was built.
        if (mAdapter != null)
            mAdapter.StopMusic();
    }
}

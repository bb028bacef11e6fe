/*
 * Presents a grid of emotion choices, each an icon paired with a localised label, from which the
 * user picks one to record a mood. onCreate sets up the toolbar and navigation drawer, fills a
 * fixed list of twenty EmotionObject entries and hands it to EmotionAdapter inside a three-column
 * RecyclerView. After the grid is built, it reads the latest stored mood and shows an
 * informational dialog if that mood is from today; the grid stays in place either way.
 */
package eu.brilemex.vidame2.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.lists.EmotionAdapter;
import eu.brilemex.vidame2.objects.EmotionObject;
import eu.brilemex.vidame2.objects.MoodObject;

import java.util.ArrayList;
import java.util.List;

public class MoodActivity extends LangAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_emotion_selector);

        // Created here but opened only around the single getLastMood read further down.
        TempDatabase td = new TempDatabase(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mood_toolbar_title);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        RecyclerView emotionSelector = findViewById(R.id.recyclerView_emotion_selector);
        // Lets RecyclerView skip re-measuring itself when the adapter contents change.
        emotionSelector.setHasFixedSize(true);

        // The order here is the order shown in the grid: the eleven entries from happy to
        // victorious come first, then the nine from fear to ashamed.
        List<EmotionObject> mEmotions = new ArrayList<>();

        mEmotions.add(new EmotionObject(R.drawable.ic_em_happy, getString(R.string.happy)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_surprised, getString(R.string.surprised)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_excited, getString(R.string.excited)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_proud, getString(R.string.proud)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_inspired, getString(R.string.inspired)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_relieved, getString(R.string.relieved)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_interested, getString(R.string.interested)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_strong, getString(R.string.strong)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_determined, getString(R.string.determined)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_curious, getString(R.string.curious)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_victorious, getString(R.string.victorious)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_fear, getString(R.string.fear)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_sad, getString(R.string.sad)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_angry, getString(R.string.anger)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_scared, getString(R.string.scared)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_lonely, getString(R.string.lonely)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_upset, getString(R.string.upset)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_hostile, getString(R.string.hostile)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_dissapointed, getString(R.string.disappointed)));
        mEmotions.add(new EmotionObject(R.drawable.ic_em_ashamed, getString(R.string.ashamed)));

        EmotionAdapter mAdapter = new EmotionAdapter(this, mEmotions);

        // Three columns across twenty entries gives seven rows, and the last row holds two
        // emotions.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        emotionSelector.setLayoutManager(mLayoutManager);
        emotionSelector.setAdapter(mAdapter);
        emotionSelector.setItemAnimator(new DefaultItemAnimator());

        td.open();
        MoodObject lastMood = td.getLastMood();
        td.close();

        // No dialog appears when no mood has been stored yet, and none appears for a mood from an
        // earlier day.
        if (lastMood != null) {
            if (lastMood.isToday()) {
                showCompletedMoodAlert();
            }
        }
    }

    /**
     * The dialog has only an OK button and is cancelable, so it only informs; dismissing it leaves
     * the grid ready for a selection.
     */
    private void showCompletedMoodAlert() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setTitle(R.string.well_done)
                .setCancelable(true)
                .setMessage(R.string.mood_prompt)
                .setPositiveButton(R.string.ok, (d, w) -> d.dismiss())
                .create();

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);

        dialog.show();
    }
}

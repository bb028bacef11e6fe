/*
 * Lets the user rate how strongly they feel an emotion chosen on the previous screen, then saves
 * the rating. The emotion name and its icon arrive as intent extras. A five-slice pie chart offers
 * the intensity levels, and onSelectPie keeps the chosen slice's label in selectedIntensity while
 * logging each change to Firebase Analytics. On submit the label is mapped back to a number from 1
 * to 5 and the mood is inserted into the local mood table. The same data is then wrapped in JSON
 * and handed to SendOnline with the new row id, and the app restarts at ActionPlanActivity.
 */
package eu.brilemex.vidame2.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.razerdp.widget.animatedpieview.AnimatedPieView;
import com.razerdp.widget.animatedpieview.AnimatedPieViewConfig;
import com.razerdp.widget.animatedpieview.callback.OnPieSelectListener;
import com.razerdp.widget.animatedpieview.data.IPieInfo;
import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;
import eu.brilemex.vidame2.utils.Utilities;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MoodIntensityActivity extends LangAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnPieSelectListener<IPieInfo> {
    private TempDatabase td;
    private DatesFunctions dates;
    private SendOnline so;
    private TextView mTextViewSelectedMood;
    private String selectedEmotion;
    /**
     * Holds the label of the selected pie slice, not a number; null means no slice is selected,
     * and submission is then refused.
     */
    private String selectedIntensity = null;

    @DrawableRes
    private int imageResource = 0;

    private SessionManager session;
    /**
     * Kept as fields and reused on every submit click. put overwrites the same keys, so a repeat
     * click sends the current values rather than an accumulated list.
     */
    private JSONObject rootJSON, dataJSON;

    private EditText feeling;
    private AnimatedPieView mAnimatedPieView;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Keeps the keyboard closed on entry even though the screen has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (getIntent().getExtras() != null) {
            selectedEmotion = getIntent().getExtras().getString("emotion");
            // getIntExtra falls back to 0 when the image extra is absent.
            imageResource = getIntent().getIntExtra("image", 0);
        }

        setContentView(R.layout.fragment_mood_selector);
        td = new TempDatabase(this);
        session = new SessionManager(this);
        dates = new DatesFunctions(this);
        so = new SendOnline(this, td, session, dates);
        rootJSON = new JSONObject();
        dataJSON = new JSONObject();

        feeling = findViewById(R.id.editTextMood);
        Button addMood = findViewById(R.id.button_submit_mood);
        mAnimatedPieView = findViewById(R.id.animatedPieView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ImageView img = findViewById(R.id.imageViewMoodSelector);

        if (imageResource != 0) {
            img.setImageResource(imageResource);
        }

        AnimatedPieViewConfig config = new AnimatedPieViewConfig();
        TextView emotion = findViewById(R.id.textViewEmotion);
        TextView subtitle = findViewById(R.id.textView_mood_selector_subtitle);

        if (selectedEmotion != null) {
            // making the first letter of emotion to be uppercase
            String cap = selectedEmotion.substring(0, 1).toUpperCase() + selectedEmotion.substring(1);
            emotion.setText(cap);

            // The subtitle uses the emotion exactly as passed, while the heading above gets its
            // first letter capitalised, e.g. "happy" shows as "Happy".
            String sub = getResources().getString(R.string.mood_selector_subtitle, selectedEmotion);
            subtitle.setText(sub);
        }

        mTextViewSelectedMood = findViewById(R.id.textViewSelectedMood);

        // Five slices of equal weight 60 give each intensity a fifth of the circle. startAngle -90
        // begins the first slice at the top, and the colours run from pale to red as intensity
        // rises. Text is not drawn on the chart; the selected slice's label appears in
        // mTextViewSelectedMood instead.
        config.startAngle(-90).addData(new SimplePieInfo(60, getColor("#efe2bb"), getString(R.string.emotion_intensity_1)), false)
                .addData(new SimplePieInfo(60, getColor("#fde08b"), getString(R.string.emotion_intensity_2)), false)
                .addData(new SimplePieInfo(60, getColor("#fed55b"), getString(R.string.emotion_intensity_3)), false)
                .addData(new SimplePieInfo(60, getColor("#ed7d31"), getString(R.string.emotion_intensity_4)), false)
                .addData(new SimplePieInfo(60, getColor("#ef0f0f"), getString(R.string.emotion_intensity_5)), false)
                .splitAngle(0.8649368f)
                .canTouch(true)
                .selectListener(this)
                .pieRadiusRatio(0.8f)
                .drawText(false)
                .duration(1200)
                .focusAlpha(50)
                .floatExpandAngle(10f)
                .focusAlphaType(17)
                .strokeMode(true)
                .interpolator(new DecelerateInterpolator());
        mAnimatedPieView.applyConfig(config);

        addMood.setOnClickListener(v -> {
            // Without a chosen slice only a snackbar is shown and nothing is stored or sent.
            if (selectedIntensity == null) {
                Utilities.showSnack(findViewById(android.R.id.content),
                        getString(R.string.mood_selector_intensity_not_set_warning), Snackbar.LENGTH_LONG);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("type", selectedEmotion);
                contentValues.put("intensity", getIntensity(selectedIntensity));
                contentValues.put("text", feeling.getText().toString());

                td.open();
                // The local row is written first so its id can be passed to saveData; the long id
                // is cast to int for that call.
                long id = td.insertTableData("mood", contentValues, null);
                td.close();

                so.setWhereTo("add_mood", "https://beta.server.example/api/mood");

                try {
                    dataJSON.put("uhash", session.getSelectedPatientHash());
                    dataJSON.put("type", selectedEmotion);
                    dataJSON.put("description", feeling.getText().toString());
                    dataJSON.put("intensity", getIntensity(selectedIntensity));
                    dataJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));
                    // Payload shape: nmood gives the number of entries and key "0" holds the
                    // single entry, e.g.
                    // {"nmood":"1","0":{"uhash":…,"type":"happy","intensity":3,…}}.
                    rootJSON.put("nmood", "1");
                    rootJSON.put("0", dataJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                so.saveData("add_mood", rootJSON.toString(), (int) id);

                Intent intent = new Intent(getApplicationContext(), ActionPlanActivity.class);
                // Clearing the task removes this screen and the emotion grid from the back stack,
                // so pressing back does not return to a mood that was already saved.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSelectPie(@NonNull IPieInfo pieInfo, boolean isSelectPie) {
        mTextViewSelectedMood.setVisibility(View.VISIBLE);
        mTextViewSelectedMood.setText(pieInfo.getDesc());
        // Deselecting a slice clears the intensity, but the text view keeps showing that slice's
        // label. The analytics event is logged either way, with a null variant on deselect.
        selectedIntensity = isSelectPie ? pieInfo.getDesc() : null;

        // set intensity event - select_content
        Bundle s_bundle = new Bundle();
        s_bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, selectedEmotion);
        s_bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, selectedIntensity);
        s_bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "EMOTION_CHANGED");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, s_bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the pie animation each time the activity becomes visible, not just on creation.
        mAnimatedPieView.start();
    }

    /**
     * Matches the label against the same string resources used for the slices, so it works in
     * whatever language is active. For example, the emotion_intensity_3 label gives 3, and an
     * unknown label gives 0.
     */
    private int getIntensity(@NotNull String intensity) {
        if (intensity.equals(getString(R.string.emotion_intensity_1)))
            return 1;

        if (intensity.equals(getString(R.string.emotion_intensity_2)))
            return 2;

        if (intensity.equals(getString(R.string.emotion_intensity_3)))
            return 3;

        if (intensity.equals(getString(R.string.emotion_intensity_4)))
            return 4;

        if (intensity.equals(getString(R.string.emotion_intensity_5)))
            return 5;

        return 0;
    }

    /**
     * Null or empty input gives black, and a missing '#' is added, so "ef0f0f" and "#ef0f0f" give
     * the same colour. Malformed hex makes Color.parseColor throw IllegalArgumentException.
     */
    private int getColor(String hex_color) {
        if (TextUtils.isEmpty(hex_color))
            return Color.BLACK;
        String prefix = "#";
        if (!hex_color.startsWith(prefix))
            hex_color = prefix + hex_color;
        return Color.parseColor(hex_color);
    }
}

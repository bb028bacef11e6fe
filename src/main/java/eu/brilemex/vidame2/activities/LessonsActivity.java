/*
 * Shows a weekly video lesson chosen from the user's most recent urica questionnaire answer, or,
 * when no such answer is found, leads the user through that questionnaire first. onCreate queries
 * the local database; with a match it derives the score and the one-based week and day since the
 * answer, then calls displayLesson; otherwise it shows a selector layout and drives the
 * questionnaire screens through changeFragment, whose index 90 restarts the activity so the query
 * runs again. The score picks one of four stage bands via getLesson, getImageLesson and
 * getLessonInt, and stage plus week pick the video. The play button then moves the VideoObject
 * through statuses 0, 1 and 2 (request download, wait, play), and a first-run tutorial keeps play
 * disabled until it ends.
 */
package eu.brilemex.vidame2.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.fragments.FreeTextFragment;
import eu.brilemex.vidame2.fragments.QuestionnaireFormFragment;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;
import eu.brilemex.vidame2.objects.QuestionnaireObject;
import eu.brilemex.vidame2.objects.VideoObject;
import eu.brilemex.vidame2.utils.Consts;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.FileUtils;
import eu.brilemex.vidame2.utils.NetworkUtils;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;
import eu.brilemex.vidame2.utils.Utilities;

import java.io.File;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.Contract;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Weeks;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class LessonsActivity extends LangAppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnFragmentLifestyleListener,
        View.OnClickListener, MaterialTapTargetSequence.SequenceCompleteListener {

    /**
     * Shared by every database read in this activity; each read opens it and closes it again
     * rather than keeping it open between calls.
     */
    private TempDatabase td;
    private SendOnline so;
    private SessionManager session;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Inclusive upper bounds of the first three score bands used by getLesson, getImageLesson and
     * getLessonInt; anything above STAGE_ACTION is the fourth band. A score of exactly 11.0 is in
     * band 2, while 11.01 is in band 3.
     */
    private static final double STAGE_PRE_CONTEMPLATION = 9.3;
    private static final double STAGE_CONTEMPLATION = 11.0;
    private static final double STAGE_ACTION = 12.6;
    /**
     * Stays -1 when no matching answer was found; every stage helper treats -1 as having no stage.
     */
    private double UricaScore = -1;
    /**
     * Both are set only in onCreate from the answer's date and count from 1, so the day of the
     * answer itself is day 1 of week 1.
     */
    private int weekSinceUrica = -1;
    private int daySinceUrica = -1;
    private Button playButton;
    private ImageButton shareButton;
    private MaterialTapTargetSequence tutSequence;
    /**
     * Lesson video for the current stage and week; its status (0, 1 or 2) decides what a tap on
     * play does in onClick.
     */
    private VideoObject vo = null;
    private TextView stageTitle;
    private TextView stageDescription;
    private TextView stageDay;
    /**
     * Stage number and stage name, kept for the analytics event sent when play is tapped.
     */
    private String StageId;
    private String StageTitle;

    /**
     * Builds the database, session and upload helpers that later methods rely on, then decides
     * between the lesson screen and the questionnaire flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        td = new TempDatabase(this);
        session = new SessionManager(this);
        DatesFunctions df = new DatesFunctions(this);
        so = new SendOnline(this, td, session, df);

        td.open();
        // Matches answers to questionnaire 108 created within the last 56 days; a null result
        // sends the user to the questionnaire instead of a lesson.
        QuestionnaireAnswerObject qao = td.getQuestionnaireAnswerEvent("questionnaire_id == 108 AND created_at >= DATETIME('now', '-56 day')", null, null, null, null);
        td.close();

        // Check if urica had been completed
        if (qao != null) {
            UricaScore = qao.getScoreUricaTest();
            String uricaDate = qao.getCreatedAt();
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            // Both dates are cut to midnight so the counts compare calendar days, not hours of the
            // day.
            DateTime date1 = formatter.parseDateTime(uricaDate).withTimeAtStartOfDay();
            DateTime date2 = DateTime.now().withTimeAtStartOfDay();
            Duration duration = new Duration(date1, date2);
            // For example, an answer taken 10 days ago gives 1 whole week and 10 days, so
            // weekSinceUrica becomes 2 and daySinceUrica becomes 11.
            weekSinceUrica = Weeks.weeksBetween(date1, date2).plus(1).getWeeks();//weeks diff + 1
            daySinceUrica = duration.toStandardDays().getDays() + 1;//days diff + 1

            //Display Current lesson
            displayLesson();

        } else { // Or display the selector
            // The selector layout provides the placeholder that the questionnaire fragments from
            // changeFragment are placed into.
            setContentView(R.layout.lifestyle_action_selector_activity);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(R.string.lessons_toolbar_title);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // The flow starts at the information screen.
            changeFragment(30);
        }
    }

    @Override
    public void onDatabaseObjectCreated(int whatWasCreated, long objectId) {
        // Only code 0 is handled: it reloads the saved answer by id to take its score. Any other
        // code is ignored.
        switch (whatWasCreated) {
            case 0:
                td.open();
                QuestionnaireAnswerObject qao = td.getQuestionnaireAnswerEvent("id == " + objectId, null,
                        null, null, null);
                td.close();
                UricaScore = qao.getScoreUricaTest();
                break;
        }
    }

    @Override
    public void changeFragment(int fragmentIndex) {
        switch (fragmentIndex) {
            // Index 30 shows an information screen whose text is the localized description of the
            // subtype 31 questionnaire; nothing is shown if that questionnaire is not found.
            case 30:
                td.open();
                QuestionnaireObject qo = td.getQuestionnaire("subtype=31", null, null, null);
                td.close();
                if (qo != null) {
                    String description = getTranslatedDescription(qo.getQuestion());

                    FreeTextFragment ftf = FreeTextFragment.newInstance(31,
                            getString(R.string.lessons_urica_toolbar_title),
                            getString(R.string.lessons_urica_description_title),
                            description, R.drawable.img_stage_action);

                    getSupportFragmentManager().beginTransaction().replace(R.id.lifestyle_action_selector_placeholder, ftf, "urica_info").commit();
                }
                break;
            // Index 31 adds the questionnaire form on top of the information fragment instead of
            // replacing it, with slide transitions. If the questionnaire is missing, a message is
            // shown and ActionPlanActivity is started, while this activity stays open.
            case 31:
                td.open();
                QuestionnaireObject quo = td.getQuestionnaire("subtype=31", null, null, null);
                td.close();
                if (quo != null) {
                    QuestionnaireFormFragment fragment = QuestionnaireFormFragment.newInstance(90, quo.getId(), quo, -1,
                            true, true, true,
                            true, false);
                    fragment.setEnterTransition(new Slide(Gravity.END));
                    fragment.setExitTransition(new Slide(Gravity.START));
                    getSupportFragmentManager().beginTransaction().add(R.id.lifestyle_action_selector_placeholder, fragment, "urica_test").commit();
                } else {
                    Utilities.showSnack(findViewById(android.R.id.content), getString(R.string.lessons_urica_not_found), Snackbar.LENGTH_LONG);
                    startActivity(new Intent(this, ActionPlanActivity.class));
                }
                break;
            case 90:
                // Urica test finished: restart to show the lesson
                startActivity(this.getIntent());
                finish();
                break;
        }
    }

    /**
     * questionnaireId is ignored; routing depends only on the index.
     */
    @Override
    public void changeFragment(int fragmentIndex, int questionnaireId) {
        changeFragment(fragmentIndex);
    }

    /**
     * getLesson receives weekSinceUrica - 1, so week 1 reads the first title of the stage's array.
     * It returns null only when there is no usable score, and then nothing is shown. With a lesson
     * present, getLessonInt gives a stage from 1 to 4.
     */
    private void displayLesson() {
        String[] lesson = getLesson(weekSinceUrica - 1);
        if (lesson != null) {
            td.open();
            int stage = getLessonInt();
            StageId = String.valueOf(stage);
            // For example, stage 2 in week 3 gives (14 - 7) + 3 = 10. Stage 1 in week 1 gives 1.
            int videoIndex = (stage * 7 - 7) + weekSinceUrica;
            vo = td.getVideo(String.valueOf(videoIndex));

            td.close();
            // Status starts at 0 (not downloaded) and is raised to 2 further down if the file is
            // already on storage.
            vo.setStatus(0);

            //Log stage for analytics
            int currentStage = session.getCurrentLessonStage();
            // -1 means no stage is stored yet. The first value is stored without logging an event;
            // a change is stored and logged once.
            if (currentStage == -1) {
                session.setCurrentLessonStage(stage);
            } else if (currentStage != stage) {
                session.setCurrentLessonStage(stage);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, lesson[0]);
                mFirebaseAnalytics.logEvent("LESSON_STAGE_CHANGED", bundle);
            }
            //Log lesson for analytics
            int currentLessonNumber = session.getCurrentLessonNumber();

            // Same rule for the lesson number: -1 stores the week silently, and a different stored
            // week is replaced and logs LESSON_CHANGED.
            if (currentLessonNumber == -1) {
                session.setCurrentLessonNumber(weekSinceUrica);
            } else if (currentLessonNumber != weekSinceUrica) {
                session.setCurrentLessonNumber(weekSinceUrica);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, lesson[0]);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Lesson:" + weekSinceUrica);
                mFirebaseAnalytics.logEvent("LESSON_CHANGED", bundle);
            }

            // From here the lesson layout replaces any earlier content, and its views are filled
            // in.
            setContentView(R.layout.fragment_lesson);
            ((ImageView) findViewById(R.id.imageViewLesson)).setImageResource(getImageLesson());
            ((TextView) findViewById(R.id.textViewLessonImageTitle)).setText(getString(R.string.lesson_image_title, weekSinceUrica));
            TextView lessonTime = findViewById(R.id.textViewLessonTime);
            String lengthMinutes = String.valueOf(vo.getLengthMinutes());
            // Minutes are shown unless they are 0; in that case the seconds value is used, so a
            // 45-second clip is labelled in seconds.
            if (!lengthMinutes.equals("0")) {
                lessonTime.setText(getString(R.string.lesson_time, vo.getLengthMinutes()));
            } else {
                lessonTime.setText(getString(R.string.lesson_seconds, vo.getLengthSeconds()));
            }
            stageTitle = findViewById(R.id.textView_lesson_ttle);
            stageTitle.setText(lesson[0]);
            StageTitle = lesson[0];
            stageDescription = findViewById(R.id.textView_lesson_body);
            stageDescription.setText(lesson[1]);
            stageDay = findViewById(R.id.textView_lesson_day);
            stageDay.setText(getString(R.string.lessons_day_counter, daySinceUrica));

            Toolbar toolbar = findViewById(R.id.toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(R.string.lessons_toolbar_title);
            setSupportActionBar(toolbar);

            // Setting the title after setSupportActionBar makes it apply to this layout's toolbar.
            getSupportActionBar().setTitle(R.string.lessons_toolbar_title);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            playButton = findViewById(R.id.imageButton_lesson_play);
            shareButton = findViewById(R.id.imageButtonLessonShare);

            // A video already present in the local video folder is marked downloaded, and the
            // button text changes to match.
            if (checkIfVideoExists(vo.getFileURL())) {
                vo.setStatus(2);
                playButton.setText(R.string.fragment_free_text_button);
            }

            playButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);

            // On a first visit the tutorial runs, and play stays disabled until it completes or
            // the activity is destroyed.
            if (session.isTutorialNotCompleted(this.getClass())) {
                toggleClickEvents(false);
                StartTutorial();
            }
        }
    }

    /**
     * Builds four prompts in order (stage title, day counter, lesson body, play button) and shows
     * them as one sequence whose completion calls onSequenceComplete. displayLesson must set these
     * four views first. The third prompt appends the full lesson body to its secondary text.
     */
    private void StartTutorial() {
        toggleClickEvents(false);

        MaterialTapTargetPrompt prompt1 = new MaterialTapTargetPrompt.Builder(this)
                .setTarget(stageTitle)
                .setPrimaryText(R.string.tutorial_lesson_stage)
                .setSecondaryText(R.string.tutorial_lesson_stage_description)
                .setPromptFocal(new RectanglePromptFocal())
                .setFocalColour(Color.LTGRAY)
                .create();
        MaterialTapTargetPrompt prompt2 = new MaterialTapTargetPrompt.Builder(this)
                .setTarget(stageDay)
                .setPrimaryText(R.string.tutorial_lesson_day)
                .setSecondaryText(R.string.tutorial_lesson_day_description)
                .setFocalColour(Color.LTGRAY)
                .create();
        MaterialTapTargetPrompt prompt3 = new MaterialTapTargetPrompt.Builder(this)
                .setTarget(stageDescription)
                .setPrimaryText(R.string.tutorial_lesson_description_title)
                .setSecondaryText(getString(R.string.tutorial_lesson_description_desc) + stageDescription.getText().toString())
                .setPromptFocal(new RectanglePromptFocal())
                .setFocalColour(Color.LTGRAY)
                .create();
        MaterialTapTargetPrompt prompt4 = new MaterialTapTargetPrompt.Builder(this)
                .setTarget(playButton)
                .setPrimaryText(R.string.tutorial_lesson_button_title)
                .setSecondaryText(R.string.tutorial_lesson_button_description)
                .setFocalColour(Color.LTGRAY)
                .create();
        tutSequence = new MaterialTapTargetSequence()
                .addPrompt(prompt1)
                .addPrompt(prompt2)
                .addPrompt(prompt3)
                .addPrompt(prompt4)
                .setSequenceCompleteListener(this);
        tutSequence.show();
    }

    /**
     * Only the play button is toggled; the share button keeps its listener. Passing false removes
     * the listener, so taps on play do nothing.
     */
    private void toggleClickEvents(boolean enableClicks) {

        if (enableClicks) {

            playButton.setOnClickListener(this);

        } else {

            playButton.setOnClickListener(null);
        }
    }

    @Override
    public void onSequenceComplete() {
        toggleClickEvents(true);
        session.setTutorialCompleted(this.getClass());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a sequence was ever created, leaving the activity dismisses it, restores play and
        // marks the tutorial done, so a tutorial that was closed early is not shown again.
        if (tutSequence != null) {
            tutSequence.dismiss();

            toggleClickEvents(true);

            tutSequence = null;

            session.setTutorialCompleted(this.getClass());
        }
    }

    /**
     * Checks for a file at external storage + Consts.FOLDER_VIDEO + "/" + fileURL;
     * FileUtils.createFiles runs before the check on every call.
     */
    private boolean checkIfVideoExists(String fileURL) {
        new FileUtils(this, null).createFiles();
        File localFile = new File(Environment.getExternalStorageDirectory() + Consts.FOLDER_VIDEO + "/" + fileURL);
        return localFile.exists();
    }

    @Override
    public void onClick(View v) {
        // Every tap on play logs a SELECT_CONTENT event with the stage id and title before acting
        // on the video status.
        if (v.getId() == playButton.getId()) {
            //Log lesson classed for analytics
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, StageId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, StageTitle);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "VIDEO_LESSON");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            switch (vo.getStatus()) {
                case 0: // not downloaded
                    // Pulses the text colour between white and transparent, one second each way,
                    // repeating until stopped; the animator is handed to requestVideo.
                    ObjectAnimator animator = ObjectAnimator.ofInt(playButton, "textColor", Color.WHITE, Color.TRANSPARENT);
                    animator.setDuration(1000);
                    animator.setEvaluator(new ArgbEvaluator());
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    // Without a network only a message is shown and the animation is not started,
                    // but requestVideo is still called and the status still becomes 1.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        playButton.setText(R.string.downloading);
                        animator.start();
                    } else {
                        Utilities.showSnack(findViewById(android.R.id.content), getString(R.string.no_network), Snackbar.LENGTH_LONG);
                    }
                    so.requestVideo(vo.getId(), playButton, animator, vo);
                    // With status 1, later taps show the downloading message instead of requesting
                    // the video again.
                    vo.setStatus(1);
                    break;
                case 1: // downloading
                    Utilities.showSnack(findViewById(android.R.id.content), getString(R.string.file_download), Snackbar.LENGTH_LONG);
                    break;
                case 2: // downloaded
                    // The local file is checked again at play time; if it is gone, the default
                    // English URL is played instead.
                    if (checkIfVideoExists(vo.getFileURL())) {
                        VideoPlayerActivity.startActivityWithVideo(this, vo.getFileURL());
                    } else {
                        VideoPlayerActivity.startActivityWithVideo(this, vo.getDefaultEnglishURL());
                    }
                    break;
            }
        } else if (v.getId() == shareButton.getId()) {
            // Sharing requires a network; the quote is a prefix string followed by the lesson
            // body, and the same body text is logged as the SHARE item name.
            if (NetworkUtils.isNetworkAvailable(this)) {
                ShareDialog.show(this, new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("http://lessons-share.example/"))
                        .setQuote(getString(R.string.facebook_share_learning_substring) + stageDescription.getText().toString())
                        .build());
                //Log lesson share for analytics
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "tips");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, stageDescription.getText().toString());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LESSON_SHARE");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
            } else {
                Utilities.showSnack(findViewById(android.R.id.content), getString(R.string.no_network), Snackbar.LENGTH_LONG);
            }
        }
    }

    @Nullable
    @Contract(pure = true)
    private String[] getLesson(int weekIndex) {
        if (UricaScore == -1) {
            return null;
        } else if (UricaScore <= STAGE_PRE_CONTEMPLATION) {
            String[] stages = getResources().getStringArray(R.array.urica_stage_titles_pre_contemplation);
            return new String[]{getString(R.string.urica_stage_name_pre_contemplation), stages[weekIndex]};
        } else if (UricaScore <= STAGE_CONTEMPLATION && UricaScore > STAGE_PRE_CONTEMPLATION) {
            String[] stages = getResources().getStringArray(R.array.urica_stage_titles_contemplation);
            return new String[]{getString(R.string.urica_stage_name_contemplation), stages[weekIndex]};
        } else if (UricaScore <= STAGE_ACTION && UricaScore > STAGE_CONTEMPLATION) {
            String[] stages = getResources().getStringArray(R.array.urica_stage_titles_action);
            return new String[]{getString(R.string.urica_stage_name_action), stages[weekIndex]};
        } else if (UricaScore > STAGE_ACTION) {
            String[] stages = getResources().getStringArray(R.array.urica_stage_titles_maintenance);
            return new String[]{getString(R.string.urica_stage_name_maintenance), stages[weekIndex]};
        } else {
            return null;
        }
    }

    @DrawableRes
    @Contract(pure = true)
    private int getImageLesson() {
        if (UricaScore == -1) {
            return R.drawable.img_stage_pre_contemplation;
        } else if (UricaScore <= STAGE_PRE_CONTEMPLATION) {
            return R.drawable.img_stage_pre_contemplation;
        } else if (UricaScore <= STAGE_CONTEMPLATION && UricaScore > STAGE_PRE_CONTEMPLATION) {
            return R.drawable.img_stage_contemplation;
        } else if (UricaScore <= STAGE_ACTION && UricaScore > STAGE_CONTEMPLATION) {
            return R.drawable.img_stage_action;
        } else if (UricaScore > STAGE_ACTION) {
            return R.drawable.img_stage_maintenance;
        } else {
            return R.drawable.img_stage_pre_contemplation;
        }
    }

    @Contract(pure = true)
    private int getLessonInt() {
        if (UricaScore == -1) {
            return -1;
        } else if (UricaScore <= STAGE_PRE_CONTEMPLATION) {
            return 1;
        } else if (UricaScore <= STAGE_CONTEMPLATION && UricaScore > STAGE_PRE_CONTEMPLATION) {
            return 2;
        } else if (UricaScore <= STAGE_ACTION && UricaScore > STAGE_CONTEMPLATION) {
            return 3;
        } else if (UricaScore > STAGE_ACTION) {
            return 4;
        } else {
            return -1;
        }
    }

    /**
     * Expects {"lang": {code: {"description": ...}}}. "lang" and each entry are re-parsed from
     * their string form. If the JSON is malformed, a key is missing or "lang" is empty, the
     * result is "-".
     */
    private String getTranslatedDescription(String jsonDividedDescription) {
        String currentLang;
        try {
            JSONObject fullObj = new JSONObject(jsonDividedDescription);
            JSONObject langs = new JSONObject(fullObj.getString("lang"));

            // The tag is the first two characters of the locale string, so de_DE gives de. A tag
            // that is not present falls back to whichever key the keys iterator yields first.
            String defaultLang = Locale.getDefault().toString();
            String defaultLangTag = defaultLang.substring(0, Math.min(defaultLang.length(), 2));
            if (langs.has(defaultLangTag)) {
                currentLang = defaultLangTag;
            } else {
                currentLang = langs.keys().next().toString();
            }

            JSONObject info = new JSONObject(langs.getString(currentLang));
            return info.getString("description");
        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
        }

        return "-";
    }
}

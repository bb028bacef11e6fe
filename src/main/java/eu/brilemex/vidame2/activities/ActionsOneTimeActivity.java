/*
 * Builds a menu screen of up to eight label-and-icon entries from a String[][] extra named
 * "parameters". A tap on either view of an entry opens the activity class named for that entry,
 * except the inspire entry, which calls showRandomTip. onCreate fills the view and target fields
 * row by row. Only when that array is present does it ask the session manager whether this
 * screen's tutorial is still pending, and if so it shows a skip-or-continue dialog together with a
 * guided tour of the eight labels. While the tour runs, all click listeners are removed; they
 * return when the sequence completes, when skip is pressed, or in onDestroy, and each of those
 * paths records the tutorial as done.
 */
package eu.brilemex.vidame2.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.utils.SessionManager;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class ActionsOneTimeActivity extends LangAppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
		MaterialTapTargetSequence.SequenceCompleteListener {

	/**
	 * Label views of the eight entries; each stays null unless its row index appears in the
	 * parameters array.
	 */
	private TextView txtPractices;
	private TextView txtMood;
	private TextView txtLifestyle;
	private TextView txtLearning;
	private TextView txtJournal;
	private TextView txtMindbell;
	private TextView txtInspire;
	private TextView txtVidalitis;

	/**
	 * Icon views paired with the labels above, filled and wired in the same switch branch as their
	 * label.
	 */
	private ImageView imgPractices;
	private ImageView imgMood;
	private ImageView imgLifeStyle;
	private ImageView imgLearning;
	private ImageView imgJournal;
	private ImageView imgMindbell;
	private ImageView imgInspire;
	private ImageView imgVidalitis;

	/**
	 * Class names taken from the third element of each row; onClick passes them to
	 * Intent.setClassName with the application context, so they must be full class names of
	 * activities in this package.
	 */
	private String practicesActivity;
	private String moodActivity;
	private String lifestyleActivity;
	private String learningActivity;
	private String journalActivity;
	private String mindbellActivity;
	private String inspireActivity;
	private String vidalitisActivity;


	/**
	 * Kept as a field so onConfigurationChanged can forward changes to it after onCreate.
	 */
	private ActionBarDrawerToggle toogle;
	private TempDatabase td;
	private SessionManager sm;

	/**
	 * Set by StartTutorial; onDestroy acts only when it is non-null and clears it afterwards.
	 */
	private MaterialTapTargetSequence tutSequence;


	public ActionsOneTimeActivity(){

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sm = new SessionManager(this);
		td = new TempDatabase(this);


		setContentView(R.layout.activity_actions_screen_onetime_drawer);

		//Toolbar creation
		Toolbar mainToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mainToolbar);

		//Getting navigation drawer
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		mainToolbar.setTitle(getString(R.string.app_name));

		//Attaching nav toggle to this activity
		toogle = new ActionBarDrawerToggle(this, drawer, mainToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toogle);
		toogle.syncState();

		//Adding listener to item click
		NavigationView navView = findViewById(R.id.nav_view);
		navView.setNavigationItemSelectedListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String[][] p = (String[][]) bundle.getSerializable("parameters");

			if (p != null) {
				// Each row: visibility, string resource id of the label, target activity class name
				for (int i = 0; i < p.length; i++) {
					switch (i) {
						case 0:
							txtPractices = findViewById(R.id.textViewMyPractices);
							imgPractices =
									findViewById(R.id.imageButtonMyPractices);
							// Visibility arrives as text holding a View constant, e.g. "0" makes
							// both views VISIBLE and "8" makes them GONE; a non-numeric value
							// throws NumberFormatException.
							imgPractices.setVisibility(Integer.parseInt(p[i][0]));
							txtPractices.setVisibility(Integer.parseInt(p[i][0]));
							// The second element is parsed to an int and resolved through
							// getString, so it must be the id of a string resource of this app.
							txtPractices.setText(getString(Integer.parseInt(p[i][1])));
							txtPractices.setOnClickListener(this);
							imgPractices.setOnClickListener(this);

							practicesActivity = p[i][2];
							break;

						case 1:
							txtMood = findViewById(R.id.textViewMyMood);
							imgMood = findViewById(R.id.imageButtonMyMood);
							imgMood.setVisibility(Integer.parseInt(p[i][0]));
							txtMood.setVisibility(Integer.parseInt(p[i][0]));
							txtMood.setText(getString(Integer.parseInt(p[i][1])));
							txtMood.setOnClickListener(this);
							imgMood.setOnClickListener(this);

							moodActivity = p[i][2];
							break;
						case 2:
							txtLifestyle = findViewById(R.id.textViewMyLifestyle);
							imgLifeStyle = findViewById(R.id.imageButtonMyLifestyle);
							imgLifeStyle.setVisibility(Integer.parseInt(p[i][0]));
							txtLifestyle.setVisibility(Integer.parseInt(p[i][0]));
							txtLifestyle.setText(getString(Integer.parseInt(p[i][1])));
							txtLifestyle.setOnClickListener(this);
							imgLifeStyle.setOnClickListener(this);

							lifestyleActivity = p[i][2];
							break;
						case 3:
							txtLearning = findViewById(R.id.textViewMyLearning);
							imgLearning =findViewById(R.id.imageButtonMyLearning);
							imgLearning.setVisibility(Integer.parseInt(p[i][0]));
							txtLearning.setVisibility(Integer.parseInt(p[i][0]));
							txtLearning.setText(getString(Integer.parseInt(p[i][1])));
							txtLearning.setOnClickListener(this);
							imgLearning.setOnClickListener(this);

							learningActivity = p[i][2];
							break;
						case 4:

							txtJournal= findViewById(R.id.textViewMyJournal);
							imgJournal=findViewById(R.id.imageButtonMyJournal);
							imgJournal.setVisibility(Integer.parseInt(p[i][0]));
							txtJournal.setVisibility(Integer.parseInt(p[i][0]));
							txtJournal.setText(getString(Integer.parseInt(p[i][1])));
							txtJournal.setOnClickListener(this);
							imgJournal.setOnClickListener(this);

							journalActivity = p[i][2];
							break;
						case 5:

							txtMindbell= findViewById(R.id.textViewMyMindbell);
							imgMindbell =
									findViewById(R.id.imageButtonMyMindbell);
							imgMindbell.setVisibility(Integer.parseInt(p[i][0]));
							txtMindbell.setVisibility(Integer.parseInt(p[i][0]));
							txtMindbell.setText(getString(Integer.parseInt(p[i][1])));
							txtMindbell.setOnClickListener(this);
							imgMindbell.setOnClickListener(this);

							mindbellActivity = p[i][2];
							break;

						case 6:
							txtInspire= findViewById(R.id.textViewMyInspire);
							imgInspire =
									findViewById(R.id.imageButtonMyInspire);
							imgInspire.setVisibility(Integer.parseInt(p[i][0]));
							txtInspire.setVisibility(Integer.parseInt(p[i][0]));
							txtInspire.setText(getString(Integer.parseInt(p[i][1])));
							txtInspire.setOnClickListener(this);
							imgInspire.setOnClickListener(this);

							inspireActivity = p[i][2];
							break;

						case 7:
							txtVidalitis= findViewById(R.id.textViewMyVidalitis);
							imgVidalitis =
									findViewById(R.id.imageButtonMyVidalitis);
							imgVidalitis.setVisibility(Integer.parseInt(p[i][0]));
							txtVidalitis.setVisibility(Integer.parseInt(p[i][0]));
							txtVidalitis.setText(getString(Integer.parseInt(p[i][1])));
							txtVidalitis.setOnClickListener(this);
							imgVidalitis.setOnClickListener(this);

							vidalitisActivity = p[i][2];
							break;
					}
				}


				// Both the dialog and the tour are started in the same call, the dialog first; if
				// the user continues, the dialog is dismissed and the tour already started carries
				// on.
				if(sm.isTutorialNotCompleted(this.getClass())){
					showTutorialAlert();
					StartTutorial();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen after a tour was started dismisses it, restores the listeners and
		// marks this screen's tutorial done, so it is not offered on the next visit.
		if (tutSequence != null) {
			tutSequence.dismiss();
			toogleClickEvents(true);
			tutSequence = null;
			sm.setTutorialCompleted(this.getClass());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarding lets the drawer toggle resync its indicator with the new configuration.
		toogle.onConfigurationChanged(newConfig);
	}

	private void showTutorialAlert(){
		final ActionsOneTimeActivity activity = this;
		AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
				.setTitle(R.string.tutorial_prompt_title)
				.setCancelable(true)
				.setMessage(R.string.tutorial_prompt_message)
				.setPositiveButton(R.string.tutorial_prompt_skip, (dialog, which) -> {
					// Skip marks every tutorial as completed and recreates the activity; the new
					// onCreate then finds isTutorialNotCompleted false and starts no tour, while
					// onDestroy of this instance dismisses the running sequence.
					toogleClickEvents(true);
					activity.sm.setAllTutorialsCompleted();
					activity.recreate();
				})
				.setNegativeButton(R.string.tutorial_prompt_continue, (dialog, which) -> dialog.dismiss())
				.create();

		// The background is set only when the dialog has a window to style.
		if(alertDialog.getWindow() != null){
			alertDialog.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);
		}

		alertDialog.show();
	}

	/**
	 * Attaches this activity as the listener of all sixteen views, or detaches them by passing
	 * null. It dereferences every view field, so it requires that onCreate received rows for all
	 * eight entries.
	 */
	private void toogleClickEvents(boolean enabled){
		if(enabled) {
			txtPractices.setOnClickListener(this);
			imgPractices.setOnClickListener(this);

			txtLifestyle.setOnClickListener(this);
			imgLifeStyle.setOnClickListener(this);

			txtJournal.setOnClickListener(this);
			imgJournal.setOnClickListener(this);

			txtInspire.setOnClickListener(this);
			imgInspire.setOnClickListener(this);

			txtMood.setOnClickListener(this);
			imgMood.setOnClickListener(this);

			txtLearning.setOnClickListener(this);
			imgLearning.setOnClickListener(this);

			txtMindbell.setOnClickListener(this);
			imgMindbell.setOnClickListener(this);

			txtVidalitis.setOnClickListener(this);
			imgVidalitis.setOnClickListener(this);
		}else{
			txtPractices.setOnClickListener(null);
			imgPractices.setOnClickListener(null);

			txtLifestyle.setOnClickListener(null);
			imgLifeStyle.setOnClickListener(null);

			txtJournal.setOnClickListener(null);
			imgJournal.setOnClickListener(null);

			txtInspire.setOnClickListener(null);
			imgInspire.setOnClickListener(null);

			txtMood.setOnClickListener(null);
			imgMood.setOnClickListener(null);

			txtLearning.setOnClickListener(null);
			imgLearning.setOnClickListener(null);

			txtMindbell.setOnClickListener(null);
			imgMindbell.setOnClickListener(null);

			txtVidalitis.setOnClickListener(null);
			imgVidalitis.setOnClickListener(null);
		}
	}

	/**
	 * Listeners are removed first so taps during the tour cannot open another screen. Eight
	 * prompts are then chained in a fixed order: practices, mood, lifestyle, learning, journal,
	 * mindbell, inspire, vidalitis. Each prompt targets a label view with a rectangle focal and
	 * the same grey background.
	 */
	private void StartTutorial(){
		toogleClickEvents(false);

		tutSequence = new MaterialTapTargetSequence()
				.addPrompt(new MaterialTapTargetPrompt.Builder(this)
						.setTarget(txtPractices)
						.setPrimaryText(R.string.tutorial_button_practices_title)
						.setSecondaryText(R.string.tutorial_button_practices_body)
						.setPromptFocal(new RectanglePromptFocal())
						.setBackgroundColour(ContextCompat.getColor(this, R.color.vidalitis_grey))
						.create())
				.addPrompt(new MaterialTapTargetPrompt.Builder(this)
							.setTarget(txtMood)
							.setPrimaryText(R.string.tutorial_button_mood_title)
							.setSecondaryText(R.string.tutorial_button_mood_body)
							.setPromptFocal(new RectanglePromptFocal())
							.setBackgroundColour(ContextCompat.getColor(this, R.color.vidalitis_grey))
							.create())
				.addPrompt(new MaterialTapTargetPrompt.Builder(this)
								.setTarget(txtLifestyle)
								.setPrimaryText(R.string.tutorial_button_lifestyle_title)
								.setSecondaryText(R.string.tutorial_button_lifestyle_body)
								.setPromptFocal(new RectanglePromptFocal())
								.setBackgroundColour(ContextCompat.getColor(this, R.color.vidalitis_grey))
								.create())
				.addPrompt(new MaterialTapTargetPrompt.Builder(this)
								.setTarget(txtLearning)
								.setPrimaryText(R.string.tutorial_button_learning_title)
								.setSecondaryText(R.string.tutorial_button_learning_body)
								.setPromptFocal(new RectanglePromptFocal())
								.setBackgroundColour(ContextCompat.getColor(this, R.color.vidalitis_grey))
								.create())
				.addPrompt(new MaterialTapTargetPrompt.Builder(this)
								.setTarget(txtJournal)
								.setPrimaryText(R.string.tutorial_button_journal_title)
								.setSecondaryText(R.string.tutorial_button_journal_body)
								.setPromptFocal(new RectanglePromptFocal())
								.setBackgroundColour(ContextCompat.getColor(this, R.color.vidalitis_grey))
								.create())
				.addPrompt(new MaterialTapTargetPrompt.Builder(this)
								.setTarget(txtMindbell)
								.setPrimaryText(R.string.tutorial_button_mindbell_title)
								.setSecondaryText(R.string.tutorial_button_mindbell_body)
								.setPromptFocal(new RectanglePromptFocal())
								.setBackgroundColour(ContextCompat.getColor(this, R.color.vidalitis_grey))
								.create())
				.addPrompt(new MaterialTapTargetPrompt.Builder(this)
								.setTarget(txtInspire)
								.setPrimaryText(R.string.tutorial_button_inspire_one_title)
								.setSecondaryText(R.string.tutorial_button_inspire_one_body)
								.setPromptFocal(new RectanglePromptFocal())
								.setBackgroundColour(ContextCompat.getColor(this, R.color.vidalitis_grey))
								.create())
				.addPrompt(new MaterialTapTargetPrompt.Builder(this)
								.setTarget(txtVidalitis)
								.setPrimaryText(R.string.tutorial_button_vidalitis_title)
								.setSecondaryText(R.string.tutorial_button_vidalitis_body)
								.setPromptFocal(new RectanglePromptFocal())
								.setBackgroundColour(ContextCompat.getColor(this, R.color.vidalitis_grey))
								.create())
				.setSequenceCompleteListener(this);

		tutSequence.show();
	}

	@Override
	public void onSequenceComplete() {
		// Runs after the last prompt of the sequence: listeners come back and this screen's
		// tutorial is recorded so it is not shown again.
		toogleClickEvents(true);
		sm.setTutorialCompleted(this.getClass());
	}

	@Override
	public void onClick(View v) {
		// Each label and its icon lead to the same action, using the target read from the
		// parameter rows in onCreate.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.imageButtonMyPractices:
				intent.setClassName(getApplicationContext(), practicesActivity);
				startActivity(intent);
				break;

			case R.id.imageButtonMyMood:
				intent.setClassName(getApplicationContext(), moodActivity);
				startActivity(intent);
				break;

			case R.id.imageButtonMyLifestyle:
				intent.setClassName(getApplicationContext(), lifestyleActivity);
				startActivity(intent);
				break;

			case R.id.imageButtonMyLearning:
				intent.setClassName(getApplicationContext(), learningActivity);
				startActivity(intent);
				break;
			case R.id.imageButtonMyJournal:
				intent.setClassName(getApplicationContext(), journalActivity);
				startActivity(intent);
				break;
			case R.id.imageButtonMyMindbell:
				intent.setClassName(getApplicationContext(), mindbellActivity);
				startActivity(intent);
				break;
			case R.id.imageButtonMyInspire:
				// The inspire entry opens no activity and shows a tip instead.
				showRandomTip();
				break;
			case R.id.imageButtonMyVidalitis:
				intent.setClassName(getApplicationContext(), vidalitisActivity);
				startActivity(intent);
				break;
			case R.id.textViewMyPractices:
				intent.setClassName(getApplicationContext(), practicesActivity);
				startActivity(intent);
				break;

			case R.id.textViewMyMood:
				intent.setClassName(getApplicationContext(), moodActivity);
				startActivity(intent);
				break;

			case R.id.textViewMyLifestyle:
				intent.setClassName(getApplicationContext(), lifestyleActivity);
				startActivity(intent);
				break;

			case R.id.textViewMyLearning:
				intent.setClassName(getApplicationContext(), learningActivity);
				startActivity(intent);
				break;
			case R.id.textViewMyJournal:
				intent.setClassName(getApplicationContext(), journalActivity);
				startActivity(intent);
				break;
			case R.id.textViewMyMindbell:
				intent.setClassName(getApplicationContext(), mindbellActivity);
				startActivity(intent);
				break;
			case R.id.textViewMyInspire:
				showRandomTip();
				break;
			case R.id.textViewMyVidalitis:
				intent.setClassName(getApplicationContext(), vidalitisActivity);
				startActivity(intent);
				break;
			// Clicks from any other view do nothing.
			default:
				break;
		}
	}

}

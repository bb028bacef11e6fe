/*
 * Builds the language radio group at run time from two parallel string arrays and checks the
 * button for the stored language. Choosing another language stores it through LocaleManager and
 * recreates the screen. The EMA switch starts from the session preference, and toggling it
 * programs or removes the prompts through ActionPlanActivity's static methods.
 */
package eu.brilemex.vidame2.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.LocaleManager;
import eu.brilemex.vidame2.utils.SessionManager;

/**
 * The app language, applied through LocaleManager, and whether the EMA questionnaire prompts are
 * scheduled.
 */
public class SettingsActivity extends LangAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The up arrow is handled in onOptionsItemSelected as Back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.menu_settings);
        }

        // One radio button per language; the codes array holds the LocaleManager code at the same index.
        String[] names = getResources().getStringArray(R.array.settings_language_names);
        final String[] codes = getResources().getStringArray(R.array.settings_language_codes);
        String current = LocaleManager.getLanguage(this);

        RadioGroup languages = findViewById(R.id.radioGroup_settings_language);
        // The loop runs over names, so codes needs at least as many entries. If no code equals the
        // current language, no button starts checked.
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(this);
            // generateViewId gives each created button a unique id, which the RadioGroup needs to
            // keep a single button checked and to report it.
            button.setId(View.generateViewId());
            button.setTag(codes[i]);
            button.setText(names[i]);
            languages.addView(button);
            if (codes[i].equals(current))
                button.setChecked(true);
        }
        // Attached after the loop, so checking the current language above does not fire it and
        // trigger a recreate.
        languages.setOnCheckedChangeListener((group, checkedId) -> {
            String code = (String) group.findViewById(checkedId).getTag();
            // Compares against the stored language, so choosing the language already in use does
            // nothing.
            if (!code.equals(LocaleManager.getLanguage(this))) {
                LocaleManager.setNewLocale(this, code);
                // attachBaseContext applies the new language to the recreated screen.
                recreate();
            }
        });

        final SessionManager session = new SessionManager(this);
        Switch ema = findViewById(R.id.switch_settings_ema);
        // The switch is set before its listener is attached, so the initial state neither programs
        // nor removes prompts.
        ema.setChecked(session.getEMAPreference());
        // On, the EMA prompts are scheduled as the first run's opt-in does; off, they are removed.
        ema.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A new TempDatabase is made on each toggle and handed to the ActionPlanActivity
            // helpers.
            TempDatabase td = new TempDatabase(this);
            if (isChecked) {
                ActionPlanActivity.programEMA(this, td, session);
            } else {
                ActionPlanActivity.removeEMA(this, td, session, new DatesFunctions(this));
                session.setEMAPreference(false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        // Up is treated as Back, and the default handling still runs afterwards.
        return super.onOptionsItemSelected(item);
    }
}

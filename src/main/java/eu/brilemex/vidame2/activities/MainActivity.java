/*
 * Chooses at launch between the home screen and a login form by checking for a stored user. A
 * login posts the trimmed username and the password as JSON to the server's login endpoint through
 * NetworkManager. A successful answer is written into the users table, the login table and the
 * session. A sync then runs on a background thread, and the home opens on the UI thread once that
 * sync returns. Every failure enables the button again and shows either the server's error or the
 * no-network message.
 */
package eu.brilemex.vidame2.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.services.SyncAdapter;
import eu.brilemex.vidame2.utils.Consts;
import eu.brilemex.vidame2.utils.NetworkManager;
import eu.brilemex.vidame2.utils.SessionManager;

/**
 * The launcher: a login form while no user is stored, the home screen afterwards. A good login
 * stores the user, adds the sync account and runs the first sync before the home opens.
 */
public class MainActivity extends LangAppCompatActivity {

    /**
     * Shared by onCreate and storeUser, and each of them opens and closes it around its own
     * queries.
     */
    private TempDatabase td;
    private SessionManager session;
    private EditText editTextUsername;
    private EditText editTextPassword;
    private TextView textViewMessage;
    private Button buttonLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        td = new TempDatabase(this);
        session = new SessionManager(this);
        td.open();
        // Only whether a user row exists decides which screen appears. The database is closed
        // again before either path continues.
        boolean loggedIn = td.UserExists();
        td.close();
        if (loggedIn) {
            // Returning here skips setContentView, so the login views are never inflated and their
            // fields stay null. openHome finishes this activity.
            openHome();
            return;
        }

        setContentView(R.layout.activity_main);
        editTextUsername = findViewById(R.id.editText_login_username);
        editTextPassword = findViewById(R.id.editText_login_password);
        textViewMessage = findViewById(R.id.textView_login_message);
        buttonLogin = findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String username = editTextUsername.getText().toString().trim();
        String password = editTextPassword.getText().toString();
        // The username is trimmed but the password is taken as typed, so a password made only of
        // spaces passes this check.
        if (username.isEmpty() || password.isEmpty()) {
            textViewMessage.setText(R.string.login_empty_field);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("username", username);
            body.put("password", password);
        } catch (JSONException e) {
            return;
        }
        // The button stays disabled until an answer arrives, so a second tap cannot send a second
        // request. Each failure path in onLoginAnswer enables it again.
        buttonLogin.setEnabled(false);
        textViewMessage.setText(R.string.login_in_progress);
        NetworkManager.getInstance(this).request("POST", Consts.SERVER_URL + "/api/login", body.toString(),
                new NetworkManager.Callback() {
                    @Override
                    public void onResponse(NetworkManager.Response response) {
                        onLoginAnswer(response);
                    }
                });
    }

    private void onLoginAnswer(NetworkManager.Response response) {
        try {
            // The body is parsed before the status is checked, so an error answer must also be
            // JSON. A body that does not parse, or a key that storeUser requires but does not
            // find, ends in the catch and shows the no-network message.
            JSONObject answer = new JSONObject(response.body);
            if (!response.isSuccessful()) {
                buttonLogin.setEnabled(true);
                // An answer without an error key shows an empty message.
                textViewMessage.setText(answer.optString("error"));
                return;
            }
            storeUser(answer);
        } catch (Exception e) {
            buttonLogin.setEnabled(true);
            textViewMessage.setText(R.string.no_network);
            return;
        }

        // The account is created before the sync, because onPerformSync is handed this account.
        final android.accounts.Account account = createDummyAccount(this);
        // The first sync runs off the UI thread, and openHome is posted back only after
        // onPerformSync returns, so the home opens with the synced data stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called directly rather than through the sync framework, with an empty extras
                // bundle, no provider client and a new SyncResult.
                new SyncAdapter(getApplicationContext(), true).onPerformSync(account, new Bundle(),
                        Consts.AUTHORITY, null, new SyncResult());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openHome();
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the login answer into storage. getJSONObject, getString and getInt throw when user,
     * hash, token, id or username is missing. Email falls back to an empty string, role_id to 0
     * and active to 1.
     */
    private void storeUser(JSONObject answer) throws JSONException {
        JSONObject user = answer.getJSONObject("user");
        String hash = answer.getString("hash");

        ContentValues userValues = new ContentValues();
        userValues.put(TempDatabase.USER_ID, user.getInt("id"));
        userValues.put(TempDatabase.USER_HASH_ID, hash);
        userValues.put(TempDatabase.USER_EMAIL, user.optString("email"));
        userValues.put(TempDatabase.USER_USERNAME, user.getString("username"));
        userValues.put(TempDatabase.USER_ROLE_ID, user.optInt("role_id"));
        userValues.put(TempDatabase.USER_ACTIVE, user.optInt("active", 1));
        // The row came from the server, so it is stored as already synced.
        userValues.put(TempDatabase.USER_SYNCED, "1");

        ContentValues loginValues = new ContentValues();
        loginValues.put(TempDatabase.LOGIN_USER_ID, user.getInt("id"));
        loginValues.put(TempDatabase.LOGIN_USERNAME, user.getString("username"));
        loginValues.put(TempDatabase.LOGIN_HASH, hash);

        td.open();
        td.insertTableData(TempDatabase.USERS_TABLE, userValues, null);
        td.insertTableData(TempDatabase.LOGIN_TABLE, loginValues, null);
        td.close();

        // The same hash is stored both as the selected patient and as the user's own hash.
        session.setSelectedPatientHash(hash);
        session.setHash(hash);
        session.setToken(answer.getString("token"));
    }

    /**
     * The home: ActionsOneTimeActivity with its eight entries (visibility, label, activity). The
     * inspire entry is handled by the home itself, and the last one, which has no activity here,
     * is hidden.
     */
    private void openHome() {
        // Each row holds three strings built by entry, and the whole two-dimensional array travels
        // to ActionsOneTimeActivity under the parameters extra.
        String[][] entries = {
                entry(View.VISIBLE, R.string.tutorial_button_practices_title, PracticesActivity.class),
                entry(View.VISIBLE, R.string.tutorial_button_mood_title, MoodActivity.class),
                entry(View.VISIBLE, R.string.tutorial_button_lifestyle_title, LifestyleActivity.class),
                entry(View.VISIBLE, R.string.tutorial_button_learning_title, LessonsActivity.class),
                entry(View.VISIBLE, R.string.tutorial_button_journal_title, JournalActivity.class),
                entry(View.VISIBLE, R.string.tutorial_button_mindbell_title, MindBellActivity.class),
                entry(View.VISIBLE, R.string.tutorial_button_inspire_one_title, null),
                entry(View.GONE, R.string.tutorial_button_vidalitis_title, null)};
        Intent intent = new Intent(this, ActionsOneTimeActivity.class);
        intent.putExtra("parameters", entries);
        startActivity(intent);
        // finish removes the login screen, so going back from the home does not return to it.
        finish();
    }

    /**
     * Packs one home entry as strings so that it can travel in an Intent. The visibility constant
     * and the string resource id become decimal text, and the activity becomes its fully qualified
     * class name, or an empty string when it is null. For example, View.GONE gives "8" as the
     * first string.
     */
    private static String[] entry(int visibility, int label, Class<?> activity) {
        return new String[]{String.valueOf(visibility), String.valueOf(label), activity == null ? "" : activity.getName()};
    }
}

/*
 * Shows the user's weekly mindbell reminder and lets them replace or remove it. onCreate reads the
 * reminder once from TempDatabase into the reminder field and renders its days and time.
 * deleteMindbell later uses that same field to choose between removing local rows and sending a
 * server delete. The delete button goes through a confirmation dialog before deleteMindbell
 * cancels the scheduled alarm jobs, removes the reminder and finishes with RESULT_OK. The update
 * button hands off to MindBellActivity.
 */
package eu.brilemex.vidame2.activities;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.broadcasts.AlarmsReceiver;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.objects.ReminderScheduleObject;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;

public class MindbellEditActivity extends LangAppCompatActivity {
    private SessionManager session;
    private TempDatabase td;
    /**
     * Null when no weekly mindbell is stored; both the display code and the delete path check for
     * that.
     */
    private ReminderObject reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        td = new TempDatabase(this);
        session = new SessionManager(this);
        // The database is opened only for this single read and closed right after, so
        // deleteMindbell reopens it itself when it needs it.
        td.open();
        reminder = td.getWeeklyMindbell();
        td.close();


        setContentView(R.layout.activity_mindbell_edit);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.mindbell_overview);
        }

        Button update = findViewById(R.id.button_mindbell_update);
        Button delete = findViewById(R.id.button_mindbell_delete);

        update.setOnClickListener(v -> createdMindbell());
        delete.setOnClickListener(v -> showConfirmDialog());

        TextView time = findViewById(R.id.textView_mindbell_edit_reminder_body);
        TextView expiration = findViewById(R.id.textView_mindbell_edit_expiration);

        if (reminder != null)
            expiration.setText(getString(R.string.goal_summary_expiration, reminder.getExpiresDateTime()));

        if (reminder != null) {
            String days = reminder.getDays();
            String h = reminder.getHour();
            StringBuilder sb = new StringBuilder();
            // Starts empty so an empty days string yields no day names; splitting "" would instead
            // give one empty entry, and taking its first letter would fail.
            String[] days_arr = new String[0];

            if (!days.isEmpty())
                days_arr = days.split(",");

            // Seven comma-separated entries means every weekday is chosen, so one summary string
            // replaces the list. Otherwise each day is capitalised and followed by a comma, e.g.
            // "mon,wed" becomes "Mon,Wed," before the separator and time are appended.
            if (days_arr.length == 7) {
                sb.append(getString(R.string.summary_every_day));
            } else {
                for (String day : days_arr) {
                    sb.append(day.substring(0, 1).toUpperCase())
                            .append(day.substring(1))
                            .append(",");
                }
            }

            // zero-pad the minutes part
            if (!h.isEmpty() && h.contains(":")) {
                String[] hours = h.split(":");

                // Only a single-digit minute is padded, so "9:5" becomes "9:05" while "9:30" is
                // left as is; the hour part is never padded.
                if (hours[1].length() == 1) {
                    hours[1] = "0" + hours[1];
                }

                h = hours[0] + ":" + hours[1];
            }
            sb.append(" ")
                    .append(getString(R.string.time_separator))
                    .append(" ")
                    .append(h);

            time.setText(sb.toString());
        } else {
            time.setText(R.string.mindbell_no_reminder);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation is mapped to back, yet the event still goes to super, and the method
        // returns whatever super returns.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void deleteMindbell() {
        DatesFunctions dates = new DatesFunctions(this);
        // The stored schedule holds the alarm job ids for the mindbell channel. Each id is parsed
        // as an int and cancelled, and this runs even when no reminder row was loaded.
        ReminderScheduleObject rso = session.getReminderSchedule(MindBellActivity.AREA_TYPE, ReminderScheduleObject.CHANNEL_MINDBELL);

        if (rso != null) {
            for (String j : rso.getJobIds()) {
                int jId = Integer.parseInt(j);
                AlarmsReceiver.cancelJob(this, jId);
            }
        }

        if (reminder != null) {
            // A reminder without a hash is removed straight from the local tables, together with
            // its queued add_reminder entry in DataToSend, so nothing about it is sent later. A
            // reminder with a hash is deleted through SendOnline instead.
            if (reminder.getHash() == null || reminder.getHash().isEmpty()) {
                td.open();
                td.deleteTableData("DataToSend", "type = \"add_reminder\" AND data_id = " + reminder.getId());
                td.deleteTableData("reminder", "id = " + reminder.getId());
                td.close();
            } else {
                SendOnline so = new SendOnline(this, td, session, dates);
                so.setWhereTo("delete_reminder", "https://beta.server.example/api/reminder/");
                so.deleteData("delete_reminder", reminder.getId());
            }
        }

        // RESULT_OK is set on every path, including when there was no reminder to delete.
        setResult(RESULT_OK);
        finish();
    }

    private void createdMindbell() {
        MindBellActivity.startWithoutInfoScreen(this);
    }

    /**
     * Deletion only happens from the positive button, so cancelling or dismissing the dialog
     * leaves jobs and rows untouched.
     */
    private void showConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setTitle(R.string.attention)
                .setCancelable(true)
                .setMessage(R.string.mindbell_off_dialog)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    deleteMindbell();
                    d.dismiss();
                })
                .setNegativeButton(R.string.cancel, (d, w) -> d.dismiss())
                .create();

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);
        dialog.show();
    }
}

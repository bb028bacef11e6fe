package eu.brilemex.vidame2.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.objects.ReminderScheduleObject;
import eu.brilemex.vidame2.utils.SessionManager;

import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * AlarmManager does not keep alarms beyond device reboots.
 * To recover the alarms one needs to re-instantiate them upon the next device reboot
 */
public class BootCompletedBroadcast extends BroadcastReceiver {
    /**
     * Alarms set through AlarmManager do not survive a reboot, so every stored reminder is
     * scheduled again here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null)
            return;

        if (!intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED"))
            return;

        TempDatabase myDb = new TempDatabase(context);
        SessionManager session = new SessionManager(context);

        JodaTimeAndroid.init(context);
        myDb.open();

        // An empty filter string is passed, so this relies on getReminders treating it as a
        // request for every stored reminder.
        List<ReminderObject> reminders = myDb.getReminders("");
        myDb.close();
        if (reminders == null)
            return;


        for (ReminderObject reminder : reminders) {
            ReminderScheduleObject schedule =
                    AlarmsReceiver.CreateWeeklyReminder(
                            context,
                            reminder,
                            reminder.getForeignId());

            // A null schedule skips only this reminder; the ones after it are still rescheduled.
            if (schedule == null)
                continue;

            session.setReminderSchedule(schedule);
        }
    }
}

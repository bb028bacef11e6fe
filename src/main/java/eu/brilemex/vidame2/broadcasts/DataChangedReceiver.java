/*
 * Tracks a batch deletion of reminders through three broadcast actions and reports to a
 * DataChangedListener. The start action replaces the pending request ids with the list in its
 * extras and clears the completed ids. Each sent-online action adds one id, and once both lists
 * are non-empty and equal in size they are reset and onDeleteProcessCompleted fires. The
 * authorized action passes an item and area id straight to the listener. The start action must
 * arrive before the sent-online ones for the counts to match.
 */
package eu.brilemex.vidame2.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class DataChangedReceiver extends BroadcastReceiver {
    public static final String ACTION_DELETE_REMINDER_SENT_ONLINE = "actionplan_reminders_delete_proc";
    public static final String ACTION_DELETE_REMINDER_AUTHORIZED = "actionplan_reminders_del_authorized";
    public static final String ACTION_REMINDERS_DELETE_PROCESS_STARTED = "actionplan_reminders_start_proc";
    public static final String EXTRA_ID = "object_id";
    public static final String EXTRA_REQUESTS_LIST = "requests_list_ids";
    private static final String EXTRA_AREA_TYPE = "area_id";
    private DataChangedListener mListener;
    private List<Integer> completedList;
    private List<Integer> requestsList;
    /**
     * Sends an implicit broadcast with no target package, so it reaches receivers registered for
     * the given action; both ids travel as int extras.
     */
    public static void SendBroadcast(Context context, String action, int itemId, int areaId) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(DataChangedReceiver.EXTRA_ID, itemId);
        intent.putExtra(DataChangedReceiver.EXTRA_AREA_TYPE, areaId);
        context.sendBroadcast(intent);
    }

    public DataChangedReceiver(DataChangedListener listener) {
        mListener = listener;
        requestsList = new ArrayList<>();
        completedList = new ArrayList<>();
    }

    public DataChangedReceiver() {
        //default constructor
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null)
            return;

        switch (intent.getAction()) {
            case ACTION_REMINDERS_DELETE_PROCESS_STARTED:
                if (intent.getExtras() != null) {
                    completedList = new ArrayList<>();
                    requestsList = intent.getExtras().getIntegerArrayList(EXTRA_REQUESTS_LIST);
                }

                break;

            case ACTION_DELETE_REMINDER_SENT_ONLINE:
                if (intent.getExtras() != null) {
                    // -1 marks a missing id; such an intent adds nothing but still runs the
                    // completion check below.
                    int id = intent.getExtras().getInt(EXTRA_ID, -1);
                    if (id != -1)
                        completedList.add(id);
                }

                // Only counts are compared, so a repeated id counts again: with requests [4, 7],
                // id 4 gives 1 of 2, then id 7 gives 2 of 2, so both lists are reset and the
                // listener is called once.
                if (requestsList != null && !requestsList.isEmpty() && !completedList.isEmpty()) {
                    if (requestsList.size() == completedList.size()) {
                        requestsList = new ArrayList<>();
                        completedList = new ArrayList<>();
                        mListener.onDeleteProcessCompleted();
                    }
                }
                break;

            case ACTION_DELETE_REMINDER_AUTHORIZED:
                if (intent.getExtras() != null) {
                    int id = intent.getExtras().getInt(EXTRA_ID, -1);
                    // Missing extras arrive here as -1 and are passed on unchanged.
                    int areaId = intent.getExtras().getInt(EXTRA_AREA_TYPE, -1);
                    mListener.onReminderDeleteAuthorized(id, areaId);
                }
                break;
        }
    }

    public interface DataChangedListener {
        void onReminderDeleteAuthorized(int reminderId, int reminderAreaId);
        void onDeleteProcessCompleted();
    }

    @StringDef({ACTION_DELETE_REMINDER_SENT_ONLINE, ACTION_DELETE_REMINDER_AUTHORIZED, ACTION_REMINDERS_DELETE_PROCESS_STARTED})
    @Retention(RetentionPolicy.SOURCE)
    @interface DataActions {
    }
}

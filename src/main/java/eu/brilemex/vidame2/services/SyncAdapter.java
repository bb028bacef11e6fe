/*
 * Runs on the framework's sync thread. onPerformSync announces the start, then uploads each queued
 * DataToSend entry in id order through SendOnline. It next fetches content from the server's sync
 * endpoint and lets storeContent replace each content table. A failed upload, fetch or store marks
 * the sync as errored, which adds one I/O exception to the SyncResult and sets sync_error in the
 * closing broadcast. LastSync gets a new UTC row only when both fetch and store succeed.
 */
package eu.brilemex.vidame2.services;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.DataToSendObject;
import eu.brilemex.vidame2.utils.Consts;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.Logger;
import eu.brilemex.vidame2.utils.NetworkManager;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;

/**
 * Sends what waits in DataToSend, then replaces the content tables (questionnaires, tips,
 * reflections, audio and video) with the server's and notes the time in LastSync. The start and
 * the end are broadcast as Consts.SYNCRONIZING_BROADCAST.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Each name is both a local table and the key of its row array in the server response;
     * storeContent fails at the first key the response lacks.
     */
    private static final String[] CONTENT_TABLES = {
            TempDatabase.QUESTIONNAIRES_TABLE, TempDatabase.TIP_TABLE, TempDatabase.TIP_CATEGORY_TABLE,
            TempDatabase.REFLECTION_TABLE, TempDatabase.REFLECTION_CATEGORY_TABLE,
            TempDatabase.AUDIO_TABLE, TempDatabase.VIDEO_TABLE};

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Context context = getContext();
        broadcast(context, true, false);

        TempDatabase td = new TempDatabase(context);
        DatesFunctions dates = new DatesFunctions(context);
        SendOnline sendOnline = new SendOnline(context, td, new SessionManager(context), dates);
        boolean error = false;

        td.open();
        List<DataToSendObject> queue = td.getDataToSend(null, null, "id", null);
        td.close();
        // The queue is read in full before sending, and a failing entry does not stop the entries
        // after it.
        for (DataToSendObject item : queue) {
            if (!sendOnline.sendQueued(item)) {
                error = true;
            }
        }

        // Fetched even when some uploads failed.
        NetworkManager.Response response = NetworkManager.getInstance(context)
                .execute("GET", Consts.SERVER_URL + "/api/sync", null, null);
        // storeContent runs only on a successful response, because && short-circuits.
        if (response.isSuccessful() && storeContent(td, response.body)) {
            ContentValues values = new ContentValues();
            values.put(TempDatabase.LAST_SYNC_DATE, dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));
            td.open();
            td.insertTableData(TempDatabase.LAST_SYNC_TABLE, values, null);
            td.close();
        } else {
            error = true;
        }
        if (error) {
            // One I/O exception is counted however many steps failed.
            syncResult.stats.numIoExceptions++;
        }
        broadcast(context, false, error);
    }

    /**
     * For each table, old rows are deleted only after its array is found, then every row's keys
     * become columns; an error midway leaves earlier tables replaced and the current one partly
     * filled, and returns false.
     */
    private boolean storeContent(TempDatabase td, String body) {
        td.open();
        try {
            JSONObject content = new JSONObject(body);
            for (String table : CONTENT_TABLES) {
                JSONArray rows = content.getJSONArray(table);
                td.deleteTableData(table, null, null);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Every value is stored in string form; for example, the number 5 becomes
                        // "5".
                        values.put(key, row.getString(key));
                    }
                    td.insertTableData(table, values, null);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.getLogger().e(e.getMessage());
            return false;
        } finally {
            // Closed in finally, after success and failure alike.
            td.close();
        }
    }

    /**
     * The start is always sent with sync_error false; the end broadcast carries the sync's
     * outcome.
     */
    private static void broadcast(Context context, boolean started, boolean error) {
        Intent intent = new Intent(Consts.SYNCRONIZING_BROADCAST);
        intent.putExtra("start_sync", started);
        intent.putExtra("sync_error", error);
        context.sendBroadcast(intent);
    }
}

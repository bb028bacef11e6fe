/*
 * Sends user records to the server and writes back the hash the server gives them. saveData and
 * updateData send a POST or PUT at once when online; otherwise, or when the send fails, they
 * insert a row into the DataToSend queue. sendQueued later replays one such row synchronously for
 * the sync. A reminder delete is queued first and its entry is removed only on success, with the
 * outcome broadcast. The class also downloads practice audio and lesson videos, retrying once with
 * a fallback file, and updates the given views on the main thread.
 */
package eu.brilemex.vidame2.utils;

import android.content.ContentValues;
import android.content.Context;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.broadcasts.DataChangedReceiver;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.DataToSendObject;
import eu.brilemex.vidame2.objects.PracticeObject;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.objects.VideoObject;

/**
 * Sends the user's records to the server. A key such as "add_goal" names the action and, after
 * its "_", the record's table. On success the server's hash is written into the local row; offline
 * or on failure the payload waits in DataToSend for the sync.
 */
public class SendOnline {

    private final Context context;
    private final TempDatabase td;
    /**
     * Per-key addresses set through setWhereTo; a key without one uses the address built in urlOf.
     */
    private final Map<String, String> urls = new HashMap<>();

    public SendOnline(Context context, TempDatabase td, SessionManager session, DatesFunctions dates) {
        this.context = context.getApplicationContext();
        this.td = td;
    }

    /**
     * @param type the key, e.g. "add_mood"
     * @param url  where that key's requests go; a delete URL gets the reminder's hash appended
     */
    public void setWhereTo(String type, String url) {
        urls.put(type, url);
    }

    public void saveData(String type, String json, int id) {
        send("POST", type, json, id);
    }

    public void updateData(String type, String json, int id) {
        send("PUT", type, json, id);
    }

    /**
     * The callback runs on the main thread, so storeHash and queue use the database there; every
     * failed attempt inserts a queue row of its own.
     */
    private void send(String method, final String type, final String json, final int id) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // When offline the request is never tried, and the JSON waits in the queue unchanged.
            queue(type, id, json);
            return;
        }
        NetworkManager.getInstance(context).request(method, urlOf(type), json, new NetworkManager.Callback() {
            @Override
            public void onResponse(NetworkManager.Response response) {
                if (!storeHash(type, id, response)) {
                    queue(type, id, json);
                }
            }
        });
    }

    /**
     * Queues a delete_reminder entry, then sends the delete. On success the entry goes and
     * ACTION_DELETE_REMINDER_AUTHORIZED tells the screens to drop the reminder; after every attempt
     * ACTION_DELETE_REMINDER_SENT_ONLINE reports it to a waiting logout.
     */
    public void deleteData(final String type, final int id) {
        td.open();
        ReminderObject reminder = td.getReminderWithHash(null, String.valueOf(id));
        // The entry is written before the request, so a failure still leaves it for the sync; its
        // row id lets the success path remove exactly this entry.
        final long queueId = insertQueue(type, id, "");
        td.close();

        // In both cases the entry stays queued for the sync to retry, and the report carries -1 in
        // place of the reminder type.
        if (reminder == null || !NetworkUtils.isNetworkAvailable(context)) {
            // Reported after the caller's own work, as an answer from the server would be (a
            // logout announces what it waits for after calling this).
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DataChangedReceiver.SendBroadcast(context, DataChangedReceiver.ACTION_DELETE_REMINDER_SENT_ONLINE, id, -1);
                }
            });
            return;
        }
        // Captured now so that both broadcasts in the callback carry the type.
        final int reminderType = reminder.getType();
        // For example, with no override set, delete_reminder goes to SERVER_URL + "/api/reminder/"
        // followed by the reminder's hash.
        NetworkManager.getInstance(context).request("DELETE", urlOf(type) + reminder.getHash(), null, new NetworkManager.Callback() {
            @Override
            public void onResponse(NetworkManager.Response response) {
                if (response.isSuccessful()) {
                    td.open();
                    td.deleteTableData(TempDatabase.DATA_TO_SEND_TABLE, "id = ?", new String[]{String.valueOf(queueId)});
                    td.close();
                    DataChangedReceiver.SendBroadcast(context, DataChangedReceiver.ACTION_DELETE_REMINDER_AUTHORIZED, id, reminderType);
                }
                // This is also sent on failure, so a waiting logout always hears back once for
                // each delete.
                DataChangedReceiver.SendBroadcast(context, DataChangedReceiver.ACTION_DELETE_REMINDER_SENT_ONLINE, id, reminderType);
            }
        });
    }

    /**
     * Sends one queued entry on the calling thread (the sync's), to the address set for its key
     * or else the server's address for its table.
     * @return true when the server took it; the entry is then removed from the queue
     */
    public boolean sendQueued(DataToSendObject item) {
        String type = item.getType();
        NetworkManager network = NetworkManager.getInstance(context);
        boolean sent;
        // A reminder that no longer exists counts as sent, so its stale entry is dropped with no
        // request and no authorized broadcast.
        if (type.startsWith("delete_")) {
            td.open();
            ReminderObject reminder = td.getReminderWithHash(null, String.valueOf(item.getDataId()));
            td.close();
            // execute blocks this thread, so sendQueued must not run on the main thread.
            sent = reminder == null || network.execute("DELETE", urlOf(type) + reminder.getHash(), null, null).isSuccessful();
            if (sent && reminder != null) {
                DataChangedReceiver.SendBroadcast(context, DataChangedReceiver.ACTION_DELETE_REMINDER_AUTHORIZED,
                        item.getDataId(), reminder.getType());
            }
        } else {
            // Keys starting with update_ are replayed as PUT; every other key, such as add_mood,
            // is replayed as POST.
            String method = type.startsWith("update_") ? "PUT" : "POST";
            sent = storeHash(type, item.getDataId(), network.execute(method, urlOf(type), item.getDataJson(), null));
        }
        if (sent) {
            td.open();
            // The entry is removed by the queue row's own id, not by the record's data id.
            td.deleteTableData(TempDatabase.DATA_TO_SEND_TABLE, "id = ?", new String[]{String.valueOf(item.getId())});
            td.close();
        }
        return sent;
    }

    /**
     * Downloads a practice's audio into the audio folder (the English file when the language's
     * one is missing), then marks it on disk (1) or not downloaded (0).
     */
    public void requestAudio(int audioId, final ImageView imageView, final PracticeObject practice) {
        download(Consts.FOLDER_AUDIO, "audio", practice.getUrl(), practice.getFallbackURL(), new NetworkManager.Callback() {
            @Override
            public void onResponse(NetworkManager.Response response) {
                // The callback runs on the main thread, so the views can be changed here.
                practice.setStatus(response.isSuccessful() ? 1 : 0);
                if (imageView.getDrawable() instanceof Animatable) {
                    ((Animatable) imageView.getDrawable()).stop();
                }
                imageView.setImageDrawable(context.getDrawable(R.drawable.ic_play_circle_outline_white_104dp));
            }
        });
    }

    /**
     * Downloads a lesson video into the video folder (the English file when the language's one
     * is missing), then marks it downloaded (2) or not downloaded (0).
     */
    public void requestVideo(int videoId, final Button button, final ObjectAnimator animator, final VideoObject video) {
        download(Consts.FOLDER_VIDEO, "video", video.getFileURL(), video.getDefaultEnglishURL(), new NetworkManager.Callback() {
            @Override
            public void onResponse(NetworkManager.Response response) {
                video.setStatus(response.isSuccessful() ? 2 : 0);
                animator.cancel();
                button.setTextColor(Color.WHITE);
                button.setText(response.isSuccessful() ? R.string.fragment_free_text_button : R.string.lesson_download);
            }
        });
    }

    private void download(final String folder, final String kind, final String file, final String fallback,
                          final NetworkManager.Callback callback) {
        final NetworkManager network = NetworkManager.getInstance(context);
        network.download(mediaUrl(kind, file), mediaFile(folder, file), new NetworkManager.Callback() {
            @Override
            public void onResponse(NetworkManager.Response response) {
                // The fallback is tried only when the first download failed, a fallback exists and
                // it names a different file. Its result goes straight to the caller, so there is
                // at most one retry.
                if (response.isSuccessful() || fallback == null || fallback.equals(file)) {
                    callback.onResponse(response);
                } else {
                    // The fallback is stored under its own file name in the same folder.
                    network.download(mediaUrl(kind, fallback), mediaFile(folder, fallback), callback);
                }
            }
        });
    }

    private static String mediaUrl(String kind, String file) {
        // For example, kind "video" and file "a.mp4" give SERVER_URL + "/media/video/a.mp4".
        return Consts.SERVER_URL + "/media/" + kind + "/" + file;
    }

    private static File mediaFile(String folder, String file) {
        // folder is added to the storage path with no separator in between, so it must begin with
        // one.
        return new File(Environment.getExternalStorageDirectory() + folder + "/" + file);
    }

    private String urlOf(String type) {
        String url = urls.get(type);
        // For example, "add_goal" becomes SERVER_URL + "/api/goal"; delete keys get a trailing
        // slash so the hash can be added after it.
        return url != null ? url : Consts.SERVER_URL + "/api/" + tableOf(type) + (type.startsWith("delete_") ? "/" : "");
    }

    private static String tableOf(String type) {
        // Returns everything after the first underscore, so "update_habit" gives "habit"; a key
        // with no underscore is returned whole, because indexOf gives -1.
        return type.substring(type.indexOf('_') + 1);
    }

    /**
     * Writes the hash the server gave into the local row; a habit, stored as a questionnaire
     * answer, keeps it as its web_id.
     * @return false when the server did not take the record
     */
    private boolean storeHash(String type, int id, NetworkManager.Response response) {
        if (!response.isSuccessful()) {
            return false;
        }
        try {
            String table = tableOf(type);
            boolean habit = table.equals("habit");
            ContentValues values = new ContentValues();
            // A body that is not JSON, or that has no "hash", throws; the catch then reports
            // failure, so the caller queues the record again.
            values.put(habit ? TempDatabase.QUESTIONNAIRES_ANSWERS_WEB_ID : "hash", new JSONObject(response.body).getString("hash"));
            td.open();
            // Updates the row whose id is the record's local id; for a habit, that row is in the
            // questionnaire answers table.
            td.updateTableData(habit ? TempDatabase.QUESTIONNAIRES_ANSWERS_TABLE : table, values, "id = ?", new String[]{String.valueOf(id)});
            td.close();
            return true;
        } catch (Exception e) {
            Logger.getLogger().e(e.getMessage());
            return false;
        }
    }

    private void queue(String type, int id, String json) {
        td.open();
        // insertQueue expects the database to be open already, which is why it is wrapped here and
        // in deleteData.
        insertQueue(type, id, json);
        td.close();
    }

    private long insertQueue(String type, int id, String json) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        // This is always 1, whatever the key, and a delete entry stores an empty data string.
        values.put("action_type", 1);
        values.put("data_id", id);
        values.put("data", json);
        // Returns the new row id, which deleteData keeps so it can remove the entry later.
        return td.insertTableData(TempDatabase.DATA_TO_SEND_TABLE, values, null);
    }
}

/*
 * Relays sync progress to one static listener: for the Consts.SYNCRONIZING_BROADCAST action it
 * reads the start_sync and sync_error booleans, which default to false when absent, and passes
 * them on if a listener is set.
 */
package eu.brilemex.vidame2.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.brilemex.vidame2.utils.Consts;
import eu.brilemex.vidame2.utils.Logger;

public class SyncPerformingBroadcast extends BroadcastReceiver {
    /**
     * Static, so all instances share one listener; while null, the flags are read but not
     * forwarded.
     */
    public static SynchronizationReceiverListener syncListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action or extras throws NullPointerException, which is caught below and logged
        // so the receiver returns normally.
        try {
            Logger.getLogger().i("Sync has started - inform activities " + intent.getAction());
            if (intent.getAction().equals(Consts.SYNCRONIZING_BROADCAST)) {
                boolean syncStarted = intent.getExtras().getBoolean("start_sync");
                boolean syncError = intent.getExtras().getBoolean("sync_error");
                if (syncListener != null)
                    syncListener.onSynchronizeDetected(syncStarted, syncError);

            }
        } catch (NullPointerException e) {
            Logger.getLogger().e(e.getMessage());
        }
    }

    public interface SynchronizationReceiverListener {
        void onSynchronizeDetected(boolean started, boolean error);
    }
}

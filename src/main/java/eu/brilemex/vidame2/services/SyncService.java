/*
 * Creates one SyncAdapter per process under a class lock, so concurrent service creations share
 * it, and hands its binder to every bind.
 */
package eu.brilemex.vidame2.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the framework the sync adapter of Consts.AUTHORITY.
 */
public class SyncService extends Service {

    /**
     * Static, so it outlives individual service instances within the process.
     */
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (SyncService.class) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}

package eu.brilemex.vidame2.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;

public class Utilities {

    /**
     * Return the permissions used by the application
     *
     * @return permission names
     */
    public static String[] getApplicationPermissions() {

        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_SYNC_SETTINGS,
                Manifest.permission.WRITE_SYNC_SETTINGS,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }


    /**
     * Return true if connection is active
     *
     * @param context
     * @return connection state to Internet
     */
    public static boolean isNetworkConnected(Context context) {
        boolean state = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if(cm != null){
                activeNetwork = cm.getActiveNetworkInfo();
            }
            // False when there is no ConnectivityManager or no active network. A connected network
            // is not probed for actual Internet reachability.
            state = activeNetwork != null &&
                    activeNetwork.isConnected();
        } catch (NullPointerException npe) {
            Logger.getLogger().e(npe.getMessage());
            return state;
        }
        return state;
    }


    /**
     * Show message in SnackBar
     * @param view the view the Snackbar is anchored to
     * @param msg     Message to be shown
     * @param duration Snackbar duration
     */
    public static void showSnack(View view, String msg, int duration){
        // Snackbar.make throws if no suitable parent is found from this view, and that is not
        // caught here.
        Snackbar snackbar = Snackbar.make(view, msg, duration);
        snackbar.show();
    }

    /**
     * Show message in a SnackbarWrapper; on API 26+ the overlay permission
     * is requested first if it has not been granted
     * @param context
     * @param msg     Message to be shown
     */
    public static void showSnackWrap(Context context, String msg){

        try {
            // Below API 26 the wrapper is shown without checking overlay permission.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

                Logger.getLogger().d("TEST candraw");
                if (!Settings.canDrawOverlays(context)) {
                    Logger.getLogger().d("MPIKE candraw");
                    // If the context is not an Activity, the cast throws and the catch below only
                    // logs it. When overlay permission is missing, the message is not shown; only
                    // the settings screen is opened, with request code 123.
                    Intent permissionProviderIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    ((Activity)context).startActivityForResult(permissionProviderIntent, 123);
                }else{
                    SnackbarWrapper.make(context, msg, Snackbar.LENGTH_LONG).show();
                }
            }else {
                SnackbarWrapper.make(context, msg, Snackbar.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            // Every failure ends here, so callers get no signal that nothing was shown.
            Logger.getLogger().e(ex.getMessage());
        }
    }
}

/*
 * Base activity that applies the stored locale, listens for reminder-deletion and sync broadcasts,
 * forwards activity results to Facebook's callback manager, handles navigation-drawer items and
 * performs logout. The reminder receiver lives from onCreate to onDestroy, while the sync receiver
 * is registered in onResume and removed in onPause, together with the static listener slot on
 * SyncPerformingBroadcast. Logout first shows the shared progress dialog and reads pending data
 * from TempDatabase. If nothing is pending and every alarm cancels, it clears the session and
 * database and restarts MainActivity on a cleared task; if data is pending, it asks for
 * confirmation first.
 */
package eu.brilemex.vidame2.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.facebook.CallbackManager;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.broadcasts.AlarmsReceiver;
import eu.brilemex.vidame2.broadcasts.DataChangedReceiver;
import eu.brilemex.vidame2.broadcasts.SyncPerformingBroadcast;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.fragments.BottomSheetMenuFragment;
import eu.brilemex.vidame2.fragments.TipDialogFragment;
import eu.brilemex.vidame2.objects.DataToSendObject;
import eu.brilemex.vidame2.objects.InfoPopupObject;
import eu.brilemex.vidame2.utils.Consts;
import eu.brilemex.vidame2.utils.LocaleManager;
import eu.brilemex.vidame2.utils.Logger;
import eu.brilemex.vidame2.utils.SessionManager;

import java.util.ArrayList;

public class LangAppCompatActivity extends AppCompatActivity implements SyncPerformingBroadcast.SynchronizationReceiverListener, NavigationView.OnNavigationItemSelectedListener, DataChangedReceiver.DataChangedListener {
    /**
     * Created in onCreate; onActivityResult forwards every result here, so callbacks registered on
     * this manager receive Facebook login results.
     */
    public CallbackManager FacebookCallbackManager;

    private SyncPerformingBroadcast syncListener;
    private SessionManager session;
    private TempDatabase td;
    private ProgressDialog progressDialog;
    private DataChangedReceiver dataChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each read or write below opens the database just before use and closes it right after;
        // delete() is used on logout.
        td = new TempDatabase(this);
        session = new SessionManager(this);

        // This activity is the listener for the three reminder actions. It stays registered for
        // the whole created lifetime and is removed in onDestroy.
        dataChangedReceiver = new DataChangedReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("actionplan_reminders_del_authorized");
        intentFilter.addAction("actionplan_reminders_delete_proc");
        intentFilter.addAction("actionplan_reminders_start_proc");
        this.registerReceiver(dataChangedReceiver, intentFilter);

        // A single styled dialog that performComplexLogout reuses; showDeleteAlert may replace it
        // with a new instance.
        progressDialog = new ProgressDialog(this, R.style.MyDialogStyle);

        //For Facebook
        FacebookCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after unregistering keeps a repeated onDestroy from unregistering the same
        // receiver twice.
        if (dataChangedReceiver != null) {
            this.unregisterReceiver(dataChangedReceiver);
            dataChangedReceiver = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /********
     * Applies the stored locale to the base context
     ********/
    @Override
    protected void attachBaseContext(Context context) {
        // attachBaseContext runs before onCreate, so the context wrapped by LocaleManager makes
        // every resource lookup in this activity use the stored locale.
        Logger.getLogger().i("Base Context");
        super.attachBaseContext(LocaleManager.setLocale(context));
    }

    /**
     * Builds an account with a fixed name and type and adds it only when an AccountManager is
     * available. The result of addAccountExplicitly is ignored, and automatic sync for
     * Consts.AUTHORITY is enabled and the account returned either way.
     */
    Account createDummyAccount(Context ctxt) {
        Account account = new Account("dummyVidame2Account", "eu.brilemex.vidame2");

        AccountManager accountManager = (AccountManager) ctxt.getSystemService(ACCOUNT_SERVICE);
        if (accountManager != null) {
            accountManager.addAccountExplicitly(account, null, null);
        }
        ContentResolver.setSyncAutomatically(account, Consts.AUTHORITY, true);
        return account;
    }
    /***************
     * Syncronization listener
     **************/

    @Override
    protected void onPause() {
        // The static listener is cleared only if it still points here, so a listener already set
        // by another activity is left in place.
        super.onPause();
        unregisterSyncReceiver();
        if (SyncPerformingBroadcast.syncListener == this)
            SyncPerformingBroadcast.syncListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static slot lets SyncPerformingBroadcast call onSynchronizeDetected on the resumed
        // activity; it is set before the receiver is registered.
        SyncPerformingBroadcast.syncListener = this;
        registerSyncReceiver();
    }

    private void registerSyncReceiver() {
        // Created once and reused for every resume; the field is never reset to null, so onPause
        // always has this instance to unregister.
        if (syncListener == null) {
            syncListener = new SyncPerformingBroadcast();
        }
        IntentFilter filter = new IntentFilter(Consts.SYNCRONIZING_BROADCAST);
        this.registerReceiver(syncListener, filter);
    }

    private void unregisterSyncReceiver() {
        // Pairs with registerSyncReceiver: every onResume registers and every onPause unregisters
        // the same receiver instance.
        if (syncListener != null) {
            this.unregisterReceiver(syncListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /***********************************
     * Navigation View
     ********************************/
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Logout and home return early with their own result; every other item falls through to
        // close the drawer and return true.
        switch (item.getItemId()) {
            case R.id.nav_logout: {
                // Any exception while closing the drawer is swallowed so that logout still runs.
                try {
                    ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                } catch (Exception e) {
                    //continue
                }
                // The logout result becomes the selection result: false when the activity is
                // leaving or a confirmation dialog is shown, true when alarm cancellation failed.
                return performComplexLogout();
            }
            case R.id.nav_settings: {
                Intent sIntent = new Intent(this, SettingsActivity.class);
                this.startActivity(sIntent);
                break;
            }
            case R.id.nav_add: {
                BottomSheetMenuFragment persistentBottomSheet = new BottomSheetMenuFragment();
                persistentBottomSheet.show(this.getSupportFragmentManager(), "Menu");
                break;
            }
            case R.id.nav_home: {
                // On these two activities home only closes the drawer; anywhere else MainActivity
                // is started as the root of a new task and this activity finishes.
                if (this instanceof ActionPlanActivity || this instanceof ActionsOneTimeActivity) {
                    ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                    return false;
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    // CLEAR_TASK with NEW_TASK removes every activity below, and NO_HISTORY drops
                    // MainActivity from the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.startActivity(intent);
                    this.finish();
                    return false;
                }
            }
            case R.id.nav_practises: {
                Intent practicesIntent = new Intent(this, PracticesActivity.class);
                this.startActivity(practicesIntent);
                break;
            }
            case R.id.nav_inspire: {
                showRandomTip();
                break;
            }
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Inspire me: a random tip in a TipDialogFragment. The database is opened only for the single
     * read; when no popup can be built from the tip, nothing is shown.
     */
    public void showRandomTip() {
        td.open();
        InfoPopupObject ip = InfoPopupObject.CreatePopupFromDB(this, td.getRandomTip());
        td.close();

        if (ip != null) {
            FragmentManager fm = this.getSupportFragmentManager();
            TipDialogFragment tipDialogFragment = TipDialogFragment.newInstance(ip);
            tipDialogFragment.show(fm, "test_fm");
        }
    }

    /*******************************
     * Reminder delete process
     *******************************/
    @Override
    public void onReminderDeleteAuthorized(int dataId, int reminderId) {
        // Removes the reminder row whose id equals dataId; the where clause is built by
        // concatenating that int into the string.
        td.open();
        td.deleteTableData("reminder", "id = " + dataId);
        td.close();
    }

    @Override
    public void onDeleteProcessCompleted() {
        // Ends the reminder delete process the same way a logout does: the session and database
        // are cleared, the progress dialog is dismissed if shown, and MainActivity restarts on a
        // cleared task.
        session.deleteSession();
        td.delete();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        this.finish();
    }
    /***************************
     * Sync changed
     **************************/

    @Override
    public void onSynchronizeDetected(boolean isSynchronizing, boolean isError) {
        Logger.getLogger().d("Sync in called - " + isSynchronizing + " - " + isError);
        // Broadcasts that report syncing in progress are ignored; only the final state is
        // dispatched, to syncError when isError is set and to syncFinishedSuccessfully otherwise.
        if (!isSynchronizing) {
            if (isError) {
                this.syncError();
            } else {
                this.syncFinishedSuccessfully();
            }
        }
    }

    private void syncFinishedSuccessfully() {

    }

    private void syncError() {

    }

    /******************************
     * LOGOUT
     ****************************/
    public void performUngraciousLogout() {
        // Skips the pending-data check and the progress dialog. The session and database are
        // cleared only if AlarmsReceiver.CancelAll reports success; otherwise nothing changes.
        boolean alarmCanceledSuccess = AlarmsReceiver.CancelAll(this);

        if (alarmCanceledSuccess) {
            session.deleteSession();
            td.delete();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.finish();
        }
    }

    private boolean performComplexLogout() {
        // The dialog is shown before the database read so the user sees progress during the whole
        // check.
        if (progressDialog != null) {
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.progress_logging_out));
            progressDialog.setCancelable(false);
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
        }

        td.open();
        // Called with all four arguments null; a null or empty list counts as nothing pending.
        ArrayList<DataToSendObject> dataToSend = td.getDataToSend(null, null, null, null);
        td.close();
        if (dataToSend == null || dataToSend.isEmpty()) {
            boolean alarmCanceledSuccess = AlarmsReceiver.CancelAll(this);

            if (alarmCanceledSuccess) {
                session.deleteSession();
                td.delete();
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(intent);
                this.finish();
                return false;
            }
            // Alarm cancellation failed: the method returns true without leaving, and the progress
            // dialog shown above is not dismissed here.
            return true;
        } else {
            // Pending data exists, so the confirmation dialog decides; the progress dialog stays
            // up until the user chooses.
            showDeleteAlert(this);
            return false;
        }
    }

    /**
     * Called with this activity as ctx. The positive button repeats the logout steps of
     * performComplexLogout with a new progress dialog, while the negative button closes both the
     * alert and the progress dialog from performComplexLogout.
     */
    private void showDeleteAlert(final Context ctx) {
        final Activity activity = this;
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        AlertDialog alert = dialog.setTitle(R.string.dialog_exit_application).setCancelable(true).setMessage(R.string.logout_data_to_send_warning)
                .setPositiveButton(R.string.dialog_action_exists_button_positive, (dialog1, which) -> {

                    // A fresh dialog is built on the given context and replaces the field, so
                    // onDestroy dismisses this one; the one shown before it is dismissed first.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    this.progressDialog = new ProgressDialog(ctx, R.style.MyDialogStyle);
                    if (progressDialog != null) {
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(activity.getString(R.string.progress_logging_out));
                        progressDialog.setCancelable(false);
                        if (progressDialog != null && !progressDialog.isShowing())
                            progressDialog.show();
                    }

                    // As in the other logout paths, the session and data survive unless every
                    // alarm is cancelled.
                    boolean alarmCanceledSuccess = AlarmsReceiver.CancelAll(ctx);

                    if (alarmCanceledSuccess) {
                        session.deleteSession();
                        td.delete();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.dialog_action_exists_button_negative, (dialogInterface, which) -> {
                    // Cancelling returns the user to the activity, so the logout progress dialog
                    // must go too.
                    dialogInterface.dismiss();
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                })
                .create();

        // getWindow can be null, hence the check; the background is set before show so the first
        // drawing already uses it.
        if (alert.getWindow() != null)
            alert.getWindow().setBackgroundDrawableResource(R.color.colorLayout_streak_bg);
        alert.show();
    }
}

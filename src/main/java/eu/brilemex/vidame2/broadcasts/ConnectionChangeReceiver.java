/*
 * Handles each broadcast it receives, whatever its action, by calling Utilities.isNetworkConnected
 * with the receiving context; it also declares a private helper that builds an Account and
 * registers it through the AccountManager system service.
 */
package eu.brilemex.vidame2.broadcasts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.brilemex.vidame2.utils.Utilities;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for any intent delivered here, since the action is never checked.
        Utilities.isNetworkConnected(context);
    }

    // Create a dummy account and register it with the AccountManager.
    private Account createDummyAccount(Context context) {
        Account account = new Account("dummyaccount", "eu.brilemex.vida24");

        AccountManager am =
                (AccountManager) context.getSystemService(
                        Context.ACCOUNT_SERVICE);

        am.addAccountExplicitly(account, null, null);

        return account;
    }
}

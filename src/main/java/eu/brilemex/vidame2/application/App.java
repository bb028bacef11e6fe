/*
 * Prepares shared services when the process starts and keeps the chosen locale applied.
 * attachBaseContext wraps the base context through LocaleManager before onCreate runs, and
 * onConfigurationChanged applies the locale again whenever the system configuration changes.
 */
package eu.brilemex.vidame2.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.stetho.Stetho;

import net.danlew.android.joda.JodaTimeAndroid;

import eu.brilemex.vidame2.utils.LocaleManager;
import eu.brilemex.vidame2.utils.Logger;
import eu.brilemex.vidame2.utils.NetworkManager;

public class App extends Application {

    @Override
    public void onCreate() {
	    super.onCreate();

        Stetho.initializeWithDefaults(this);
        // Joda-Time's time zones, as the boot receiver loads them.
        JodaTimeAndroid.init(this);

	    // Called only to create the shared instance early; the returned object is not kept.
	    NetworkManager.getInstance(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));

        Logger.getLogger().i("attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.setLocale(this);

        Logger.getLogger().i("onConfigurationChanged: "+newConfig.locale.getLanguage());
    }
}

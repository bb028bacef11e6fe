/*
 * setLocale and setNewLocale both end in updateResources. updateResources sets the JVM default
 * locale, updates the given context's resources and returns a context built from the new
 * configuration, which callers should use from then on. The chosen language lives in its own
 * preferences file and is read back by getLanguage.
 */
package eu.brilemex.vidame2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the language the user chose and applies it to a context. It is stored apart from the
 * session, so a logout keeps it.
 */
public class LocaleManager {

    private static final String PREFS = "vidame2_locale";
    private static final String LANGUAGE_KEY = "language";

    /**
     * Applies the stored language (the device's when none is stored).
     * @return the context to use from now on
     */
    public static Context setLocale(Context context) {
        return updateResources(context, getLanguage(context));
    }

    /**
     * Stores a language and applies it.
     */
    public static Context setNewLocale(Context context, String language) {
        // commit writes synchronously, so the choice is saved before the resources change.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LANGUAGE_KEY, language).commit();
        return updateResources(context, language);
    }

    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Falls back to the current default locale's language, which an earlier updateResources
        // call may already have set.
        return prefs.getString(LANGUAGE_KEY, Locale.getDefault().getLanguage());
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Changing the default also affects Locale.getDefault() elsewhere, such as the language
        // choice in QuestionnaireFormFragment.getTranslation.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // updateConfiguration changes the given context's resources in place, while the returned
        // context carries the same configuration for later use.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}

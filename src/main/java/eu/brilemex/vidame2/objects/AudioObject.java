/*
 * Holds the metadata of one audio item and resolves localized text and file links from the lang
 * field. That field is parsed as a JSON object keyed by language code, whose values are JSON
 * objects with fields such as description and url. Each lookup takes the default locale's
 * two-letter code, or en for getDefaultEnglishURL, and falls back to the object's first key when
 * that code is absent. It returns "-" when parsing fails, when there are no keys or when the field
 * is missing. All stored fields are final.
 */
package eu.brilemex.vidame2.objects;

import java.io.Serializable;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioObject implements Serializable {
    private final int id;
    private final int type;
    private final String title;
    private final String length;
    private final String description;
    private final String url;
    private final String lang;
    private final String createdAt;
    private final String updatedAt;

    public AudioObject(int id, int type, String title, String length, String description, String url, String lang, String createdAt, String updatedAt) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.length = length;
        this.description = description;
        this.url = url;
        this.lang = lang;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLength() {
        return length;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Example: a default locale of en_US gives the code en, and if lang holds only de and fr,
     * whichever key the iterator yields first is used instead.
     */
    public String getTranslatedDescription() {
        try {
            JSONObject translation = new JSONObject(lang);

            String currentLanguage = Locale.getDefault().toString();
            // Math.min keeps substring in range when the locale string is shorter than two
            // characters.
            String langCode = currentLanguage.substring(0, Math.min(currentLanguage.length(), 2));
            if (!translation.has(langCode)) {
                // With no keys at all, next throws NoSuchElementException, which the catch below
                // turns into the "-" result.
                langCode = translation.keys().next().toString();
            }

            // The value under the chosen code is read as a string and parsed again, so it has to
            // hold a JSON object.
            JSONObject detailsTranslation = new JSONObject(translation.getString(langCode));
            return detailsTranslation.getString("description");
        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
        }

        return "-";
    }

    /**
     * Same lookup as getTranslatedDescription, except it starts from en whatever the device locale
     * is, and it returns the url field.
     */
    public String getDefaultEnglishURL(){
        try {
            JSONObject translation = new JSONObject(lang);

            String langCode = "en";
            if (!translation.has(langCode)) {
                langCode = translation.keys().next().toString();
            }

            JSONObject detailsTranslation = new JSONObject(translation.getString(langCode));
            return detailsTranslation.getString("url");
        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
        }

        return "-";
    }

    /**
     * Returns the url for the device language with the same first-key fallback, so devices with
     * different locales can get different links for one item.
     */
    public String getFileURL(){
        try {
            JSONObject translation = new JSONObject(lang);

            String currentLanguage = Locale.getDefault().toString();
            String langCode = currentLanguage.substring(0, Math.min(currentLanguage.length(), 2));
            if (!translation.has(langCode)) {
                langCode = translation.keys().next().toString();
            }

            JSONObject detailsTranslation = new JSONObject(translation.getString(langCode));
            return detailsTranslation.getString("url");
        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
        }

        return "-";
    }

    /**
     * Uses the same locale lookup and fallback, and any parse or lookup failure gives "-".
     */
    public String getTranslatedTitle(){
        try {
            JSONObject translation = new JSONObject(lang);

            String currentLanguage = Locale.getDefault().toString();
            String langCode = currentLanguage.substring(0, Math.min(currentLanguage.length(), 2));
            if (!translation.has(langCode)) {
                langCode = translation.keys().next().toString();
            }

            JSONObject detailsTranslation = new JSONObject(translation.getString(langCode));
            return detailsTranslation.getString(title);
        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
        }

        return "-";
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

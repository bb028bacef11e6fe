/*
 * Describes one video in serializable form. The lang field holds JSON text that maps language
 * codes to a nested object, and the url field is used as the key inside that nested object.
 * getFileURL picks the entry for the device locale and getDefaultEnglishURL prefers "en"; each
 * falls back to the first language key and returns "-" on any parse or lookup failure. The two
 * length methods split the length text at colons. Status is the only field that can change after
 * construction.
 */
package eu.brilemex.vidame2.objects;

import java.io.Serializable;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the abstract view of a Video
 */

public class VideoObject implements Serializable {
    /**
     * Not final and not set by the constructor, so it reads 0 until setStatus is called.
     */
    private int status;

    private final int id;
    private final int type;
    private final String name;
    private final String description;
    private final String url;
    private final String length;
    private final String lang;
    private final String createdAt;
    private final String updatedAt;

    public VideoObject(int id, int type, String name, String description, String url, String length, String lang, String createdAt, String updatedAt) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.url = url;
        this.length = length;
        this.lang = lang;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * Takes the first two characters of the default locale text, e.g. "el_GR" gives "el"; an empty
     * locale text gives "" and so returns "en".
     */
    public String getLocale() {
        String locale = Locale.getDefault().toString();
        String code = locale.substring(0, Math.min(locale.length(), 2));

        return code.isEmpty() ? "en" : code;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Trace: with lang {"en":{"k1":"v1"}} and url "k1", "en" is found, the nested object is parsed
     * and "v1" is returned. An empty object makes keys().next() throw NoSuchElementException, and
     * a missing url key throws JSONException; both return "-".
     */
    public String getDefaultEnglishURL() {
        //Json language keys are concatenated in a string like this {"en": {key = "value"}
        String key = "-";
        JSONObject obj;
        try {
            obj = new JSONObject(lang);
            // Get English translation or set the first key containing the data
            key = obj.has("en") ? "en" : obj.keys().next().toString();

            // The value under the chosen language is read as a string and parsed again as JSON, so
            // it must itself be JSON object text.
            JSONObject fileLanguagesObj = new JSONObject(obj.getString(key));
            key = fileLanguagesObj.getString(url); //The wanted URL key

        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
            return "-";
        }

        return key;
    }

    public String getFileURL() {
        //Json language keys are concatenated in a string like this {"en": {key = "value"}
        String key = "-";

        JSONObject obj;
        try {
            obj = new JSONObject(lang);
            // Get locale language
            String locale = Locale.getDefault().toString();
            // Repeats the two-letter cut from getLocale but without the "en" fallback; an empty
            // code is unlikely to be a key, so the first key is then used.
            String code = locale.substring(0, Math.min(locale.length(), 2));

            // Return the current locale or set the first key containing the data
            key = obj.has(code) ? code : obj.keys().next().toString();
            // Return the wanted json based on current locale
            JSONObject fileLanguagesObj = new JSONObject(obj.getString(key));

            key = fileLanguagesObj.getString(url); //The wanted URL key

        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
            return "-";
        }

        return key;
    }

    public String getLength() {
        return length;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Returns the part before the first colon, e.g. "12:34" gives 12. Text made only of colons
     * splits into an empty array and returns 1, a negative first part returns 0, and a non-numeric
     * or empty part throws NumberFormatException.
     */
    public int getLengthMinutes() {
        String lengthSplit[] = length.split(":");

        if (lengthSplit.length == 0){
            return 1;
        } else {
            if (Integer.valueOf(lengthSplit[0]) > 0) {
                return Integer.valueOf(lengthSplit[0]);
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns the part after the first colon, e.g. "12:34" gives 34 and "1:02:03" gives 2. Text
     * with no colon, such as "5", has no element 1, so indexing it throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getLengthSeconds() {
        String lengthSplit[] = length.split(":");

        if (lengthSplit.length == 0){
            return 0;
        } else {
            if (Integer.valueOf(lengthSplit[1]) > 0) {
                return Integer.valueOf(lengthSplit[1]);
            } else {
                return 0;
            }
        }
    }
}

package eu.brilemex.vidame2.objects;

import eu.brilemex.vidame2.utils.Logger;

import java.io.Serializable;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionObject implements Serializable {
    private final int id;
    private final String name;
    private final String lang;
    private final String createdAt;
    private final String updatedAt;
    private int type;

    public ReflectionObject(int id, int type, String name, String lang, String createdAt, String updatedAt) {
        this.id = id;
        this.type = type;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public String getLang() {
        return lang;
    }

    /**
     * lang is a JSON object keyed by two-letter language code. Each value is parsed again as a
     * JSON object, and name is the key looked up in it. If the device language is absent, the
     * first key from keys() is used. Any JSONException, including a missing name, gives "-", as
     * does an empty lang object.
     */
    public String getTranslation() {
        try {
            JSONObject jsonObject = new JSONObject(lang);
            String locale = Locale.getDefault().toString();
            String currentLanguage = locale.substring(0, Math.min(locale.length(), 2));

            Logger.getLogger().d("Locale value is: " + locale + " - " + currentLanguage);

            if(!jsonObject.has(currentLanguage))
                currentLanguage = jsonObject.keys().next().toString();

            Logger.getLogger().d("Language to be checked: " + currentLanguage);

            jsonObject = new JSONObject(jsonObject.getString(currentLanguage));
            return jsonObject.getString(name);
        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
            return "-";
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

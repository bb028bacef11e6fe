/*
 * Holds one practice item's fixed details (id, name, time, a primary and a fallback URL, a
 * drawable resource) along with two mutable parts: a status value and a MediaPlayer that is
 * attached after construction.
 */
package eu.brilemex.vidame2.objects;

import android.media.MediaPlayer;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import java.util.Locale;

public class PracticeObject {
    private final int id;
    private final int ResDrawable;
    private final String Name;
    private final String Time;
    private final String fallbackURL;
    private final String url;
    private MediaPlayer mp;
    private int status;

    public String getFallbackURL() {
        return fallbackURL;
    }

    /**
     * Takes the first two characters of the default locale's string form, so "pt_PT" gives "pt";
     * an empty locale string falls back to "en".
     */
    public String getLocale() {
        String language = Locale.getDefault().toString();
        language = language.substring(0, Math.min(language.length(), 2));

        if(!language.isEmpty())
            return language;
        else
            return "en";
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public String getTime() {
        return Time;
    }

    public int getResDrawable() {
        return ResDrawable;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Nullable
    public MediaPlayer getMediaPlayer() {
        return mp;
    }

    public void setMediaPlayer(MediaPlayer mp) {
        this.mp = mp;
    }

    /**
     * The parameter order differs from the field order: url comes before fallbackURL, and
     * ResDrawable is passed after both.
     */
    public PracticeObject(int id, String Name, String Time, String url, String fallbackURL, @DrawableRes int ResDrawable, int status) {
        this.id = id;
        this.Name = Name;
        this.Time = Time;
        this.url = url;
        this.ResDrawable = ResDrawable;
        this.status = status;
        this.fallbackURL = fallbackURL;
    }
}

/*
 * Holds one mood entry with its type, intensity, note and timestamps, and can tell whether the
 * entry was created on the current day.
 */
package eu.brilemex.vidame2.objects;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class MoodObject implements Serializable {
    private final int id;
    private final String hash;
    private String type;
    private final int intensity;
    private final String text;
    private final String createdAt;
    private final String updatedAt;

    public MoodObject(int id, String hash, String type, int intensity, String text, String createdAt, String updatedAt) {
        this.id = id;
        this.hash = hash;
        this.type = type;
        this.intensity = intensity;
        this.text = text;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * Compares the year and day of year of createdAt and of now, both in the default time zone.
     * For example, an entry from day 45 counts as today only on day 45 of that same year, not a
     * year later. An unparseable createdAt throws IllegalArgumentException from Joda.
     */
    public boolean isToday(){
        DateTime created = DateTimeFormat
                .forPattern("yyyy-MM-dd HH:mm:SS")
                .parseDateTime(createdAt);

        DateTime now = DateTime.now();

        return created.getYear() == now.getYear() && created.getDayOfYear() == now.getDayOfYear();
    }

    public int getId() {
        return id;
    }

    public int getIntensity() {
        return intensity;
    }

    public String getHash() {
        return hash;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

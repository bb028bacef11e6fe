/*
 * Holds one journal entry with its text, reflections and timestamps, all fixed at construction,
 * and formats the creation day for display.
 */
package eu.brilemex.vidame2.objects;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class JournalObject implements Serializable {
    private final int id;
    private final String hash;
    private final String text;
    /**
     * Stored as given; this class never parses or splits it.
     */
    private final String reflections;
    private final String createdAt;
    private final String updatedAt;

    public JournalObject(int id, String hash, String text, String reflections, String createdAt, String updatedAt) {
        this.id = id;
        this.hash = hash;
        this.text = text;
        this.reflections = reflections;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public String getReflections() {
        return reflections;
    }

    public String getHash() {
        return hash;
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

    /**
     * Parses createdAt on every call and returns day/month/year. A createdAt that doesn't fit the
     * pattern makes Joda throw IllegalArgumentException, which is not caught here.
     */
    public String getDayCreated(){
        DateTime created = DateTimeFormat
                .forPattern("yyyy-MM-dd HH:mm:SS")
                .parseDateTime(createdAt);
        return created.toString(DateTimeFormat.forPattern("dd/MM/yyyy"));
    }
}

/*
 * Holds one progress record as plain fields and derives two values from them: completion from
 * progress_number, and a day difference from created_at. The two constructors differ only in
 * foreign_hash, which the first one leaves null.
 */
package eu.brilemex.vidame2.objects;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProgressObject {
    private final int id;
    private final int type;
    private final int foreign_id;
    private final int progress_number;
    private final String created_at;
    private final String updated_at;
    private final String description;
    private final String hash;
    private String foreign_hash;

    public ProgressObject(int id, String hash, int foreign_id, int type, String description, int progress_number, String created_at, String updated_at) {
        this.id = id;
        this.hash = hash;
        this.foreign_id = foreign_id;
        this.type = type;
        this.description = description;
        this.progress_number = progress_number;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public ProgressObject(int id, String hash, int foreign_id, int type, String description, int progress_number, String created_at, String updated_at, String foreign_hash) {
        this.id = id;
        this.hash = hash;
        this.foreign_id = foreign_id;
        this.type = type;
        this.description = description;
        this.progress_number = progress_number;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.foreign_hash = foreign_hash;
    }

    /**
     * Both strings must follow the "yyyy-MM-dd HH:mm:SS" layout, and parseLocalDate keeps only the
     * date part. The Period runs from receivedDate to created_at in Joda's standard type, so
     * getDays gives only the days left over after whole years, months and weeks. Dates ten days
     * apart within one month give 1 week and 3 days, so the result is 3. The result is negative
     * when receivedDate is the later date.
     */
    public int getDayOfProgressWeek(String receivedDate) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:SS");
        LocalDate finalDate = formatter.parseLocalDate(created_at);
        LocalDate currentDate = formatter.parseLocalDate(receivedDate);

        Period p = new Period(currentDate, finalDate);

        return p.getDays();
    }

    /**
     * Exactly 100 counts as done; any other value, including one above 100, returns false.
     */
    public boolean isCompleted() {
        return progress_number == 100;
    }

    public int getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public int getForeignId() {
        return foreign_id;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public int getProgressNumber() {
        return progress_number;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public String getForeignHash() {
        return foreign_hash;
    }
}

/*
 * Holds one goal record with its text and timestamps and derives an expiry one week after
 * creation. The constructor computes expiresDateTime once from createdAt, while getExpireDate
 * recomputes a day-only form on each call. The object can travel as Serializable or as a
 * Parcelable, and the Parcel constructor restores the stored expiry instead of recalculating it.
 */
package eu.brilemex.vidame2.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GoalObject implements Serializable, Parcelable {
    private final int id;
    private final String hash;
    private final String text;
    private final String createdAt;
    private final String updatedAt;
    private final String expiresDateTime;
    private final int type;

    public GoalObject(int id, String hash, int type, String text, String createdAt, String updatedAt) {
        this.id = id;
        this.hash = hash;
        this.text = text;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.type = type;
        // Runs after createdAt is assigned because the calculation reads it; a createdAt that
        // doesn't fit the parser pattern makes Joda throw IllegalArgumentException, and
        // construction fails.
        this.expiresDateTime = CalculateExpirationDateTime();
    }

    public static final Parcelable.Creator<GoalObject> CREATOR = new Parcelable.Creator<GoalObject>() {
        @Override
        public GoalObject createFromParcel(Parcel parcel) {
            return new GoalObject(parcel);
        }

        @Override
        public GoalObject[] newArray(int i) {
            return new GoalObject[i];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them. expiresDateTime comes back as
     * stored text, so it keeps the format and locale it was built with.
     */
    private GoalObject(@NotNull Parcel in) {
        id = in.readInt();
        hash = in.readString();
        text = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        type = in.readInt();
        expiresDateTime = in.readString();
    }

    /**
     * Parses createdAt in the default time zone, adds seven days and formats the result in Joda's
     * medium date-time style for the default locale, so the text differs with the device language.
     */
    private String CalculateExpirationDateTime() {
        DateTimeFormatter parser = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        return parser
                .parseDateTime(createdAt)
                .plusWeeks(1)
                .toString(DateTimeFormat.mediumDateTime());
    }

    /**
     * Formats the day one week after creation as day/month/year; for example, creation on day 3 of
     * a 30-day month gives day 10 of that month.
     */
    private String CalculateExpirationDate() {
        DateTimeFormatter parser = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:SS");

        return parser
                .parseDateTime(createdAt)
                .plusWeeks(1)
                .toString(DateTimeFormat.forPattern("dd/MM/yyyy"));
    }

    public int getId() {
        return id;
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

    public String getExpiresDateTime() {
        return expiresDateTime;
    }

    public String getExpireDate() {
        return CalculateExpirationDate();
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor
        parcel.writeInt(this.id);
        parcel.writeString(this.hash);
        parcel.writeString(this.text);
        parcel.writeString(this.createdAt);
        parcel.writeString(this.updatedAt);
        parcel.writeInt(this.type);
        parcel.writeString(this.expiresDateTime);
    }
}

/*
 * Holds a habit record built from a stored questionnaire answer, whose JSON text supplies four
 * habit fields, and derives an expiry one week after creation. createFromDB is the public way to
 * build one: it copies ids and timestamps from the answer, parses the answer JSON and calls the
 * private constructor, which computes expiresDateTime. getExpirationDate recomputes a day-only
 * form on each call. Instances travel as a Parcelable, and unparcelling restores the stored expiry
 * rather than recalculating it.
 */
package eu.brilemex.vidame2.objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class HabitObject implements Parcelable {
    private final int id;
    private final String hash;
    private final int areaType;
    private final String badRoutine;
    private final String cue;
    private final String newRoutine;
    private final String reward;
    private final String createdAt;
    /**
     * updatedAt is stored and parcelled, but this class has no getter for it.
     */
    private final String updatedAt;
    private final String expiresDateTime;

    public int getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public int getAreaType() {
        return areaType;
    }

    public String getBadRoutine() {
        return badRoutine;
    }

    public String getCue() {
        return cue;
    }

    public String getNewRoutine() {
        return newRoutine;
    }

    public String getReward() {
        return reward;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExpirationDateTime() {
        return expiresDateTime;
    }

    public String getExpirationDate() {
        return CalculateExpirationDate();
    }

    private HabitObject(int id, String hash, int areaType, String badRoutine, String cue, String newRoutine, String reward, String createdAt, String updatedAt) {
        this.id = id;
        this.hash = hash;
        this.areaType = areaType;
        this.badRoutine = badRoutine;
        this.cue = cue;
        this.newRoutine = newRoutine;
        this.reward = reward;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        // Has to stay after createdAt is set. An unparseable createdAt makes Joda throw
        // IllegalArgumentException out of this constructor and out of createFromDB, which catches
        // only JSONException.
        this.expiresDateTime = CalculateExpirationDateTime();
    }

    /**
     * Adds seven days to createdAt, read in the default time zone, and formats it in Joda's medium
     * style for the default locale.
     */
    private String CalculateExpirationDateTime() {
        DateTimeFormatter parser = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        return parser
                .parseDateTime(createdAt)
                .plusWeeks(1)
                .toString(DateTimeFormat.mediumDateTime());
    }

    /**
     * Recomputed on every call and returned as day/month/year for the day one week after creation.
     */
    private String CalculateExpirationDate() {
        DateTimeFormatter parser = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:SS");

        return parser
                .parseDateTime(createdAt)
                .plusWeeks(1)
                .toString(DateTimeFormat.forPattern("dd/MM/yyyy"));
    }

    /**
     * A null answer gives null, as the contract annotation states.
     */
    @Contract("null -> null")
    public static HabitObject createFromDB(QuestionnaireAnswerObject answersObject) {
        if (answersObject != null) {
            int id = answersObject.getId();
            String hash = answersObject.getWebId();

            // The answer's type becomes the habit's areaType.
            int type = Integer.valueOf(answersObject.getType());
            String createdAt = answersObject.getCreatedAt();
            String updatedAt = answersObject.getUpdatedAt();
            try {
                // The answer text has to be a JSON object with the keys identify_habit,
                // identify_cue, identify_routine and identify_reward. If any key is missing or the
                // text is not JSON, getString throws JSONException and the method returns null
                // after printing the stack trace.
                JSONObject translation = new JSONObject(answersObject.getAnswer());
                String badRoutine = translation.getString("identify_habit");
                String cue = translation.getString("identify_cue");
                String newRoutine = translation.getString("identify_routine");
                String reward = translation.getString("identify_reward");
                return new HabitObject(id, hash, type, badRoutine, cue, newRoutine, reward, createdAt, updatedAt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static final Parcelable.Creator<HabitObject> CREATOR = new Parcelable.Creator<HabitObject>() {
        @Override
        public HabitObject createFromParcel(Parcel in) {
            return new HabitObject(in);
        }

        @Override
        public HabitObject[] newArray(int size) {
            return new HabitObject[size];
        }
    };

    /**
     * Field order here has to match writeToParcel, and expiresDateTime is read back rather than
     * recomputed.
     */
    private HabitObject(@NotNull Parcel in) {
        id = in.readInt();
        hash = in.readString();
        areaType = in.readInt();
        badRoutine = in.readString();
        cue = in.readString();
        newRoutine = in.readString();
        reward = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        expiresDateTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order has to stay in step with the Parcel constructor.
        parcel.writeInt(this.id);
        parcel.writeString(this.hash);
        parcel.writeInt(this.areaType);
        parcel.writeString(this.badRoutine);
        parcel.writeString(this.cue);
        parcel.writeString(this.newRoutine);
        parcel.writeString(this.reward);
        parcel.writeString(this.createdAt);
        parcel.writeString(this.updatedAt);
        parcel.writeString(this.expiresDateTime);
    }
}

/*
 * Holds one reminder with its comma-separated weekday list, its HH:mm hour and its creation time.
 * From createdAt it derives a one-week expiry and the weekdays still left to fire. The expiry
 * date-time is computed once in the constructor. The expiry date and the remaining days are
 * recomputed on each call, the latter against the current clock. Day names are matched as plain
 * strings against the output of AlarmsReceiver.intToDay.
 */
package eu.brilemex.vidame2.objects;

import eu.brilemex.vidame2.broadcasts.AlarmsReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ReminderObject implements Serializable {
    private final String days;
    private final String hour;
    private final String text;
    private final String createdAt;
    private final String updatedAt;
    private final String expiresDateTime;
    private final int id;
    private final int foreign_id;
    private final String foreign_hash;
    private final String hash;
    private int type;

    public ReminderObject(int id, int foreign_id, String hash, int type, String days, String hour, String text, String createdAt, String updatedAt, String foreign_hash) {
        this.id = id;
        this.foreign_id = foreign_id;
        this.hash = hash;
        this.type = type;
        this.days = days;
        this.hour = hour;
        this.text = text;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.foreign_hash = foreign_hash;
        // This runs at construction, so a createdAt that does not parse as "yyyy-MM-dd HH:mm:ss"
        // makes the constructor throw Joda's IllegalArgumentException.
        this.expiresDateTime = CalculateExpirationDateTime();
    }

    private String CalculateExpirationDateTime() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        // Adds one calendar week and formats the result in the default locale's medium date-time
        // style.
        return formatter.parseDateTime(createdAt).plusWeeks(1).toString(DateTimeFormat.mediumDateTime());
    }

    private String CalculateExpirationDate() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:SS");
        // Reparsed on every call; the result is createdAt plus seven days, in dd/MM/yyyy form.
        return formatter.parseDateTime(createdAt).plusWeeks(1).toString(DateTimeFormat.forPattern("dd/MM/yyyy"));
    }

    /**
     * Returns the reminder days still to come. Weekdays that have passed since creation are
     * dropped, and today is dropped once the time of day has reached hour. Returns null when the
     * days since creation fall outside 0 to 8.
     */
    @Nullable
    public List<String> getRemainingDays() {
        List<String> daysResult = new ArrayList<>();
        List<String> daysPassed = new ArrayList<>();

        // Entries are compared exactly as split, with no trimming of spaces.
        String[] daysRemindersString = days.split(",");

        DateTime calendar = DateTime.now();
        LocalTime localTime = DateTimeFormat.forPattern("HH:mm").parseLocalTime(hour);

        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:SS");
        DateTime finalDate = formatter.parseDateTime(createdAt);

        // PeriodType.days counts whole days between the two instants, so 47 hours after creation
        // gives 1.
        Period p = new Period(finalDate, calendar, PeriodType.days());

        int daysSinceAdded = p.getDays();

        if (daysSinceAdded > 0 && daysSinceAdded <= 8) {
            // Walks back one day at a time from yesterday. Three days after creation, the three
            // preceding weekdays are marked as passed. At 7 or 8 days every weekday intToDay
            // yields is marked, which leaves the result empty.
            for (int i = 1; i <= daysSinceAdded; i++) {
                daysPassed.add(AlarmsReceiver.intToDay(calendar.minusDays(i).getDayOfWeek()));
            }

            for (String day : daysRemindersString) {
                if (!daysPassed.contains(day))
                    daysResult.add(day);
            }

            // Today drops out once the current time of day equals or passes hour, for example at
            // 18:05 for a reminder set to 18:00.
            if (calendar.getMillisOfDay() >= localTime.getMillisOfDay()) {
                String currentDay = AlarmsReceiver.intToDay(calendar.getDayOfWeek());
                // remove(Object) drops only the first match, so a weekday listed twice in days
                // stays in the result once.
                if (daysResult.contains(currentDay))
                    daysResult.remove(currentDay);
            }
        } else if (daysSinceAdded == 0) {
            // On the creation day nothing has passed yet, so every listed day, duplicates
            // included, is kept before the same check for today.
            daysResult.addAll(Arrays.asList(daysRemindersString));

            if (calendar.getMillisOfDay() >= localTime.getMillisOfDay()) {
                String currentDay = AlarmsReceiver.intToDay(calendar.getDayOfWeek());
                if (daysResult.contains(currentDay))
                    daysResult.remove(currentDay);
            }
        } else
            return null;

        return daysResult;
    }

    public int getId() {
        return id;
    }

    public int getForeignId() {
        return foreign_id;
    }

    public String getForeignHash() {
        return foreign_hash;
    }

    public String getHash() {
        return hash;
    }

    public int getType() {
        return type;
    }

    public String getDays() {
        return days;
    }

    public String getHour() {
        return hour;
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
}

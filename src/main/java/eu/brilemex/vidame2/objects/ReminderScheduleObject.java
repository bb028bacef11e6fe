/*
 * Groups the job ids scheduled for one area and channel; ids are added as ints but kept as
 * strings.
 */
package eu.brilemex.vidame2.objects;

import java.util.ArrayList;
import java.util.List;

public class ReminderScheduleObject {
    private final List<String> jobIds = new ArrayList<>();
    private final int channelType;
    private final int areaType;

    /**
     * These are the channel codes; the constructor stores any int without checking it against
     * them.
     */
    public static final transient int CHANNEL_GOAL = 0;
    public static final transient int CHANNEL_HABIT = 1;
    public static final transient int CHANNEL_MINDBELL = 2;
    public static final transient int CHANNEL_ECOLOGICAL = 3;

    public int getChannelType() {
        return channelType;
    }

    public int getAreaType() {
        return areaType;
    }

    /**
     * Returns the live list, so callers can change it directly.
     */
    public List<String> getJobIds() {
        return jobIds;
    }

    public void addJobId(int jobId) {
        this.jobIds.add(String.valueOf(jobId));
    }

    /**
     * Takes areaType before channelType; jobIds starts empty.
     */
    public ReminderScheduleObject(int areaType, int channelType) {
        this.channelType = channelType;
        this.areaType = areaType;
    }
}

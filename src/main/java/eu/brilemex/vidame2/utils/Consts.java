/*
 * Gathers fixed strings and numbers shared across the app; it holds no state and no logic.
 */
package eu.brilemex.vidame2.utils;

/**
 * Constants shared by the app: the sync authority and broadcast, the media folders under the
 * external storage and the EMA reminder schedule.
 */
public class Consts {

    // The server's address for the login, the sync, the queued uploads and the media files.
    public static final String SERVER_URL = "https://api.example";

    // Content authority of the sync adapter; the account type is "eu.brilemex.vidame2".
    public static final String AUTHORITY = "eu.brilemex.vidame2.provider";

    // Action of the broadcast sent when a sync starts and ends (extras start_sync, sync_error).
    public static final String SYNCRONIZING_BROADCAST = "eu.brilemex.vidame2.SYNCRONIZING";

    // Appended to Environment.getExternalStorageDirectory(), so they start with "/".
    public static final String FOLDER_AUDIO = "/VidaMe/audio";
    /**
     * Both folders share the /VidaMe parent; for example, the video folder ends up as the external
     * storage root followed by /VidaMe/video.
     */
    public static final String FOLDER_VIDEO = "/VidaMe/video";

    // The three EMA prompts of the week: hours of day and Joda days of week (1 Monday..7 Sunday).
    public static final int[] EMA_HOUR_OF_DAYS = {10, 14, 19};
    /**
     * Each EMA array holds three entries.
     */
    public static final int[] EMA_DAYS_OF_WEEK = {1, 3, 5};
}

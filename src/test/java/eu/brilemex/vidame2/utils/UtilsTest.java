/*
 * Tests the utils helpers under Robolectric with no network: DatesFunctions time zone formatting,
 * LocaleManager language persistence, FileUtils encryption, decompression and exam file writing,
 * SessionManager reminder schedules, and TempDatabase creation and upgrade. Each test builds its
 * helpers from the shared application context and reads results back directly. The date test
 * changes the JVM default time zone and restores it in finally, so later tests keep the original
 * zone.
 */
package eu.brilemex.vidame2.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import eu.brilemex.vidame2.objects.ReminderScheduleObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void datesAreFormattedInTheGivenTimeZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati")); // UTC+14
        try {
            DatesFunctions dates = new DatesFunctions(context);
            // With a zone name CDate formats the current time in that zone; without one it uses
            // the default zone set above.
            String utc = dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC");
            String local = dates.CDate("yyyy-MM-dd HH:mm:ss");
            assertTrue(utc.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date asUtc = parser.parse(utc);
            Date localAsUtc = parser.parse(local);
            // Both strings are parsed as UTC, so their difference is the zone offset: 14:00 local
            // against 00:00 UTC is 50,400,000 ms, which divides to 14.0 hours. Rounding absorbs
            // the moment that can pass between the two CDate calls.
            long hours = Math.round((localAsUtc.getTime() - asUtc.getTime()) / 3600000.0);
            assertEquals(14, hours);
            // The UTC string must match the real current time within five seconds, so a fixed
            // value would fail.
            assertTrue(Math.abs(System.currentTimeMillis() - asUtc.getTime()) < 5000);

            // The compact pattern yields exactly 14 digits.
            assertTrue(dates.CDate("ddMMyyyyHHmmss").matches("\\d{14}"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void storedLanguageIsAppliedToNewContexts() {
        // setNewLocale keeps the language and returns a context configured with it; setLocale
        // later applies the kept language to a new context and to the default Locale.
        Context german = LocaleManager.setNewLocale(context, "de");
        assertEquals("de", german.getResources().getConfiguration().locale.getLanguage());

        Context applied = LocaleManager.setLocale(context);
        assertEquals("de", applied.getResources().getConfiguration().locale.getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());

        // Switching back to "en" shows setLocale follows the latest stored choice.
        LocaleManager.setNewLocale(context, "en");
        assertEquals("en", LocaleManager.setLocale(context).getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void examContentRoundTripsThroughEncryption() {
        String content = "{\"exam\":\"glucose\",\"value\":\"5.4\"}";
        // Separate FileUtils instances built from the same key string encrypt and decrypt, so
        // nothing held by one instance is needed to decrypt.
        String encrypted = new FileUtils(context, "patient-secure-key").encryptFileContent(content);
        assertNotNull(encrypted);
        assertNotEquals(content, encrypted);

        assertEquals(content, new FileUtils(context, "patient-secure-key").decryptFileContent(encrypted));
        // another key, or content without its IV, gives nothing
        assertNotEquals(content, new FileUtils(context, "another-key").decryptFileContent(encrypted));
        assertNull(new FileUtils(context, "patient-secure-key").decryptFileContent(
                android.util.Base64.encodeToString("no-iv".getBytes(), android.util.Base64.DEFAULT)));
        // without a key nothing is encrypted
        assertNull(new FileUtils(context, null).encryptFileContent(content));
    }

    @Test
    public void reminderScheduleReplacesTheOneOfTheSameAreaAndChannel() {
        // A schedule is identified by its first constructor argument together with its channel;
        // saving another for the same pair replaces its job ids instead of adding to them, while
        // another channel's schedule is kept.
        SessionManager session = new SessionManager(context);
        ReminderScheduleObject goal = new ReminderScheduleObject(0, ReminderScheduleObject.CHANNEL_GOAL);
        goal.addJobId(11);
        session.setReminderSchedule(goal);
        ReminderScheduleObject habit = new ReminderScheduleObject(0, ReminderScheduleObject.CHANNEL_HABIT);
        habit.addJobId(12);
        session.setReminderSchedule(habit);

        ReminderScheduleObject newGoal = new ReminderScheduleObject(0, ReminderScheduleObject.CHANNEL_GOAL);
        newGoal.addJobId(21);
        newGoal.addJobId(22);
        session.setReminderSchedule(newGoal);

        assertEquals(2, session.getAllReminders().size());
        // Job ids come back as strings, in the order they were added.
        assertEquals(java.util.Arrays.asList("21", "22"), session.getReminderSchedule(0, ReminderScheduleObject.CHANNEL_GOAL).getJobIds());
        assertEquals(java.util.Arrays.asList("12"), session.getReminderSchedule(0, ReminderScheduleObject.CHANNEL_HABIT).getJobIds());
        assertNull(session.getReminderSchedule(1, ReminderScheduleObject.CHANNEL_GOAL));
    }

    @Test
    public void aFreshDatabaseOpensWithAllItsTables() {
        // Opening and closing a TempDatabase is enough to create the "vidame2" file with all its
        // tables, which sqlite_master then lists.
        eu.brilemex.vidame2.database.TempDatabase td = new eu.brilemex.vidame2.database.TempDatabase(context);
        td.open();
        td.close();
        android.database.Cursor cursor = context.openOrCreateDatabase("vidame2", 0, null)
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        java.util.Set<String> tables = new java.util.HashSet<>();
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertTrue(tables.containsAll(java.util.Arrays.asList("questionnaires", "questionnairesanswers", "Login",
                "Info", "LastSync", "Users", "DataToSend", "goal", "habit", "mood", "reminder", "tip", "reflection",
                "journal", "progress", "audio", "video", "reflection_category", "tip_category")));
    }

    @Test
    public void anOlderDatabaseGetsTheMediaTables() {
        android.database.sqlite.SQLiteDatabase old = context.openOrCreateDatabase("vidame2", 0, null);
        // A version-2 database with no tables stands for an older installation; opening it through
        // TempDatabase must add all five tables.
        old.setVersion(2);
        old.close();
        eu.brilemex.vidame2.database.TempDatabase td = new eu.brilemex.vidame2.database.TempDatabase(context);
        td.open();
        td.close();
        android.database.Cursor cursor = context.openOrCreateDatabase("vidame2", 0, null).rawQuery(
                "SELECT name FROM sqlite_master WHERE name IN ('audio', 'video', 'reflection', 'reflection_category', 'tip_category')", null);
        assertEquals(5, cursor.getCount());
        cursor.close();
    }

    @Test
    public void rawDeflateDataIsDecompressedOrGivesNull() throws InterruptedException {
        // The true flag makes the Deflater produce raw deflate data without a zlib header or
        // trailer, the form decompressToString is given here.
        java.util.zip.Deflater deflater = new java.util.zip.Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput("glucose 5.4".getBytes());
        deflater.finish();
        byte[] compressed = new byte[64];
        // The 64-byte buffer is enough for this short input; length is the number of bytes
        // actually written.
        int length = deflater.deflate(compressed);
        FileUtils files = new FileUtils(context, null);
        // a byte after the end of the stream; a daemon thread, so that a hang fails the test
        String[] text = new String[1];
        // The result is passed out through a one-element array because the lambda cannot assign a
        // local variable; join gives up after ten seconds.
        Thread thread = new Thread(() -> text[0] = files.decompressToString(java.util.Arrays.copyOf(compressed, length + 1)));
        thread.setDaemon(true);
        thread.start();
        thread.join(10000);
        assertEquals("glucose 5.4", text[0]);
        // a block of the reserved type
        assertNull(files.decompressToString(new byte[]{(byte) 0xFF}));
    }

    @Test
    public void aFailedExamWriteGivesNoFile() {
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Exams/Ecg").mkdirs();
        FileUtils noKey = new FileUtils(context, null);
        FileUtils withKey = new FileUtils(context, "patient-secure-key");
        // Each writer gets a folder that does not exist or mostly null fields, and every one must
        // return null rather than a file.
        assertNull(withKey.createPdfFile("data:application/pdf;base64,JVBERg==", "/NoSuchFolder"));
        assertNull(noKey.createEcgFile("/Exams/Ecg", 0, 1, 250.0, 1.0, new double[]{1},
                null, null, null, null, null, null, null, null, null, null, null));
        assertNull(noKey.createEcgFileHeartView(250.0, 1.0,
                null, null, null, null, null, null, null, null, null, null, null, null));
        assertNull(withKey.createEcgFileSelf(true, false, 3, new short[]{5},
                null, null, null, null, null, null, null, null, null, null, null, null));
    }
}

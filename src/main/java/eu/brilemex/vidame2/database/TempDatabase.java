/*
 * Manages one on-device SQLite database. It holds the table and column name constants, the CREATE
 * statements, and read helpers that turn rows into the app's value objects. A TempDatabase is
 * built from a Context, and open() must run before any query, insert, update or delete, because
 * open() is what assigns the handle they all use; close() releases that handle and delete()
 * removes the database file. The nested helper creates the tables on first open and walks version
 * upgrades one step at a time, reporting a failed step only through the static failedToUpgrade
 * flag. Readers return arrays or lists of rows, pick one row by id, hash or ordering, or keep only
 * rows whose created_at falls in the last seven days.
 */
package eu.brilemex.vidame2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import eu.brilemex.vidame2.objects.AudioObject;
import eu.brilemex.vidame2.objects.DataToSendObject;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.JournalObject;
import eu.brilemex.vidame2.objects.LastSyncObject;
import eu.brilemex.vidame2.objects.LoginObject;
import eu.brilemex.vidame2.objects.MoodObject;
import eu.brilemex.vidame2.objects.ProgressObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;
import eu.brilemex.vidame2.objects.QuestionnaireObject;
import eu.brilemex.vidame2.objects.ReflectionCategoryObject;
import eu.brilemex.vidame2.objects.ReflectionObject;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.objects.TipCategoryObject;
import eu.brilemex.vidame2.objects.TipObject;
import eu.brilemex.vidame2.objects.UserInfoObject;
import eu.brilemex.vidame2.objects.UserObject;
import eu.brilemex.vidame2.objects.VideoObject;
import eu.brilemex.vidame2.utils.Logger;

import java.util.ArrayList;

/**
 * Database manager class with TempDatabase Information.
 */

public class TempDatabase {
    /**
     * Static, so every instance shares it and it outlives any single open database. Only onUpgrade
     * writes it, and only ever to true. Nothing in this class resets it, so once a step fails it
     * stays true for the rest of the process. It is false both when every step succeeded and when
     * no upgrade ran at all.
     */
    public static boolean failedToUpgrade;
    /**
     * Kept for two uses: the constructor builds the helper from it, and delete() removes the
     * database file by name through it.
     */
    private final Context context;
    /**
     * Built in the constructor, but it opens nothing there. The file is opened or created, and
     * onCreate or onUpgrade run, only when open() first calls getWritableDatabase.
     */
    private final DatabaseHelper DBHelper;
    /**
     * Null until open() assigns it. Every read and write method below uses it directly, so calling
     * any of them before open() throws a NullPointerException. After close() the handle is closed,
     * and SQLite calls on it throw IllegalStateException.
     */
    private SQLiteDatabase db;
    // TempDatabase Name
    private static final String DATABASE_NAME = "vidame2";
    // TempDatabase Version
    private static final int DATABASE_VERSION = 3;

    // Audio Table Columns
    public static final String AUDIO_TABLE = "audio";
    /**
     * Several tables reuse the same plain column names, such as "id", "type", "lang" and
     * "created_at". A where clause built with one table's constant therefore also works on another
     * table with that column; only the table name passed to query picks which table is read.
     */
    public static final String AUDIO_ID = "id";
    public static final String AUDIO_TYPE = "type";
    public static final String AUDIO_TITLE = "title";
    /**
     * Stored as TEXT, not as a number, and getAudioList passes it through as a String. Callers
     * that need a duration must parse it themselves.
     */
    public static final String AUDIO_LENGTH = "length";
    public static final String AUDIO_DESCRIPTION = "description";
    public static final String AUDIO_URL = "url";
    public static final String AUDIO_LANG = "lang";
    /**
     * When an insert leaves this column out, SQLite fills it from the CURRENT_TIMESTAMP default as
     * UTC text of the form "YYYY-MM-DD HH:MM:SS". The seven-day filters elsewhere depend on that
     * format.
     */
    public static final String AUDIO_CREATED_AT = "created_at";
    public static final String AUDIO_UPDATED_AT = "updated_at";


    // Video Table Columns
    public static final String VIDEO_TABLE = "video";
    public static final String VIDEO_ID = "id";
    /**
     * getVideo matches on this column, not on VIDEO_ID. The number a caller passes to getVideo is
     * therefore a type value, not a row id.
     */
    public static final String VIDEO_TYPE = "type";
    public static final String VIDEO_NAME = "name";
    public static final String VIDEO_DESCRIPTION = "description";
    public static final String VIDEO_URL = "url";
    /**
     * TEXT like the audio length, handed to VideoObject unparsed.
     */
    public static final String VIDEO_LENGTH = "length";
    public static final String VIDEO_LANG = "lang";
    public static final String VIDEO_CREATED_AT = "created_at";
    public static final String VIDEO_UPDATED_AT = "updated_at";

    // Reflection Table Columns
    public static final String REFLECTION_TABLE = "reflection";
    public static final String REFLECTION_ID = "id";
    /**
     * Declared INTEGER in the table, so getReflections and getRandomReflection read it with
     * getInt. A NULL there arrives as 0.
     */
    public static final String REFLECTION_TYPE = "type";
    public static final String REFLECTION_NAME = "name";
    public static final String REFLECTION_LANG = "lang";
    public static final String REFLECTION_CREATED_AT = "created_at";
    public static final String REFLECTION_UPDATED_AT = "updated_at";

    // Reflection Category Table Columns
    public static final String REFLECTION_CATEGORY_TABLE = "reflection_category";
    /**
     * getReflectionCategory looks rows up by this key, binding the int it receives as a string
     * argument.
     */
    public static final String REFLECTION_CATEGORY_ID = "id";
    public static final String REFLECTION_CATEGORY_TITLE = "title";
    public static final String REFLECTION_CATEGORY_LANG = "lang";
    public static final String REFLECTION_CATEGORY_CREATED_AT = "created_at";
    public static final String REFLECTION_CATEGORY_UPDATED_AT = "updated_at";

    // Goal Table Columns
    public static final String GOAL_TABLE = "goal";
    public static final String GOAL_ID = "id";
    /**
     * getGoal matches on this column whenever a non-null hash is passed, and falls back to GOAL_ID
     * only when the hash is null.
     */
    public static final String GOAL_HASH = "hash";
    public static final String GOAL_TEXT = "text";
    /**
     * GoalExists, getLastWeeklyGoal and getAllWeeklyGoals filter on this column. Readers parse it
     * with Integer.parseInt, so a NULL here makes those readers throw.
     */
    public static final String GOAL_TYPE = "type";
    public static final String GOAL_CREATED_AT = "created_at";
    public static final String GOAL_UPDATED_AT = "updated_at";

    // Habit Table Columns
    public static final String HABIT_TABLE = "habit";
    public static final String HABIT_ID = "id";
    public static final String HABIT_HASH = "hash";
    /**
     * HabitExists tests this column, with the int concatenated straight into the where text.
     */
    public static final String HABIT_TYPE = "type";
    public static final String HABIT_BAD = "bad";
    public static final String HABIT_CUE = "cue";
    public static final String HABIT_ROUTINE = "routine";
    public static final String HABIT_REWARD = "reward";
    public static final String HABIT_CREATED_AT = "created_at";
    public static final String HABIT_UPDATED_AT = "updated_at";

    // Mood Table Columns
    public static final String MOOD_TABLE = "mood";
    public static final String MOOD_ID = "id";
    public static final String MOOD_HASH = "hash";
    public static final String MOOD_TYPE = "type";
    /**
     * Read two ways. getLastMood and getSingleMood use getInt, where NULL becomes 0. getMoods
     * reads the string and parses it, where NULL throws NumberFormatException.
     */
    public static final String MOOD_INTENSITY = "intensity";
    public static final String MOOD_TEXT = "text";
    public static final String MOOD_CREATED_AT = "created_at";
    public static final String MOOD_UPDATED_AT = "updated_at";

    // Progress Table Columns
    public static final String PROGRESS_TABLE = "progress";
    public static final String PROGRESS_ID = "id";
    public static final String PROGRESS_HASH = "hash";
    /**
     * Together with PROGRESS_TYPE, this selects the rows that getProgress(foreignId, type) and
     * getLastProgress return.
     */
    public static final String PROGRESS_FOREIGN_ID = "foreign_id";
    public static final String PROGRESS_TYPE = "type";
    /**
     * The constant's name differs from the column it names, "progress_number". Raw SQL written by
     * hand must use the column text.
     */
    public static final String PROGRESS_NUMBER = "progress_number";
    /**
     * Maps to the column "description", not "text". Where clauses passed to getProgresses must use
     * "description" to filter on it.
     */
    public static final String PROGRESS_TEXT = "description";
    public static final String PROGRESS_CREATED_AT = "created_at";
    public static final String PROGRESS_UPDATED_AT = "updated_at";

    // Tip Table Columns
    public static final String TIP_TABLE = "tip";
    public static final String TIP_ID = "id";
    public static final String TIP_TYPE = "type";
    public static final String TIP_TEXT = "text";
    public static final String TIP_LANG = "lang";
    public static final String TIP_CREATED_AT = "created_at";
    public static final String TIP_UPDATED_AT = "updated_at";

    // Tip Category Table Columns
    public static final String TIP_CATEGORY_TABLE = "tip_category";
    public static final String TIP_CATEGORY_ID = "id";
    public static final String TIP_CATEGORY_TITLE = "title";
    public static final String TIP_CATEGORY_LANG = "lang";
    public static final String TIP_CATEGORY_CREATED_AT = "created_at";
    public static final String TIP_CATEGORY_UPDATED_AT = "updated_at";

    // Journal Table Columns
    public static final String JOURNAL_TABLE = "journal";
    public static final String JOURNAL_ID = "id";
    public static final String JOURNAL_HASH = "hash";
    public static final String JOURNAL_TEXT = "text";
    /**
     * Kept as one TEXT value and handed to JournalObject unparsed. Any structure inside it is up
     * to the caller.
     */
    public static final String JOURNAL_REFLECTIONS = "reflections";
    public static final String JOURNAL_CREATED_AT = "created_at";
    public static final String JOURNAL_UPDATED_AT = "updated_at";


    // Reminder Table Columns
    public static final String REMINDER_TABLE = "reminder";
    public static final String REMINDER_ID = "id";
    public static final String REMINDER_HASH = "hash";
    public static final String REMINDER_TEXT = "text";
    public static final String REMINDER_TYPE = "type";
    /**
     * The column is "foreign_id". Every reminder reader runs Integer.parseInt on it, so it must
     * hold integer text and never NULL.
     */
    public static final String REMINDER_FID = "foreign_id";
    /**
     * Days and hour are both TEXT, copied into ReminderObject as read with no validation here.
     */
    public static final String REMINDER_DAYS = "days";
    public static final String REMINDER_HOUR = "hour";
    public static final String REMINDER_CREATED_AT = "created_at";
    public static final String REMINDER_UPDATED_AT = "updated_at";

    // Questionnaires Table Columns
    public static final String QUESTIONNAIRES_TABLE = "questionnaires";
    /**
     * Declared as plain INTEGER, not PRIMARY KEY. SQLite therefore assigns no value: the id is
     * whatever the inserter supplies, and two rows may share it.
     */
    public static final String QUESTIONNAIRES_ID = "id";
    public static final String QUESTIONNAIRES_CREATE_PERMISSION = "createPermission";
    public static final String QUESTIONNAIRES_READ_PERMISSION = "readPermission";
    public static final String QUESTIONNAIRES_UPDATE_PERMISSION = "updatePermission";
    public static final String QUESTIONNAIRES_DELETE_PERMISSION = "deletePermission";
    public static final String QUESTIONNAIRES_QUESTION = "question";
    public static final String QUESTIONNAIRES_SHOW_POINT = "show_point";
    public static final String QUESTIONNAIRES_TYPE = "type";
    /**
     * getWeeklySelfEfficacy, getWeeklyComfortZone and getWeeklyHabit turn a small index into a
     * subtype value and look up the questionnaire by this column. getWeeklyHabitById maps in the
     * other direction.
     */
    public static final String QUESTIONNAIRES_SUBTYPE = "subtype";
    public static final String QUESTIONNAIRES_CREATED_AT = "created_at";
    public static final String QUESTIONNAIRES_UPDATED_AT = "updated_at";

    // Questionnaires Answers Table Columns
    public static final String QUESTIONNAIRES_ANSWERS_TABLE = "questionnairesanswers";
    public static final String QUESTIONNAIRES_ANSWERS_ID = "id";
    /**
     * Links an answer to the id column of the questionnaires table. The weekly lookups join the
     * two tables by hand in two queries.
     */
    public static final String QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID = "questionnaire_id";
    /**
     * Declared TEXT, yet every answer reader runs Integer.parseInt on it. It must hold integer
     * text, or the read throws.
     */
    public static final String QUESTIONNAIRES_ANSWERS_PATIENT_ID = "patient_id";
    public static final String QUESTIONNAIRES_ANSWERS_EXAM_ID = "exam_id";
    public static final String QUESTIONNAIRES_ANSWERS_WEB_ID = "web_id";
    /**
     * The column is "questionnaire_answer". Answer readers return it as a String, unparsed.
     */
    public static final String QUESTIONNAIRES_ANSWERS_ANSWER = "questionnaire_answer";
    /**
     * The only column here with an explicit DEFAULT NULL. It stays NULL unless the inserter sets
     * it, and readers pass that null through.
     */
    public static final String QUESTIONNAIRES_ANSWERS_PDF_DATA = "pdf_data";
    public static final String QUESTIONNAIRES_ANSWERS_CREATED_AT = "created_at";
    public static final String QUESTIONNAIRES_ANSWERS_UPDATED_AT = "updated_at";

    // DataToSend Table Columns
    public static final String DATA_TO_SEND_TABLE = "DataToSend";
    public static final String DATA_TO_SEND_ID = "id";
    public static final String DATA_TO_SEND_TYPE = "type";
    /**
     * The column is "action_type", stored as free TEXT and passed to DataToSendObject unchanged.
     */
    public static final String DATA_TO_SEND_ACTION = "action_type";
    /**
     * getDataToSend runs Integer.parseInt on this INTEGER column, so a row left with NULL here
     * makes the read throw.
     */
    public static final String DATA_TO_SEND_DATA_ID = "data_id";
    public static final String DATA_TO_SEND_DATA = "data";
    public static final String DATA_TO_SEND_CREATED_AT = "created_at";

    // User Table Columns
    public static final String USERS_TABLE = "Users";
    public static final String USER_ID = "id";
    public static final String USER_HASH_ID = "hash_id";
    public static final String USER_EMAIL = "email";
    public static final String USER_USERNAME = "username";
    public static final String USER_ROLE_ID = "role_id";
    public static final String USER_ACTIVE = "active";
    public static final String USER_COMMENTS = "comments";
    public static final String USER_DEACTIVATION = "deactivation";
    /**
     * Declared TEXT, yet getUser parses it as an int. It must contain digits.
     */
    public static final String USER_SYNCED = "synced";
    public static final String USER_CREATED_AT = "created_at";
    public static final String USER_UPDATED_AT = "updated_at";

    // LastSync Table Columns
    public static final String LAST_SYNC_TABLE = "LastSync";
    public static final String LAST_SYNC_ID = "id";
    /**
     * Filled by CURRENT_TIMESTAMP when the insert leaves it out, so it holds UTC text.
     */
    public static final String LAST_SYNC_DATE = "last_sync_datetime";

    // Login Table Columns
    public static final String LOGIN_TABLE = "Login";
    /**
     * The key of the Login table. Inserting a second row with the same user_id fails, and
     * insertTableData then returns -1.
     */
    public static final String LOGIN_USER_ID = "user_id";
    public static final String LOGIN_USERNAME = "username";
    public static final String LOGIN_HASH = "hash";
    public static final String LOGIN_CREATED_AT = "created_at";

    // Info Table Columns
    public static final String INFO_TABLE = "Info";
    /**
     * Unlike most ids here, this one is not a primary key. SQLite does not assign it, and
     * getUserInfo parses it, so an insert must supply it.
     */
    public static final String INFO_ID = "id";
    public static final String INFO_USER_ID = "user_id";
    public static final String INFO_FIRSTNAME = "firstname";
    public static final String INFO_LASTNAME = "lastname";
    public static final String INFO_FATHERSNAME = "fathersname";
    public static final String INFO_MOTHERSNAME = "mothersname";
    /**
     * The column is "dob", stored as TEXT with no date type enforced.
     */
    public static final String INFO_BIRH_DATE = "dob";
    public static final String INFO_GENDER = "gender";
    /**
     * Declared REAL and read back through Double.parseDouble on its string form; for example, a
     * stored 72.5 reads as 72.5.
     */
    public static final String INFO_WEIGHT = "weight";
    public static final String INFO_HEIGHT = "height";
    public static final String INFO_SMOKER = "smoker";
    public static final String INFO_AFM = "afm";
    public static final String INFO_AMKA = "amka";
    public static final String INFO_JOB = "job";
    public static final String INFO_EMAIL = "email";
    public static final String INFO_COUNTRY = "country";
    public static final String INFO_CITY = "city";
    public static final String INFO_MUNICIPALITY = "municipality";
    public static final String INFO_ADDRESS = "address";
    public static final String INFO_ADDRESS_NO = "address_no";
    public static final String INFO_ADDRESS_TK = "tk";
    public static final String INFO_PHONE = "phone";
    public static final String INFO_MOBILE = "mobile";
    public static final String INFO_OTHER_PHONE = "other_phone";
    public static final String INFO_FAX = "fax";
    public static final String INFO_NOTES = "notes";
    /**
     * Declared TEXT and read with Boolean.parseBoolean. Only "true", in any letter case, gives
     * true; "1", any other text, or NULL gives false.
     */
    public static final String INFO_IS_FAVORITE = "favorite";
    /**
     * INTEGER, parsed with Integer.parseInt in getUserInfo. It must not be NULL.
     */
    public static final String INFO_SYNCED = "synced";
    public static final String INFO_CREATED_AT = "created_at";
    public static final String INFO_UPDATED_AT = "updated_at";


    // TempDatabase creation statements

    private static final String CREATE_QUESTIONNAIRES_ANSWERS_TABLE = "CREATE TABLE "
            + QUESTIONNAIRES_ANSWERS_TABLE + " (" + QUESTIONNAIRES_ANSWERS_ID + " INTEGER PRIMARY KEY, "
            + QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID + " INTEGER," + QUESTIONNAIRES_ANSWERS_PATIENT_ID + " TEXT,"
            + QUESTIONNAIRES_ANSWERS_EXAM_ID + " TEXT," + QUESTIONNAIRES_ANSWERS_WEB_ID + " TEXT,"
            + QUESTIONNAIRES_ANSWERS_ANSWER + " TEXT," + QUESTIONNAIRES_ANSWERS_PDF_DATA + " TEXT DEFAULT NULL,"
            + QUESTIONNAIRES_ANSWERS_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + QUESTIONNAIRES_ANSWERS_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * id is INTEGER PRIMARY KEY, an alias for the rowid. An insert without an id gets the next
     * rowid, which insertTableData returns.
     */
    private static final String CREATE_DATA_TO_SEND_TABLE = "CREATE TABLE "
            + DATA_TO_SEND_TABLE + " (" + DATA_TO_SEND_ID + " INTEGER PRIMARY KEY, "
            + DATA_TO_SEND_TYPE + " TEXT," + DATA_TO_SEND_ACTION + " TEXT," + DATA_TO_SEND_DATA_ID + " INTEGER,"
            + DATA_TO_SEND_DATA + " TEXT," + DATA_TO_SEND_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * One row per user_id, because that column is the primary key.
     */
    private static final String CREATE_LOGIN_TABLE = "CREATE TABLE " + LOGIN_TABLE + " ("
            + LOGIN_USER_ID + " INTEGER PRIMARY KEY, " + LOGIN_USERNAME + " TEXT,"
            + LOGIN_HASH + " TEXT," + LOGIN_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * No column carries a primary key here. Rows are told apart only by what the caller stores,
     * and duplicate ids are possible.
     */
    private static final String CREATE_INFO_TABLE = "CREATE TABLE " + INFO_TABLE + " ("
            + INFO_ID + " INTEGER , "+ INFO_USER_ID + " TEXT," + INFO_FIRSTNAME + " TEXT," + INFO_LASTNAME + " TEXT,"+ INFO_FATHERSNAME + " TEXT,"
            + INFO_MOTHERSNAME + " TEXT," + INFO_BIRH_DATE + " TEXT," + INFO_GENDER + " TEXT," + INFO_WEIGHT + " REAL,"
            + INFO_HEIGHT + " INT," + INFO_SMOKER + " INT," + INFO_AFM + " TEXT," + INFO_AMKA + " TEXT," + INFO_JOB + " TEXT,"
            + INFO_EMAIL + " TEXT," + INFO_COUNTRY + " TEXT," + INFO_CITY + " TEXT," + INFO_MUNICIPALITY + " TEXT,"
            + INFO_ADDRESS + " TEXT," + INFO_ADDRESS_NO + " TEXT," + INFO_ADDRESS_TK + " TEXT," + INFO_PHONE + " TEXT,"
            + INFO_MOBILE + " TEXT," + INFO_OTHER_PHONE + " TEXT," + INFO_FAX + " TEXT," + INFO_NOTES + " TEXT,"
            + INFO_IS_FAVORITE + " TEXT," + INFO_SYNCED + " INTEGER," + INFO_CREATED_AT
            + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP," + INFO_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * A two-column table. The id is the rowid alias, and the timestamp defaults to the insert
     * time.
     */
    private static final String CREATE_LAST_SYNC_TABLE = "CREATE TABLE " + LAST_SYNC_TABLE + " ("
            + LAST_SYNC_ID + " INTEGER PRIMARY KEY, "
            + LAST_SYNC_DATE + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Column types decide the reads in getUser: synced is TEXT but parsed as an int, and
     * deactivation is INTEGER but read as a String.
     */
    private static final String CREATE_USERS_TABLE = "CREATE TABLE " + USERS_TABLE + " ("
            + USER_ID + " INTEGER PRIMARY KEY, "+ USER_HASH_ID + " TEXT," + USER_EMAIL + " TEXT," + USER_USERNAME + " TEXT,"
            + USER_ROLE_ID + " INTEGER," + USER_ACTIVE + " INTEGER," + USER_COMMENTS + " TEXT,"
            + USER_DEACTIVATION + " INTEGER," + USER_SYNCED + " TEXT," + USER_CREATED_AT
            + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP," + USER_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * The id has no PRIMARY KEY. Lookups by id or subtype take whichever matching row the cursor
     * returns first.
     */
    private static final String CREATE_QUESTIONNAIRES_TABLE = "CREATE TABLE " + QUESTIONNAIRES_TABLE + " ("
            + QUESTIONNAIRES_ID + " INTEGER, "+ QUESTIONNAIRES_CREATE_PERMISSION + " INTEGER," + QUESTIONNAIRES_READ_PERMISSION + " INTEGER," + QUESTIONNAIRES_UPDATE_PERMISSION + " INTEGER,"
            + QUESTIONNAIRES_DELETE_PERMISSION + " INTEGER," + QUESTIONNAIRES_QUESTION + " TEXT," + QUESTIONNAIRES_SHOW_POINT + " INTEGER,"
            + QUESTIONNAIRES_TYPE + " INTEGER," + QUESTIONNAIRES_SUBTYPE + " INTEGER," + QUESTIONNAIRES_CREATED_AT
            + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP," + QUESTIONNAIRES_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Every reminder reader parses the id, the foreign_id and the type, so all three must be
     * non-NULL integers.
     */
    private static final String CREATE_REMINDER_TABLE = "CREATE TABLE " + REMINDER_TABLE + " ("
            + REMINDER_ID + " INTEGER PRIMARY KEY, "+ REMINDER_HASH + " TEXT," + REMINDER_TEXT + " TEXT,"
            + REMINDER_TYPE + " INTEGER," + REMINDER_FID + " INTEGER," + REMINDER_DAYS + " TEXT,"
            + REMINDER_HOUR + " TEXT," + REMINDER_CREATED_AT
            + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP," + REMINDER_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * The columns are declared in the order id, hash, foreign_id, progress_number, description,
     * type. Progress readers look each column up by name, so this order does not affect them.
     */
    private static final String CREATE_PROGRESS_TABLE = "CREATE TABLE " + PROGRESS_TABLE + " ("
            + PROGRESS_ID + " INTEGER PRIMARY KEY, "+ PROGRESS_HASH + " TEXT," + PROGRESS_FOREIGN_ID + " INTEGER,"
            + PROGRESS_NUMBER + " INTEGER," + PROGRESS_TEXT + " TEXT," + PROGRESS_TYPE + " INTEGER," + PROGRESS_CREATED_AT
            + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP," + PROGRESS_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Declared order: id, hash, text, reflections, created_at, updated_at. getJournal returns
     * columns by position, so reordering this statement changes what each index of its result
     * holds.
     */
    private static final String CREATE_JOURNAL_TABLE = "CREATE TABLE " + JOURNAL_TABLE + " ("
            + JOURNAL_ID + " INTEGER PRIMARY KEY, "+ JOURNAL_HASH + " TEXT,"
            + JOURNAL_TEXT + " TEXT," + JOURNAL_REFLECTIONS + " TEXT"
            + "," + JOURNAL_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP," + JOURNAL_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Declared order: id, hash, type, intensity, text, created_at, updated_at. getMood returns
     * columns in this order by position.
     */
    private static final String CREATE_MOOD_TABLE = "CREATE TABLE " + MOOD_TABLE + " ("
            + MOOD_ID + " INTEGER PRIMARY KEY, "+ MOOD_HASH + " TEXT,"
            + MOOD_TYPE + " INTEGER," + MOOD_INTENSITY + " INTEGER," + MOOD_TEXT + " TEXT,"
            + MOOD_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP," + MOOD_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Created alongside the other tables; the only query here that touches it is HabitExists.
     */
    private static final String CREATE_HABIT_TABLE = "CREATE TABLE " + HABIT_TABLE + " ("
            + HABIT_ID + " INTEGER PRIMARY KEY, "+ HABIT_HASH + " TEXT,"
            + HABIT_TYPE + " INTEGER," + HABIT_BAD + " TEXT," + HABIT_CUE + " TEXT," + HABIT_ROUTINE + " TEXT,"
            + HABIT_REWARD + " TEXT," + HABIT_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + HABIT_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * The goal id is the rowid alias. getWeeklyGoalByID and getLastWeeklyGoal order by it, so
     * "latest" means the largest id.
     */
    private static final String CREATE_GOAL_TABLE = "CREATE TABLE " + GOAL_TABLE + " ("
            + GOAL_ID + " INTEGER PRIMARY KEY, "+ GOAL_HASH + " TEXT,"
            + GOAL_TEXT + " TEXT," + GOAL_TYPE + " INTEGER," + GOAL_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + GOAL_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * type is INTEGER and read with getInt, so a NULL type surfaces as 0 in TipObject.
     */
    private static final String CREATE_TIP_TABLE = "CREATE TABLE " + TIP_TABLE + " ("
            + TIP_ID + " INTEGER PRIMARY KEY, "+ TIP_TYPE + " INTEGER,"
            + TIP_TEXT + " TEXT," + TIP_LANG + " TEXT,"
            + TIP_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + TIP_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * One of the five tables that the step to version 3 adds to databases created at an older
     * version.
     */
    private static final String CREATE_REFLECTION_TABLE = "CREATE TABLE " + REFLECTION_TABLE + " ("
            + REFLECTION_ID + " INTEGER PRIMARY KEY, "+ REFLECTION_TYPE + " INTEGER,"
            + REFLECTION_NAME + " TEXT," + REFLECTION_LANG + " TEXT,"
            + REFLECTION_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + REFLECTION_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Also added by the version 3 step. If that step failed, queries on this table throw.
     */
    private static final String CREATE_VIDEO_TABLE = "CREATE TABLE " + VIDEO_TABLE + " ("
            + VIDEO_ID + " INTEGER PRIMARY KEY, "+ VIDEO_TYPE + " INTEGER,"
            + VIDEO_NAME + " TEXT," + VIDEO_DESCRIPTION + " TEXT," + VIDEO_URL + " TEXT," + VIDEO_LENGTH + " TEXT,"
            + VIDEO_LANG + " TEXT," + VIDEO_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + VIDEO_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Also part of the version 3 step. getAudioList reads it whole.
     */
    private static final String CREATE_AUDIO_TABLE = "CREATE TABLE " + AUDIO_TABLE + " ("
            + AUDIO_ID + " INTEGER PRIMARY KEY, "+ AUDIO_TYPE + " INTEGER,"
            + AUDIO_TITLE + " TEXT," + AUDIO_LENGTH + " TEXT,"
            + AUDIO_DESCRIPTION + " TEXT," + AUDIO_URL + " TEXT," + AUDIO_LANG + " TEXT,"
            + AUDIO_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + AUDIO_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Added in the version 3 step. getReflectionCategory catches exceptions, so if this table is
     * missing it returns null instead of throwing.
     */
    private static final String CREATE_REFLECTION_CATEGORY_TABLE = "CREATE TABLE " + REFLECTION_CATEGORY_TABLE + " ("
            + REFLECTION_CATEGORY_ID + " INTEGER PRIMARY KEY, "+ REFLECTION_CATEGORY_TITLE + " TEXT,"
            + REFLECTION_CATEGORY_LANG + " TEXT," + REFLECTION_CATEGORY_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + REFLECTION_CATEGORY_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * The last of the five tables the version 3 step creates; fresh installs get it from onCreate.
     */
    private static final String CREATE_TIP_CATEGORY_TABLE = "CREATE TABLE " + TIP_CATEGORY_TABLE + " ("
            + TIP_CATEGORY_ID + " INTEGER PRIMARY KEY, "+ TIP_CATEGORY_TITLE + " TEXT,"
            + TIP_CATEGORY_LANG + " TEXT," + TIP_CATEGORY_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + TIP_CATEGORY_UPDATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

    /**
     * SQLiteOpenHelper subclass that maps the stored schema version to the current one. It runs
     * onCreate for a new file or onUpgrade for an older version, both inside the helper's own
     * transaction.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper{

        DatabaseHelper(Context context){
            // The null cursor factory makes SQLite return standard cursors. The name and version
            // constants decide which file is opened and whether an upgrade runs.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not yet exist. It creates all 19 tables at the
         * current schema, so a fresh install never passes through onUpgrade. A table added later
         * must be created both here and in a new upgrade case.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_QUESTIONNAIRES_TABLE);
            db.execSQL(CREATE_QUESTIONNAIRES_ANSWERS_TABLE);
            db.execSQL(CREATE_LOGIN_TABLE);
            db.execSQL(CREATE_INFO_TABLE);
            db.execSQL(CREATE_LAST_SYNC_TABLE);
            db.execSQL(CREATE_USERS_TABLE);
            db.execSQL(CREATE_DATA_TO_SEND_TABLE);
            db.execSQL(CREATE_GOAL_TABLE);
            db.execSQL(CREATE_HABIT_TABLE);
            db.execSQL(CREATE_MOOD_TABLE);
            db.execSQL(CREATE_REMINDER_TABLE);
            db.execSQL(CREATE_TIP_TABLE);
            db.execSQL(CREATE_REFLECTION_TABLE);
            db.execSQL(CREATE_JOURNAL_TABLE);
            db.execSQL(CREATE_PROGRESS_TABLE);
            db.execSQL(CREATE_AUDIO_TABLE);
            db.execSQL(CREATE_VIDEO_TABLE);
            db.execSQL(CREATE_REFLECTION_CATEGORY_TABLE);
            db.execSQL(CREATE_TIP_CATEGORY_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrades one version at a time. For example, oldVersion 1 and newVersion 3 visit 2,
            // which matches no case and does nothing, then 3, which creates the five newer tables.
            // A database already at version 2 visits only 3.
            int upgradeTo = oldVersion + 1;
            while (upgradeTo <= newVersion) {
                switch (upgradeTo) {
                    // Version 3 added the media, reflection and category tables. No other version
                    // has a case, so other steps are no-ops.
                    case 3:
                        // All five CREATE statements share one try block. If one throws, the rest
                        // are skipped, the exception is swallowed, and onUpgrade returns normally.
                        // The helper then still records version 3, so this step does not run again
                        // on the next open.
                        try {
                            db.execSQL(CREATE_VIDEO_TABLE);
                            db.execSQL(CREATE_AUDIO_TABLE);
                            db.execSQL(CREATE_REFLECTION_TABLE);
                            db.execSQL(CREATE_REFLECTION_CATEGORY_TABLE);
                            db.execSQL(CREATE_TIP_CATEGORY_TABLE);
                        }catch (Exception e){
                            // The only sign of a failed step. Callers must read the static flag;
                            // nothing is thrown.
                            failedToUpgrade = true;
                        }
                        break;
                }
                // Advances even when no case matched, so gaps in the case list are skipped
                // harmlessly.
                upgradeTo++;
            }

        }
    }

    public TempDatabase(Context context){
        // The constructor only stores the Context and builds the helper; no disk work happens
        // until open().
        this.context = context;
        DBHelper = new DatabaseHelper(this.context);
    }

    /**
     * This function is used to open TempDatabase Connection
     *
     * @return {@link TempDatabase} object
     * @throws SQLException
     */
    public TempDatabase open() throws SQLException{
        // Opens or creates the file and triggers onCreate or onUpgrade on the first call. It
        // returns this so a caller can chain open() with a query. The helper keeps the open
        // database, so repeated calls reuse it.
        db = DBHelper.getWritableDatabase();
        return this;
    }


    /**
     * This function is used to close TempDatabase Connection
     */
    public void close(){
        // Closing the helper closes the handle held in db. Any later call on this instance fails
        // until open() runs again.
        DBHelper.close();
    }

    /**
     * This function is used to delete app Database
     */
    public void delete(){
        // Removes the database file by name. Calling close() before it and open() after it makes
        // getWritableDatabase create a fresh file and run onCreate again.
        context.deleteDatabase(DATABASE_NAME);
    }

    public boolean UserExists(){
        // Loads every row only to count them. The result is true when the Users table has at least
        // one row, whatever its contents.
        Cursor cursor = db.query(USERS_TABLE, null, null, null,null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return (count > 0);
    }

    public boolean QuestionnaireExists(){
        // Counts the answers table, not the questionnaires table, so it is true only once at least
        // one answer row exists.
        Cursor cursor = db.query(QUESTIONNAIRES_ANSWERS_TABLE, null, null, null,null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return (count > 0);
    }

    public String[][] getJournal(){
        // Reads all columns of every journal row, with no ORDER BY, so row order is whatever
        // SQLite returns.
        Cursor cursor = db.query(JOURNAL_TABLE,null, null, null,null, null, null);
        int columns = cursor.getColumnCount();
        // One inner array per row and one cell per column, in the order of the journal CREATE
        // statement. For example, with two rows, notes[1][2] is the text of the second row and
        // notes[1][0] its id as a string.
        String[][] notes = new String[cursor.getCount()][columns];
        if (cursor.moveToFirst()) {
            int n=0;
            do {
                for (int i = 0;i < columns;i++) {
                    // getString turns INTEGER and TIMESTAMP values into text, and NULL cells stay
                    // null. The array therefore holds strings even for the id.
                    notes[n][i] = cursor.getString(i);
                }
                n++;
            } while (cursor.moveToNext()) ;
        }
        // The cursor is still open at this point, so the guard always leads to a close. An empty
        // table returns a zero-length outer array.
        if(!cursor.isClosed()) cursor.close();
        return(notes);
    }

    public JournalObject getLastJournalEntry(){
        JournalObject journalObject = null;
        // ORDER BY id DESC with limit "1" returns the row with the largest id. The do-while
        // therefore runs at most once, and an empty table returns null.
        Cursor cursor = db.query(JOURNAL_TABLE,null, null, null,null, null, JOURNAL_ID+" DESC", "1");
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(JOURNAL_ID));
                String hash = cursor.getString(cursor.getColumnIndex(JOURNAL_HASH));
                String text = cursor.getString(cursor.getColumnIndex(JOURNAL_TEXT));
                String reflections = cursor.getString(cursor.getColumnIndex(JOURNAL_REFLECTIONS));
                String created = cursor.getString(cursor.getColumnIndex(JOURNAL_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(JOURNAL_UPDATED_AT));
                journalObject = new JournalObject(id,hash,text,reflections,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return journalObject;
    }

    public JournalObject getSingleJournal(String where){
        JournalObject journalObject = null;
        // The where text is used as given, with no bound arguments, so values must already be
        // quoted inside it. A null where matches every row.
        Cursor cursor = db.query(JOURNAL_TABLE,null, where, null,null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        // If several rows match, each pass overwrites journalObject. The method returns the last
        // row the cursor visited, not the first.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(JOURNAL_ID));
                String hash = cursor.getString(cursor.getColumnIndex(JOURNAL_HASH));
                String text = cursor.getString(cursor.getColumnIndex(JOURNAL_TEXT));
                String reflections = cursor.getString(cursor.getColumnIndex(JOURNAL_REFLECTIONS));
                String created = cursor.getString(cursor.getColumnIndex(JOURNAL_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(JOURNAL_UPDATED_AT));
                journalObject = new JournalObject(id,hash,text,reflections,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return journalObject;
    }

    public ArrayList<JournalObject> getJournals(String where){
        ArrayList<JournalObject> journalObjects = new ArrayList<>();
        Cursor cursor = db.query(JOURNAL_TABLE,null, where, null,null, null, null);
        if(cursor == null) return null;
        // moveToFirst on an empty result simply returns false. The loop below runs getCount()
        // times, so it does nothing in that case and an empty list is returned.
        cursor.moveToFirst();
        for(int i =0;i<cursor.getCount();i++) {
            // The id is read as text and parsed, where the single-row readers use getInt. Both
            // give the same number for a stored integer.
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(JOURNAL_ID)));
            String hash = cursor.getString(cursor.getColumnIndex(JOURNAL_HASH));
            String reflections = cursor.getString(cursor.getColumnIndex(JOURNAL_REFLECTIONS));
            String text = cursor.getString(cursor.getColumnIndex(JOURNAL_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(JOURNAL_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(JOURNAL_UPDATED_AT));
            journalObjects.add(new JournalObject(id,hash,text,reflections,created,updated));
            cursor.moveToNext();
        }
        cursor.close();
        return(journalObjects);
    }

    public String[][] getMood(){
        // Same shape as getJournal. Each inner array follows the mood CREATE order, so index 3
        // holds the intensity as text.
        Cursor cursor = db.query(MOOD_TABLE,null, null, null,null, null, null);
        int columns = cursor.getColumnCount();
        String[][] rows = new String[cursor.getCount()][columns];
        if (cursor.moveToFirst()) {
            int n=0;
            do {
                for (int i = 0;i < columns;i++) {
                    rows[n][i] = cursor.getString(i);
                }
                n++;
            } while (cursor.moveToNext()) ;
        }
        if(!cursor.isClosed()) cursor.close();
        return(rows);
    }

    public MoodObject getLastMood(){
        MoodObject moodObject = null;
        // Newest by id: ORDER BY id DESC with limit 1. An empty mood table yields null.
        Cursor cursor = db.query(MOOD_TABLE,null, null, null,null, null, MOOD_ID+" DESC", "1");
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(MOOD_ID));
                String hash = cursor.getString(cursor.getColumnIndex(MOOD_HASH));
                // type is an INTEGER column but is read as a String. A stored 4 arrives as "4".
                String type = cursor.getString(cursor.getColumnIndex(MOOD_TYPE));
                int intensity = cursor.getInt(cursor.getColumnIndex(MOOD_INTENSITY));
                String text = cursor.getString(cursor.getColumnIndex(MOOD_TEXT));
                String created = cursor.getString(cursor.getColumnIndex(MOOD_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(MOOD_UPDATED_AT));
                moodObject = new MoodObject(id,hash,type,intensity,text,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return moodObject;
    }

    public MoodObject getSingleMood(String where){
        MoodObject moodObject = null;
        // The where text is inserted as raw SQL with no arguments. When several rows match, the
        // last one visited wins.
        Cursor cursor = db.query(MOOD_TABLE,null, where, null,null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(MOOD_ID));
                String hash = cursor.getString(cursor.getColumnIndex(MOOD_HASH));
                String type = cursor.getString(cursor.getColumnIndex(MOOD_TYPE));
                int intensity = cursor.getInt(cursor.getColumnIndex(MOOD_INTENSITY));
                String text = cursor.getString(cursor.getColumnIndex(MOOD_TEXT));
                String created = cursor.getString(cursor.getColumnIndex(MOOD_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(MOOD_UPDATED_AT));
                moodObject = new MoodObject(id,hash,type,intensity,text,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return moodObject;
    }

    public ArrayList<MoodObject> getMoods(String where){
        ArrayList<MoodObject> moodObjects = new ArrayList<>();
        // A null where returns every mood row. No ORDER BY is given.
        Cursor cursor = db.query(MOOD_TABLE,null, where, null,null, null, null);
        if(cursor == null) return null;
        cursor.moveToFirst();
        for(int i =0;i<cursor.getCount();i++) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MOOD_ID)));
            String hash = cursor.getString(cursor.getColumnIndex(MOOD_HASH));
            // Read as text and parsed when the object is built. A NULL intensity throws
            // NumberFormatException here, while getLastMood would turn it into 0.
            String intensity = cursor.getString(cursor.getColumnIndex(MOOD_INTENSITY));
            String type = cursor.getString(cursor.getColumnIndex(MOOD_TYPE));
            String text = cursor.getString(cursor.getColumnIndex(MOOD_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(MOOD_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(MOOD_UPDATED_AT));
            moodObjects.add(new MoodObject(id,hash,type,Integer.parseInt(intensity),text,created,updated));
            cursor.moveToNext();
        }
        cursor.close();
        return(moodObjects);
    }

    /**
     * Returns every progress row for one foreign id and type. It returns an empty array when
     * nothing matches, and null only when the cursor is null or reports -1.
     */
    @Nullable
    public ProgressObject[] getProgress(String foreignId, String type){
        ProgressObject[] progressObjects;
        // Both values are bound as strings. SQLite applies the INTEGER affinity of foreign_id and
        // type before comparing, so "5" matches a stored 5.
        Cursor cursor = db.query(PROGRESS_TABLE,null, PROGRESS_FOREIGN_ID + " = ? AND " + PROGRESS_TYPE + " = ?", new String[]{foreignId, type},null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        // Sized from the row count before iterating. The loop fills each slot in cursor order,
        // with no gaps.
        progressObjects = new ProgressObject[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                int id = cursor.getInt(cursor.getColumnIndex(PROGRESS_ID));
                String hash = cursor.getString(cursor.getColumnIndex(PROGRESS_HASH));
                int fid = cursor.getInt(cursor.getColumnIndex(PROGRESS_FOREIGN_ID));
                int rowType = cursor.getInt(cursor.getColumnIndex(PROGRESS_TYPE));
                String text = cursor.getString(cursor.getColumnIndex(PROGRESS_TEXT));
                int pnumber = cursor.getInt(cursor.getColumnIndex(PROGRESS_NUMBER));
                String created = cursor.getString(cursor.getColumnIndex(PROGRESS_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(PROGRESS_UPDATED_AT));
                ProgressObject progressObject = new ProgressObject(id,hash,fid,rowType,text,pnumber,created,updated);
                progressObjects[i] = progressObject;
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return progressObjects;
    }

    /**
     * Same filter as getProgress(foreignId, type), but it keeps only the row with the highest id,
     * or null when there is none.
     */
    @Nullable
    public ProgressObject getLastProgress(String foreignId, String type){
        ProgressObject progressObject = null;
        // The order "id desc" with limit "1" returns at most one row, so the do-while body runs no
        // more than once.
        Cursor cursor = db.query(PROGRESS_TABLE,null, PROGRESS_FOREIGN_ID + " = ? AND " + PROGRESS_TYPE + " = ?", new String[]{foreignId, type},null, null, PROGRESS_ID + " desc", "1");
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
         if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(PROGRESS_ID));
                String hash = cursor.getString(cursor.getColumnIndex(PROGRESS_HASH));
                int fid = cursor.getInt(cursor.getColumnIndex(PROGRESS_FOREIGN_ID));
                int rowType = cursor.getInt(cursor.getColumnIndex(PROGRESS_TYPE));
                String text = cursor.getString(cursor.getColumnIndex(PROGRESS_TEXT));
                int pnumber = cursor.getInt(cursor.getColumnIndex(PROGRESS_NUMBER));
                String created = cursor.getString(cursor.getColumnIndex(PROGRESS_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(PROGRESS_UPDATED_AT));
                progressObject = new ProgressObject(id,hash,fid,rowType,text,pnumber,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return progressObject;
    }

    /**
     * The single-argument overload looks up by primary key, while the two-argument overload
     * returns all rows for a foreign id and type. Overload resolution picks between them by
     * argument count.
     */
    public ProgressObject getProgress(String id){
        ProgressObject progressObject = null;
        Cursor cursor = db.query(PROGRESS_TABLE,null, PROGRESS_ID + " = ?", new String[]{id},null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        if (cursor.moveToFirst()) {
            do {
                int nid = cursor.getInt(cursor.getColumnIndex(PROGRESS_ID));
                String hash = cursor.getString(cursor.getColumnIndex(PROGRESS_HASH));
                int fid = cursor.getInt(cursor.getColumnIndex(PROGRESS_FOREIGN_ID));
                int rowType = cursor.getInt(cursor.getColumnIndex(PROGRESS_TYPE));
                String text = cursor.getString(cursor.getColumnIndex(PROGRESS_TEXT));
                int pnumber = cursor.getInt(cursor.getColumnIndex(PROGRESS_NUMBER));
                String created = cursor.getString(cursor.getColumnIndex(PROGRESS_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(PROGRESS_UPDATED_AT));
                progressObject = new ProgressObject(nid,hash,fid,rowType,text,pnumber,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return progressObject;
    }
    /**
     * Looks rows up by hash. If two rows share a hash, the last one the cursor visits is returned.
     */
    public ProgressObject getProgressWithHash(String hash){
        ProgressObject progressObject = null;
        Cursor cursor = db.query(PROGRESS_TABLE,null, PROGRESS_HASH + " = ?", new String[]{hash},null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(PROGRESS_ID));
                String rowHash = cursor.getString(cursor.getColumnIndex(PROGRESS_HASH));
                int fid = cursor.getInt(cursor.getColumnIndex(PROGRESS_FOREIGN_ID));
                int rowType = cursor.getInt(cursor.getColumnIndex(PROGRESS_TYPE));
                String text = cursor.getString(cursor.getColumnIndex(PROGRESS_TEXT));
                int pnumber = cursor.getInt(cursor.getColumnIndex(PROGRESS_NUMBER));
                String created = cursor.getString(cursor.getColumnIndex(PROGRESS_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(PROGRESS_UPDATED_AT));
                progressObject = new ProgressObject(id,rowHash,fid,rowType,text,pnumber,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return progressObject;
    }

    public ArrayList<ProgressObject> getProgresses(String where){
        ArrayList<ProgressObject> progressObjects = new ArrayList<>();
        // Raw where text, unbound. Filtering on the description column must use the name
        // "description", as PROGRESS_TEXT holds.
        Cursor cursor = db.query(PROGRESS_TABLE,null, where, null,null, null, null);
        if(cursor == null) return null;
        // On an empty result the loop runs zero times and an empty list comes back. null is
        // returned only when the cursor itself is null.
        cursor.moveToFirst();
        for(int i =0;i<cursor.getCount();i++) {
            int nid = cursor.getInt(cursor.getColumnIndex(PROGRESS_ID));
            String hash = cursor.getString(cursor.getColumnIndex(PROGRESS_HASH));
            int fid = cursor.getInt(cursor.getColumnIndex(PROGRESS_FOREIGN_ID));
            int rowType = cursor.getInt(cursor.getColumnIndex(PROGRESS_TYPE));
            String text = cursor.getString(cursor.getColumnIndex(PROGRESS_TEXT));
            int pnumber = cursor.getInt(cursor.getColumnIndex(PROGRESS_NUMBER));
            String created = cursor.getString(cursor.getColumnIndex(PROGRESS_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(PROGRESS_UPDATED_AT));
            progressObjects.add(new ProgressObject(nid,hash,fid,rowType,text,pnumber,created,updated));
            cursor.moveToNext();
        }
        cursor.close();
        return(progressObjects);
    }

    public AudioObject[] getAudioList(){
        AudioObject[] objects;
        // Reads the whole audio table. If the version 3 upgrade failed and the table is absent,
        // the query throws instead of returning null.
        Cursor cursor = db.query(AUDIO_TABLE,null, null, null,null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        // Holds one entry per row, so an empty table returns a zero-length array, not null.
        objects = new AudioObject[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                int id = cursor.getInt(cursor.getColumnIndex(AUDIO_ID));
                int type = cursor.getInt(cursor.getColumnIndex(AUDIO_TYPE));
                String title = cursor.getString(cursor.getColumnIndex(AUDIO_TITLE));
                String length = cursor.getString(cursor.getColumnIndex(AUDIO_LENGTH));
                String description = cursor.getString(cursor.getColumnIndex(AUDIO_DESCRIPTION));
                String url = cursor.getString(cursor.getColumnIndex(AUDIO_URL));
                String lang = cursor.getString(cursor.getColumnIndex(AUDIO_LANG));
                String created = cursor.getString(cursor.getColumnIndex(AUDIO_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(AUDIO_UPDATED_AT));
                AudioObject audioObject = new AudioObject(id,type,title,length,description,url,lang,created,updated);
                objects[i] = audioObject;
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return objects;
    }

    public VideoObject[] getVideoList(){
        VideoObject[] objects;
        // Reads every video row in SQLite's natural order. An empty table gives an empty array.
        Cursor cursor = db.query(VIDEO_TABLE,null, null, null,null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        objects = new VideoObject[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                int id = cursor.getInt(cursor.getColumnIndex(VIDEO_ID));
                int type = cursor.getInt(cursor.getColumnIndex(VIDEO_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(VIDEO_NAME));
                String desc = cursor.getString(cursor.getColumnIndex(VIDEO_DESCRIPTION));
                String url = cursor.getString(cursor.getColumnIndex(VIDEO_URL));
                String length = cursor.getString(cursor.getColumnIndex(VIDEO_LENGTH));
                String lang = cursor.getString(cursor.getColumnIndex(VIDEO_LANG));
                String created = cursor.getString(cursor.getColumnIndex(VIDEO_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(VIDEO_UPDATED_AT));
                VideoObject videoObject = new VideoObject(id,type,name,desc,url,length,lang,created,updated);
                objects[i] = videoObject;
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return objects;
    }

    public VideoObject getVideo(String num){
        VideoObject videoObject = null;
        // Filters on the type column. With several videos of the same type, only the first row
        // returned is used.
        Cursor cursor = db.query(VIDEO_TABLE,null, VIDEO_TYPE + "= ?", new String[]{num},null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        // No loop here: at most one row is read. An unknown type leaves videoObject null.
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(VIDEO_ID));
            int type = cursor.getInt(cursor.getColumnIndex(VIDEO_TYPE));
            String name = cursor.getString(cursor.getColumnIndex(VIDEO_NAME));
            String desc = cursor.getString(cursor.getColumnIndex(VIDEO_DESCRIPTION));
            String url = cursor.getString(cursor.getColumnIndex(VIDEO_URL));
            String length = cursor.getString(cursor.getColumnIndex(VIDEO_LENGTH));
            String lang = cursor.getString(cursor.getColumnIndex(VIDEO_LANG));
            String created = cursor.getString(cursor.getColumnIndex(VIDEO_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(VIDEO_UPDATED_AT));
            videoObject = new VideoObject(id,type,name,desc,url,length,lang,created,updated);
        }
        cursor.close();
        return videoObject;
    }

    public ReflectionObject[] getReflections(){
        ReflectionObject[] objects;
        // Builds one ReflectionObject per row, in natural table order, with no filtering by
        // language.
        Cursor cursor = db.query(REFLECTION_TABLE,null, null, null,null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        objects = new ReflectionObject[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                int id = cursor.getInt(cursor.getColumnIndex(REFLECTION_ID));
                int type = cursor.getInt(cursor.getColumnIndex(REFLECTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(REFLECTION_NAME));
                String lang = cursor.getString(cursor.getColumnIndex(REFLECTION_LANG));
                String created = cursor.getString(cursor.getColumnIndex(REFLECTION_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(REFLECTION_UPDATED_AT));
                ReflectionObject reflectionObject = new ReflectionObject(id,type,name,lang,created,updated);
                objects[i] = reflectionObject;
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return objects;
    }

    public ReflectionObject getRandomReflection(){
        ReflectionObject reflection = null;
        // The order text becomes "ORDER BY RANDOM() limit 1" in the generated SQL, so SQLite
        // shuffles the rows and keeps one. An empty table returns null.
        Cursor cursor = db.query(REFLECTION_TABLE,null, null, null,null, null, "RANDOM() limit 1");
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(REFLECTION_ID));
                int type = cursor.getInt(cursor.getColumnIndex(REFLECTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(REFLECTION_NAME));
                String lang = cursor.getString(cursor.getColumnIndex(REFLECTION_LANG));
                String created = cursor.getString(cursor.getColumnIndex(REFLECTION_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(REFLECTION_UPDATED_AT));
                reflection = new ReflectionObject(id,type,name,lang,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return reflection;
    }

    public TipObject[] getTips(){
        TipObject[] objects;
        // Reads every tip, with no language or type filter, into an array sized to the row count.
        Cursor cursor = db.query(TIP_TABLE,null, null, null,null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        objects = new TipObject[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                int id = cursor.getInt(cursor.getColumnIndex(TIP_ID));
                int type = cursor.getInt(cursor.getColumnIndex(TIP_TYPE));
                String text = cursor.getString(cursor.getColumnIndex(TIP_TEXT));
                String lang = cursor.getString(cursor.getColumnIndex(TIP_LANG));
                String created = cursor.getString(cursor.getColumnIndex(TIP_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(TIP_UPDATED_AT));
                TipObject tipObject = new TipObject(id,type,text,lang,created,updated);
                objects[i] = tipObject;
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return objects;
    }

    public TipObject getRandomTip(){
        TipObject tip = null;
        // Uses the same RANDOM() ordering trick as getRandomReflection to pick one tip at random,
        // or null when the table is empty.
        Cursor cursor = db.query(TIP_TABLE,null, null, null,null, null, "RANDOM() limit 1");
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(TIP_ID));
                int type = cursor.getInt(cursor.getColumnIndex(TIP_TYPE));
                String text = cursor.getString(cursor.getColumnIndex(TIP_TEXT));
                String lang = cursor.getString(cursor.getColumnIndex(TIP_LANG));
                String created = cursor.getString(cursor.getColumnIndex(TIP_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(TIP_UPDATED_AT));
                tip = new TipObject(id,type,text,lang,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tip;
    }

    public TipCategoryObject getTipCategory(int id){
        TipCategoryObject tip = null;
        // The int id is bound as text and matches the INTEGER primary key through column affinity.
        // For example, 7 is bound as "7".
        Cursor cursor = db.query(TIP_CATEGORY_TABLE,null, TIP_CATEGORY_ID + " = ?", new String[]{String.valueOf(id)},null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        if (cursor.moveToFirst()) {
            do {
                int rid = cursor.getInt(cursor.getColumnIndex(TIP_CATEGORY_ID));
                String title = cursor.getString(cursor.getColumnIndex(TIP_CATEGORY_TITLE));
                String lang = cursor.getString(cursor.getColumnIndex(TIP_CATEGORY_LANG));
                String created = cursor.getString(cursor.getColumnIndex(TIP_CATEGORY_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(TIP_CATEGORY_UPDATED_AT));
                tip = new TipCategoryObject(rid,title,lang,created,updated);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tip;
    }

    public ReflectionCategoryObject getReflectionCategory(int id){
        ReflectionCategoryObject rc = null;
        // Any exception inside is turned into a null result. This includes the query failing
        // because the category table is missing.
        try{
            Cursor cursor = db.query(REFLECTION_CATEGORY_TABLE,null, REFLECTION_CATEGORY_ID + " = ?",
                    new String[]{String.valueOf(id)},null, null, null);
            if(cursor == null) return null;
            if(cursor.getCount() == -1) return null;
            if (cursor.moveToFirst()) {
                do {
                    int rid = cursor.getInt(cursor.getColumnIndex(REFLECTION_CATEGORY_ID));
                    String title = cursor.getString(cursor.getColumnIndex(REFLECTION_CATEGORY_TITLE));
                    String lang = cursor.getString(cursor.getColumnIndex(REFLECTION_CATEGORY_LANG));
                    String created = cursor.getString(cursor.getColumnIndex(REFLECTION_CATEGORY_CREATED_AT));
                    String updated = cursor.getString(cursor.getColumnIndex(REFLECTION_CATEGORY_UPDATED_AT));
                    rc = new ReflectionCategoryObject(rid,title,lang,created,updated);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e){
            return null;
        }
        return rc;
    }

    @Nullable
    public ReminderObject[] getMindbells(){
        ReminderObject[] remindersArray;
        // Only rows with type 2 are returned. The literal is bound as the string "2".
        Cursor cursor = db.query(REMINDER_TABLE,null, REMINDER_TYPE + " = ?", new String[]{String.valueOf(2)},null, null, null);
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        remindersArray = new ReminderObject[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                // id, foreign_id and type are all parsed from text, so a NULL in any of them
                // throws NumberFormatException and ends the read.
                int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_ID)));
                int foreignId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_FID)));
                int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_TYPE)));
                String hash = cursor.getString(cursor.getColumnIndex(REMINDER_HASH));
                String days = cursor.getString(cursor.getColumnIndex(REMINDER_DAYS));
                String hour = cursor.getString(cursor.getColumnIndex(REMINDER_HOUR));
                String title = cursor.getString(cursor.getColumnIndex(REMINDER_TEXT));
                String created = cursor.getString(cursor.getColumnIndex(REMINDER_CREATED_AT));
                String updated = cursor.getString(cursor.getColumnIndex(REMINDER_UPDATED_AT));
                // The last constructor argument is always null from these readers. Every reminder
                // reader below does the same.
                ReminderObject reminderObject = new ReminderObject(id,foreignId,hash,type,days,hour,title,created,updated,null);
                remindersArray[i] = reminderObject;
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return(remindersArray);
    }

    @Nullable
    public ReminderObject getWeeklyMindbell(){
        // Keeps type-2 rows whose created_at is no older than seven days, newest id first, limit
        // 1. Both sides are UTC text of the same form, so text comparison follows time: a row
        // created six days ago passes, and one created eight days ago does not.
        Cursor cursor = db.query(REMINDER_TABLE,null, REMINDER_TYPE + " = ? AND "+ REMINDER_CREATED_AT + " >= DATETIME('now', '-7 day')", new String[]{String.valueOf(2)},null, null, REMINDER_ID+" DESC", "1");
        if(cursor == null) return null;
        if(cursor.getCount() == -1) return null;
        if (cursor.moveToFirst()) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_ID)));
            int foreignId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_FID)));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_TYPE)));
            String hash = cursor.getString(cursor.getColumnIndex(REMINDER_HASH));
            String days = cursor.getString(cursor.getColumnIndex(REMINDER_DAYS));
            String hour = cursor.getString(cursor.getColumnIndex(REMINDER_HOUR));
            String title = cursor.getString(cursor.getColumnIndex(REMINDER_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(REMINDER_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(REMINDER_UPDATED_AT));
            // The cursor is closed before the early return. Otherwise only the path below would
            // close it.
            cursor.close();
            return new ReminderObject(id,foreignId,hash,type,days,hour,title,created,updated,null);
        }
        cursor.close();
        return null;
    }

    @Nullable
    public ReminderObject getReminder(String fid, int cid){
        // foreign_id and type are both bound as strings and compared after INTEGER affinity. The
        // first matching row is returned, and no match returns null.
        Cursor cursor = db.query(REMINDER_TABLE,null, REMINDER_FID + " = ?  AND " + REMINDER_TYPE + " = ?", new String[]{fid, String.valueOf(cid)},null, null, null);
        if(cursor == null) return null;
        if(cursor.moveToFirst()) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_ID)));
            int foreignId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_FID)));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_TYPE)));
            String hash = cursor.getString(cursor.getColumnIndex(REMINDER_HASH));
            String days = cursor.getString(cursor.getColumnIndex(REMINDER_DAYS));
            String hour = cursor.getString(cursor.getColumnIndex(REMINDER_HOUR));
            String title = cursor.getString(cursor.getColumnIndex(REMINDER_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(REMINDER_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(REMINDER_UPDATED_AT));
            cursor.close();
            return new ReminderObject(id,foreignId,hash,type,days,hour,title,created,updated,null);
        }
        cursor.close();
        return null;
    }

    public ReminderObject getReminderWithHash(String hash, String id){
        Cursor cursor;
        // The hash takes priority: the id is used only when the hash is null. Passing both still
        // matches by hash alone.
        if(hash != null)  cursor = db.query(REMINDER_TABLE,null, REMINDER_HASH +" = ? ", new String[]{hash},null, null, null);
        else cursor = db.query(REMINDER_TABLE,null, REMINDER_ID +" = ? ", new String[]{id},null, null, null);
        if(cursor == null) return null;
        if(cursor.moveToFirst()) {
            int nid = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_ID)));
            int fid = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_FID)));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_TYPE)));
            String hsh = cursor.getString(cursor.getColumnIndex(REMINDER_HASH));
            String days = cursor.getString(cursor.getColumnIndex(REMINDER_DAYS));
            String hour = cursor.getString(cursor.getColumnIndex(REMINDER_HOUR));
            String title = cursor.getString(cursor.getColumnIndex(REMINDER_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(REMINDER_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(REMINDER_UPDATED_AT));
            cursor.close();
            return new ReminderObject(nid,fid,hsh,type,days,hour,title,created,updated,null);
        }
        cursor.close();
        return null;
    }

    public ArrayList<ReminderObject> getReminders(String where){
        ArrayList<ReminderObject> reminders = new ArrayList<>();
        // The raw where text is used unbound. A null where returns every reminder.
        Cursor cursor = db.query(REMINDER_TABLE,null, where, null,null, null, null);
        if(cursor == null) return null;
        cursor.moveToFirst();
        for(int i =0;i<cursor.getCount();i++) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_ID)));
            int foreignId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_FID)));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(REMINDER_TYPE)));
            String hash = cursor.getString(cursor.getColumnIndex(REMINDER_HASH));
            String days = cursor.getString(cursor.getColumnIndex(REMINDER_DAYS));
            String hour = cursor.getString(cursor.getColumnIndex(REMINDER_HOUR));
            String title = cursor.getString(cursor.getColumnIndex(REMINDER_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(REMINDER_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(REMINDER_UPDATED_AT));
            reminders.add(new ReminderObject(id,foreignId,hash,type,days,hour,title,created,updated,null));
            cursor.moveToNext();
        }
        cursor.close();
        // Unlike the other list readers, this one returns null, not an empty list, when no rows
        // match. Callers must check for null.
        if(reminders.isEmpty()) return null;
        else return(reminders);
    }

    public QuestionnaireAnswerObject getWeeklySelfEfficacy(String num){
        String id = "";
        // Maps the index to a questionnaire subtype: "0"→19, "1"→21, "2"→25, "3"→23. Any other
        // number leaves id empty. Text that is not a number throws NumberFormatException here.
        switch (Integer.parseInt(num)){
            case 0:
                id = String.valueOf(19);
                break;
            case 1:
                id = String.valueOf(21);
                break;
            case 2:
                id = String.valueOf(25);
                break;
            case 3:
                id = String.valueOf(23);
                break;
        }
        // Finds the questionnaire whose subtype matches and takes the first such row.
        Cursor cursorQ = db.query(QUESTIONNAIRES_TABLE,null, QUESTIONNAIRES_SUBTYPE + " = ?", new String[]{id},null, null, null);
        cursorQ.moveToFirst();
        // If no questionnaire has that subtype, the cursor is not on a row and this read throws.
        // Both the index and a matching questionnaire are preconditions.
        String qid = cursorQ.getString(cursorQ.getColumnIndex(QUESTIONNAIRES_ID));
        cursorQ.close();
        // Takes answers to that questionnaire created in the last seven days. There is no ORDER
        // BY, so when several exist the first one SQLite returns is used.
        Cursor cursor = db.query(QUESTIONNAIRES_ANSWERS_TABLE,null, QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID + "=? AND " + QUESTIONNAIRES_ANSWERS_CREATED_AT + " >= DATETIME('now', '-7 day')", new String[]{qid},null, null, null);
        if(cursor == null) return null;
        if (cursor.moveToFirst()) {
            int aid = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ID)));
            int questionnaireId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID)));
            // patient_id and exam_id are TEXT columns, parsed as ints here. A non-numeric or NULL
            // value throws.
            int patientId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PATIENT_ID)));
            int examId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_EXAM_ID)));
            String webId = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_WEB_ID));
            String answer = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ANSWER));
            String pdfData = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PDF_DATA));
            String created = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_UPDATED_AT));
            cursor.close();
            // The caller's index string is passed through as the object's last field. An answer
            // for index "2", for example, carries "2".
            return new QuestionnaireAnswerObject(aid,questionnaireId,patientId,examId,webId,answer,pdfData,created,updated,num);

        }
        cursor.close();
        return null;
    }

    public QuestionnaireAnswerObject getWeeklyComfortZone(String num){
        String id = "";
        // The same scheme as getWeeklySelfEfficacy with different subtypes: "0"→20, "1"→22,
        // "2"→26, "3"→24. An out-of-range index leaves id empty, and the cursor read below then
        // throws.
        switch (Integer.parseInt(num)){
            case 0:
                id = String.valueOf(20);
                break;
            case 1:
                id = String.valueOf(22);
                break;
            case 2:
                id = String.valueOf(26);
                break;
            case 3:
                id = String.valueOf(24);
                break;
        }
        // Picks the first questionnaire with that subtype. The answer lookup that follows uses
        // that questionnaire's id and keeps only answers from the last seven days.
        Cursor cursorQ = db.query(QUESTIONNAIRES_TABLE,null, QUESTIONNAIRES_SUBTYPE + " = ?", new String[]{id},null, null, null);
        cursorQ.moveToFirst();
        String qid = cursorQ.getString(cursorQ.getColumnIndex(QUESTIONNAIRES_ID));
        cursorQ.close();
        Cursor cursor = db.query(QUESTIONNAIRES_ANSWERS_TABLE,null, QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID + "=? AND " + QUESTIONNAIRES_ANSWERS_CREATED_AT + " >= DATETIME('now', '-7 day')", new String[]{qid},null, null, null);
        if(cursor == null) return null;
        if (cursor.moveToFirst()) {
            int aid = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ID)));
            int questionnaireId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID)));
            int patientId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PATIENT_ID)));
            int examId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_EXAM_ID)));
            String webId = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_WEB_ID));
            String answer = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ANSWER));
            String pdfData = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PDF_DATA));
            String created = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_UPDATED_AT));
            cursor.close();
            return new QuestionnaireAnswerObject(aid,questionnaireId,patientId,examId,webId,answer,pdfData,created,updated,num);

        }
        cursor.close();
        return null;
    }

    public boolean GoalExists(int type){
        Cursor cursor;
        // -1 counts every goal. Any other value is concatenated into the where text as "type=N",
        // which is safe to build as SQL only because type is an int.
        if(type == -1) cursor = db.query(GOAL_TABLE, null, null, null,null, null, null);
        else cursor = db.query(GOAL_TABLE, null, GOAL_TYPE+"="+type, null,null, null, null);
        // Counts the rows returned. The result is true for at least one row.
        int count = cursor.getCount();
        cursor.close();
        return (count > 0);
    }

    public GoalObject getWeeklyGoalByID(String code){
        Logger.getLogger().e("Goal id " +code);
        // Matches one goal id and also needs created_at within seven days. An older goal with that
        // id returns null.
        Cursor cursor = db.query(GOAL_TABLE,null, GOAL_ID + "=? AND " + GOAL_CREATED_AT + " >= DATETIME('now', '-7 day')", new String[]{code},null, null,GOAL_ID+" desc");
        if(cursor == null) return null;
        if (cursor.moveToFirst()) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_ID)));
            String hash = cursor.getString(cursor.getColumnIndex(GOAL_HASH));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_TYPE)));
            String text = cursor.getString(cursor.getColumnIndex(GOAL_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(GOAL_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(GOAL_UPDATED_AT));
            cursor.close();
            return new GoalObject(id,hash,type,text,created,updated);
        }
        cursor.close();
        return null;
    }

    @Nullable
    public GoalObject getLastWeeklyGoal(String areaType){
        Logger.getLogger().e("Goal type " +areaType);
        // Keeps goals of the given type from the last seven days, newest first, and only the first
        // row is read. For example, goals 12 and 15 of the same type in that window give goal 15.
        Cursor cursor = db.query(GOAL_TABLE,null, GOAL_TYPE + "=? AND " + GOAL_CREATED_AT + " >= DATETIME('now', '-7 day')", new String[]{areaType},null, null,GOAL_ID+" desc");
        if(cursor == null) return null;
        if (cursor.moveToFirst()) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_ID)));
            String hash = cursor.getString(cursor.getColumnIndex(GOAL_HASH));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_TYPE)));
            String text = cursor.getString(cursor.getColumnIndex(GOAL_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(GOAL_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(GOAL_UPDATED_AT));
            cursor.close();
            return new GoalObject(id,hash,type,text,created,updated);
        }
        cursor.close();
        return null;
    }

    @Nullable
    public ArrayList<GoalObject> getAllWeeklyGoals(String areaType){
        ArrayList<GoalObject> goals = new ArrayList<>();
        // Same filter and ordering as getLastWeeklyGoal, but every row is kept. The list is newest
        // first, and empty when nothing is recent.
        Cursor cursor = db.query(GOAL_TABLE,null, GOAL_TYPE + "=? AND " + GOAL_CREATED_AT + " >= DATETIME('now', '-7 day')", new String[]{areaType},null, null,GOAL_ID+" desc");
        if(cursor == null) return null;
        cursor.moveToFirst();
        for(int i =0;i<cursor.getCount();i++) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_ID)));
            String hash = cursor.getString(cursor.getColumnIndex(GOAL_HASH));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_TYPE)));
            String text = cursor.getString(cursor.getColumnIndex(GOAL_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(GOAL_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(GOAL_UPDATED_AT));
            goals.add(new GoalObject(id,hash,type,text,created,updated));
            cursor.moveToNext();
        }
        cursor.close();
        return(goals);
    }

    @Nullable
    public GoalObject getGoal(String hash, String id){
        Logger.getLogger().e("Goal type " +hash);

        Cursor cursor;
        // The hash wins whenever it is non-null; the id is consulted only for a null hash. Both
        // are bound arguments.
        if(hash != null) cursor = db.query(GOAL_TABLE,null, GOAL_HASH + "=?", new String[]{hash},null, null,null);
        else cursor = db.query(GOAL_TABLE,null, GOAL_ID + "=?", new String[]{id},null, null,null);
        if(cursor == null) return null;
        if (cursor.moveToFirst()) {
            int nid = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_ID)));
            String hsh = cursor.getString(cursor.getColumnIndex(GOAL_HASH));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_TYPE)));
            String text = cursor.getString(cursor.getColumnIndex(GOAL_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(GOAL_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(GOAL_UPDATED_AT));
            cursor.close();
            return new GoalObject(nid,hsh,type,text,created,updated);
        }
        return null;
    }

    public ArrayList<GoalObject> getGoals(String where){
        ArrayList<GoalObject> goals = new ArrayList<>();
        // The raw where text is used unbound. Any type or id in it is parsed from text while each
        // row is read.
        Cursor cursor = db.query(GOAL_TABLE,null, where, null,null, null, null);
        if(cursor == null) return null;
        cursor.moveToFirst();
        for(int i =0;i<cursor.getCount();i++) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_ID)));
            String hash = cursor.getString(cursor.getColumnIndex(GOAL_HASH));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(GOAL_TYPE)));
            String text = cursor.getString(cursor.getColumnIndex(GOAL_TEXT));
            String created = cursor.getString(cursor.getColumnIndex(GOAL_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(GOAL_UPDATED_AT));
            goals.add(new GoalObject(id,hash,type,text,created,updated));
            cursor.moveToNext();
        }
        cursor.close();
        return(goals);
    }

    public boolean HabitExists(int type){
        // The int type is concatenated into the where text. The count tells whether any habit row
        // has that type.
        Cursor cursor = db.query(HABIT_TABLE, null, HABIT_TYPE+"="+type, null,null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return (count > 0);
    }

    public QuestionnaireAnswerObject getWeeklyHabitById(String id){
        // The id here is the answer's own primary key, not a questionnaire id. The row must also
        // be from the last seven days.
        Cursor cursor = db.query(QUESTIONNAIRES_ANSWERS_TABLE,null, QUESTIONNAIRES_ANSWERS_ID + "=? AND " + QUESTIONNAIRES_ANSWERS_CREATED_AT + " >= DATETIME('now', '-7 day')", new String[]{id},null, null, null);
        if(cursor == null) return null;
        if (cursor.moveToFirst()) {
            int aid = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ID)));
            int questionnaireId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID)));
            int patientId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PATIENT_ID)));
            int examId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_EXAM_ID)));
            String webId = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_WEB_ID));
            String answer = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ANSWER));
            String pdfData = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PDF_DATA));
            String created = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_UPDATED_AT));
            cursor.close();

            // A second lookup fetches the answer's questionnaire, so its subtype can be turned
            // back into an index.
            Cursor cursorQ = db.query(QUESTIONNAIRES_TABLE,null, QUESTIONNAIRES_ID + " = ?", new String[]{String.valueOf(questionnaireId)},null, null, null);
            if(cursorQ == null) return null;
            if (cursorQ.moveToFirst()) {
                // Integer.valueOf is unboxed into the int. A NULL or non-numeric subtype throws
                // here.
                int subtype = Integer.valueOf(cursorQ.getString(cursorQ.getColumnIndex(QUESTIONNAIRES_SUBTYPE)));
                String num = "-1";

                // The reverse of getWeeklyHabit's mapping: 27→"0", 28→"1", 29→"3", 30→"2". Any
                // other subtype gives "-1". For example, subtype 30 yields "2", and
                // getWeeklyHabit("2") queries subtype 30 again.
                switch (subtype){
                    case 27:
                        num = "0";
                        break;
                    case 28:
                        num = "1";
                        break;
                    case 29:
                        num = "3";
                        break;
                    case 30:
                        num = "2";
                        break;
                }

                cursorQ.close();
                return new QuestionnaireAnswerObject(aid,questionnaireId,patientId,examId,webId,answer,pdfData,created,updated,num);
            }else return null;
        }
        return null;
    }

    @Nullable
    public QuestionnaireAnswerObject getWeeklyHabit(String num){
        String code = "";
        // Maps "0"→27, "1"→28, "2"→30, "3"→29, so that getWeeklyHabitById can recover the same
        // index from a stored answer.
        switch (Integer.parseInt(num)){
            case 0:
                code = String.valueOf(27);
                break;
            case 1:
                code = String.valueOf(28);
                break;
            case 2:
                code = String.valueOf(30);
                break;
            case 3:
                code = String.valueOf(29);
                break;
        }
        // Takes the first questionnaire with that subtype. As in the other weekly lookups, finding
        // none makes the next read throw.
        Cursor cursorQ = db.query(QUESTIONNAIRES_TABLE,null, QUESTIONNAIRES_SUBTYPE + " = ?", new String[]{code},null, null, null);
        cursorQ.moveToFirst();
        String qid = cursorQ.getString(cursorQ.getColumnIndex(QUESTIONNAIRES_ID));
        cursorQ.close();
        // Keeps answers to that questionnaire from the last seven days; if there are several, the
        // first row SQLite returns is used.
        Cursor cursor = db.query(QUESTIONNAIRES_ANSWERS_TABLE,null, QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID + "=? AND " + QUESTIONNAIRES_ANSWERS_CREATED_AT + " >= DATETIME('now', '-7 day')", new String[]{qid},null, null, null);
        if(cursor == null) return null;
        if (cursor.moveToFirst()) {
            int aid = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ID)));
            int questionnaireId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID)));
            int patientId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PATIENT_ID)));
            int examId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_EXAM_ID)));
            String webId = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_WEB_ID));
            String answer = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ANSWER));
            String pdfData = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PDF_DATA));
            String created = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_UPDATED_AT));
            cursor.close();
            return new QuestionnaireAnswerObject(aid,questionnaireId,patientId,examId,webId,answer,pdfData,created,updated,num);

        }
        cursor.close();
        return null;
    }

    /**
     * This function is used to insert new data in TempDatabase
     *
     * @param tableName {@link String} table name
     * @param values {@link ContentValues} variable contains data to insert
     * @param nullColumnHacks {@link String}
     *
     * @return new row id
     */
    public long insertTableData(String tableName, ContentValues values, String nullColumnHacks){
        // Returns the new rowid, or -1 if SQLite rejects the row, for example on a duplicate Login
        // user_id. nullColumnHacks names a column to set to NULL when values is empty, because
        // SQLite cannot insert a row with no columns.
        return db.insert(tableName, nullColumnHacks, values);
    }

    /**
     * This function is used to update already created TempDatabase data
     *
     * @param tableName {@link String} table name
     * @param values {@link ContentValues} variable contains data to update
     * @param whereClause {@link String}
     *
     * @return true if any row was updated
     */
    public boolean updateTableData(String tableName, ContentValues values, String whereClause){
        // Values in whereClause must already be embedded, because no arguments are bound. A null
        // whereClause updates every row of the table.
        return db.update(tableName, values, whereClause, null) > 0;
    }

    /**
     * Updates the rows that match whereClause, with its ? bound to whereArgs.
     */
    public boolean updateTableData(String tableName, ContentValues values, String whereClause, String[] whereArgs){
        // Each ? in whereClause takes the next element of whereArgs in order, as text, so the
        // count of ? marks must equal the array length.
        return db.update(tableName, values, whereClause, whereArgs) > 0;
    }

    /**
     * Deletes the rows that match whereClause, with its ? bound to whereArgs.
     */
    public boolean deleteTableData(String tableName, String whereClause, String[] whereArgs){
        // Returns true only when the row count reported by SQLite is above zero, so a clause that
        // matches nothing gives false.
        return db.delete(tableName, whereClause, whereArgs) > 0;
    }

    /**
     * This function is used to delete table data
     *
     * @param tableName {@link String} table name
     * @param whereClause {@link String}
     *
     * @return true if any row was deleted
     */
    public boolean deleteTableData(String tableName, String whereClause){
        // The where text is used as is, with no arguments bound.
        return db.delete(tableName, whereClause, null) > 0;
    }

    /**
     * This function is used to get login user TempDatabase object
     *
     * @param whereClause {@link String}
     * @param groupBy {@link String}
     * @param orderBy {@link String}
     * @param limit {@link String}
     *
     * @return LoginObject created from TempDatabase data
     */
    public LoginObject getLogin(String whereClause, String groupBy, String orderBy, String limit){
        // limit is passed as the LIMIT argument, for example "1". whereClause is used without
        // bound arguments, so any values must already be embedded in the text. Only the first row
        // is read.
        Cursor cursor = db.query(LOGIN_TABLE, new String[]{LOGIN_USER_ID, LOGIN_USERNAME, LOGIN_HASH, LOGIN_CREATED_AT},
                whereClause, null, groupBy, null, orderBy, limit);
        if (cursor == null) return null;
        if (cursor.moveToFirst()){
            // user_id is read as text and parsed. The other fields are copied as strings, and the
            // cursor is closed only on this path.
            int userID = Integer.parseInt(cursor.getString(cursor.getColumnIndex(LOGIN_USER_ID)));
            String username = cursor.getString(cursor.getColumnIndex(LOGIN_USERNAME));
            String hash = cursor.getString(cursor.getColumnIndex(LOGIN_HASH));
            String created = cursor.getString(cursor.getColumnIndex(LOGIN_CREATED_AT));
            cursor.close();
            return new LoginObject(userID, username, hash, created);
        }
        return null;
    }

    /**
     * This function is used to get User TempDatabase object
     *
     * @param whereClause {@link String}
     * @param groupBy {@link String}
     * @param orderBy {@link String}
     * @param limit {@link String}
     *
     * @return UserObject created from TempDatabase data
     */
    public UserObject getUser(String whereClause, String groupBy, String orderBy, String limit){
        // The projection names columns explicitly. Each value is looked up by name, so the
        // projection order (username before email) need not match the constructor order (email
        // before username).
        Cursor cursor = db.query(USERS_TABLE, new String[]{USER_ID, USER_HASH_ID, USER_USERNAME, USER_EMAIL, USER_ROLE_ID, USER_ACTIVE, USER_COMMENTS, USER_DEACTIVATION,
                        USER_SYNCED, USER_CREATED_AT, USER_UPDATED_AT},
                whereClause, null, groupBy, null, orderBy, limit);
        if (cursor == null) return null;
        if (cursor.moveToFirst()){
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USER_ID)));
            String hash = cursor.getString(cursor.getColumnIndex(USER_HASH_ID));
            String username = cursor.getString(cursor.getColumnIndex(USER_USERNAME));
            String email = cursor.getString(cursor.getColumnIndex(USER_EMAIL));
            // role_id, active and synced are each parsed with Integer.parseInt. A NULL or
            // non-numeric value in any of them throws, even though synced is declared TEXT.
            int role = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USER_ROLE_ID)));
            int active = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USER_ACTIVE)));
            String comments = cursor.getString(cursor.getColumnIndex(USER_COMMENTS));
            // deactivation is an INTEGER column but is read as a String, so a stored 0 arrives as
            // "0".
            String deactivation = cursor.getString(cursor.getColumnIndex(USER_DEACTIVATION));
            int synced = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USER_SYNCED)));
            String created = cursor.getString(cursor.getColumnIndex(USER_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(USER_UPDATED_AT));
            cursor.close();
            return new UserObject(id, hash, email, username, role, active, comments, deactivation, synced, created, updated);
        }
        return null;
    }

    /**
     * This function is used to get LastSync TempDatabase object
     *
     * @param whereClause {@link String}
     * @param groupBy {@link String}
     * @param orderBy {@link String}
     * @param limit {@link String}
     *
     * @return LastSyncObject created from TempDatabase data
     */
    public LastSyncObject getLastSync(String whereClause, String groupBy, String orderBy, String limit){
        // Only the first returned row is used. Callers who want the latest sync must pass an
        // orderBy and limit that put it first.
        Cursor cursor = db.query(LAST_SYNC_TABLE, new String[]{LAST_SYNC_ID, LAST_SYNC_DATE},
                whereClause, null, groupBy, null, orderBy, limit);
        if (cursor == null) return null;
        if (cursor.moveToFirst()){
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(LAST_SYNC_ID)));
            String date = cursor.getString(cursor.getColumnIndex(LAST_SYNC_DATE));
            cursor.close();
            return new LastSyncObject(id, date);
        }
        return null;
    }

    /**
     * This function is used to get Info TempDatabase object
     *
     * @param whereClause {@link String}
     * @param groupBy {@link String}
     * @param orderBy {@link String}
     * @param limit {@link String}
     *
     * @return UserInfoObject created from TempDatabase data
     */
    public UserInfoObject getUserInfo(String whereClause, String groupBy, String orderBy, String limit){
        // Lists all 30 Info columns by name; the values are again fetched by name, not by
        // position.
        Cursor cursor = db.query(INFO_TABLE, new String[]{INFO_ID, INFO_USER_ID, INFO_FIRSTNAME, INFO_LASTNAME, INFO_FATHERSNAME,
                        INFO_MOTHERSNAME, INFO_BIRH_DATE, INFO_GENDER, INFO_WEIGHT, INFO_HEIGHT, INFO_SMOKER, INFO_AFM, INFO_AMKA,
                        INFO_JOB, INFO_EMAIL, INFO_COUNTRY, INFO_CITY, INFO_MUNICIPALITY, INFO_ADDRESS, INFO_ADDRESS_NO, INFO_ADDRESS_TK,
                        INFO_PHONE, INFO_MOBILE, INFO_OTHER_PHONE, INFO_FAX, INFO_NOTES, INFO_IS_FAVORITE, INFO_SYNCED, INFO_CREATED_AT, INFO_UPDATED_AT},
                whereClause, null, groupBy, null, orderBy, limit);
        if (cursor == null) return null;
        if (cursor.moveToFirst()){
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(INFO_ID)));
            String user_id = cursor.getString(cursor.getColumnIndex(INFO_USER_ID));
            String firstname = cursor.getString(cursor.getColumnIndex(INFO_FIRSTNAME));
            String lastname = cursor.getString(cursor.getColumnIndex(INFO_LASTNAME));
            String fathersname = cursor.getString(cursor.getColumnIndex(INFO_FATHERSNAME));
            String mothersname = cursor.getString(cursor.getColumnIndex(INFO_MOTHERSNAME));
            String dob = cursor.getString(cursor.getColumnIndex(INFO_BIRH_DATE));
            String gender = cursor.getString(cursor.getColumnIndex(INFO_GENDER));
            // weight, height, smoker, id and synced are all parsed from their text form. Any NULL
            // among them throws, so inserts must fill every one of these columns.
            double weight = Double.parseDouble(cursor.getString(cursor.getColumnIndex(INFO_WEIGHT)));
            int height = Integer.parseInt(cursor.getString(cursor.getColumnIndex(INFO_HEIGHT)));
            int smoker = Integer.parseInt(cursor.getString(cursor.getColumnIndex(INFO_SMOKER)));
            String afm = cursor.getString(cursor.getColumnIndex(INFO_AFM));
            String amka = cursor.getString(cursor.getColumnIndex(INFO_AMKA));
            String job = cursor.getString(cursor.getColumnIndex(INFO_JOB));
            String email = cursor.getString(cursor.getColumnIndex(INFO_EMAIL));
            String country = cursor.getString(cursor.getColumnIndex(INFO_COUNTRY));
            String city = cursor.getString(cursor.getColumnIndex(INFO_CITY));
            String municipality = cursor.getString(cursor.getColumnIndex(INFO_MUNICIPALITY));
            String address = cursor.getString(cursor.getColumnIndex(INFO_ADDRESS));
            String address_no = cursor.getString(cursor.getColumnIndex(INFO_ADDRESS_NO));
            String address_tk = cursor.getString(cursor.getColumnIndex(INFO_ADDRESS_TK));
            String phone = cursor.getString(cursor.getColumnIndex(INFO_PHONE));
            String mobile = cursor.getString(cursor.getColumnIndex(INFO_MOBILE));
            String other_phone = cursor.getString(cursor.getColumnIndex(INFO_OTHER_PHONE));
            String fax = cursor.getString(cursor.getColumnIndex(INFO_FAX));
            String notes = cursor.getString(cursor.getColumnIndex(INFO_NOTES));
            // Boolean.parseBoolean accepts only "true" in any case. A stored "1" or NULL becomes
            // false.
            boolean is_favorite = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(INFO_IS_FAVORITE)));
            int synced = Integer.parseInt(cursor.getString(cursor.getColumnIndex(INFO_SYNCED)));
            String created = cursor.getString(cursor.getColumnIndex(INFO_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(INFO_UPDATED_AT));
            cursor.close();
            return new UserInfoObject(id, user_id, firstname, lastname, fathersname, mothersname, dob, gender,
                    weight, height, smoker, afm, amka, job, email, country, city, municipality,
                    address, address_no, address_tk, phone, mobile, other_phone, fax, notes,
                    is_favorite, synced, created, updated);
        }
        return null;
    }

    /**
     * This function is used to return ArrayList contains Questionnaires TempDatabase objects
     *
     * @param whereClause {@link String}
     * @param groupBy {@link String}
     * @param orderBy {@link String}
     * @param limit {@link String}
     *
     * @return ArrayList contains QuestionnaireObject objects
     */
    public ArrayList<QuestionnaireObject> getAllQuestionnaire(String whereClause, String groupBy, String orderBy, String limit){
        ArrayList<QuestionnaireObject> questionnaireObjects = new ArrayList<>();
        // Every numeric field in the projection is parsed in the loop below. A single row with a
        // NULL permission, show_point, type or subtype aborts the whole read.
        Cursor cursor = db.query(QUESTIONNAIRES_TABLE, new String[]{QUESTIONNAIRES_ID, QUESTIONNAIRES_CREATE_PERMISSION,
                        QUESTIONNAIRES_READ_PERMISSION, QUESTIONNAIRES_UPDATE_PERMISSION, QUESTIONNAIRES_DELETE_PERMISSION,
                        QUESTIONNAIRES_QUESTION, QUESTIONNAIRES_SHOW_POINT, QUESTIONNAIRES_TYPE, QUESTIONNAIRES_SUBTYPE,
                        QUESTIONNAIRES_CREATED_AT, QUESTIONNAIRES_UPDATED_AT},
                whereClause, null, groupBy, null, orderBy, limit);
        if (cursor == null) return null;
        // Iterates exactly getCount() rows. An empty result returns an empty list, and null comes
        // back only for a null cursor.
        cursor.moveToFirst();
        for (int i=0; i<cursor.getCount(); i++) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ID)));
            int cp = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_CREATE_PERMISSION)));
            int rp = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_READ_PERMISSION)));
            int up = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_UPDATE_PERMISSION)));
            int dp = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_DELETE_PERMISSION)));
            String question = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_QUESTION));
            int showPoint = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_SHOW_POINT)));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_TYPE)));
            int subtype = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_SUBTYPE)));
            String created = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_UPDATED_AT));
            questionnaireObjects.add(new QuestionnaireObject(id, cp, rp, up, dp, question,
                    showPoint, type, subtype, created, updated));
            cursor.moveToNext();
        }
        cursor.close();
        return(questionnaireObjects);
    }

    /**
     * This function is used to return Questionnair TempDatabase object
     *
     * @param whereClause {@link String}
     * @param groupBy {@link String}
     * @param orderBy {@link String}
     * @param limit {@link String}
     *
     * @return QuestionnaireObject created from TempDatabase data
     */
    public QuestionnaireObject getQuestionnaire(String whereClause, String groupBy, String orderBy, String limit){
        // Same projection as getAllQuestionnaire, but only the first row is turned into an object.
        // Pass an orderBy to control which one that is.
        Cursor cursor = db.query(QUESTIONNAIRES_TABLE, new String[]{QUESTIONNAIRES_ID, QUESTIONNAIRES_CREATE_PERMISSION,
                        QUESTIONNAIRES_READ_PERMISSION, QUESTIONNAIRES_UPDATE_PERMISSION, QUESTIONNAIRES_DELETE_PERMISSION,
                        QUESTIONNAIRES_QUESTION, QUESTIONNAIRES_SHOW_POINT, QUESTIONNAIRES_TYPE, QUESTIONNAIRES_SUBTYPE,
                        QUESTIONNAIRES_CREATED_AT, QUESTIONNAIRES_UPDATED_AT},
                whereClause, null, groupBy, null, orderBy, limit);
        if (cursor == null) return null;
        if (cursor.moveToFirst()){
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ID)));
            int cp = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_CREATE_PERMISSION)));
            int rp = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_READ_PERMISSION)));
            int up = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_UPDATE_PERMISSION)));
            int dp = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_DELETE_PERMISSION)));
            String question = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_QUESTION));
            int showPoint = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_SHOW_POINT)));
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_TYPE)));
            int subtype = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_SUBTYPE)));
            String created = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_UPDATED_AT));
            cursor.close();
            return new QuestionnaireObject(id, cp, rp, up, dp, question, showPoint, type, subtype, created, updated);
        }
        return null;
    }

    /**
     * This function is used to return QuestionnaireAnswers TempDatabase object
     *
     * @param whereClause {@link String}
     * @param groupBy {@link String}
     * @param orderBy {@link String}
     * @param limit {@link String}
     *
     * @return QuestionnaireAnswerObject created from TempDatabase data
     */
    public QuestionnaireAnswerObject getQuestionnaireAnswerEvent(String whereClause, String groupBy,
                                                                 String orderBy, String limit,
                                                                 String eventType){
        // eventType is not read from the table. It is copied into the object's last field
        // unchanged, as the weekly readers do with their index.
        Cursor cursor = db.query(QUESTIONNAIRES_ANSWERS_TABLE, new String[]{QUESTIONNAIRES_ANSWERS_ID,
                        QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID, QUESTIONNAIRES_ANSWERS_PATIENT_ID,
                        QUESTIONNAIRES_ANSWERS_EXAM_ID, QUESTIONNAIRES_ANSWERS_WEB_ID, QUESTIONNAIRES_ANSWERS_ANSWER,
                        QUESTIONNAIRES_ANSWERS_PDF_DATA, QUESTIONNAIRES_ANSWERS_CREATED_AT, QUESTIONNAIRES_ANSWERS_UPDATED_AT},
                whereClause, null, groupBy, null, orderBy, limit);
        if (cursor == null) return null;
        if (cursor.moveToFirst()){
            // id, questionnaire_id, patient_id and exam_id are all parsed as ints. patient_id and
            // exam_id are TEXT columns, so they must hold digits.
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ID)));
            int questionnaire_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID)));
            int patient_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PATIENT_ID)));
            int exam_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_EXAM_ID)));
            String web_id = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_WEB_ID));
            String answer = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ANSWER));
            String pdf_data = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PDF_DATA));
            String created = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_UPDATED_AT));
            cursor.close();
            return new QuestionnaireAnswerObject(id, questionnaire_id, patient_id, exam_id, web_id,
                    answer, pdf_data, created, updated, eventType);
        }
        return null;
    }

    /**
     * This function is used to return ArrayList contains QuestionnaireAnswer TempDatabase object
     *
     * @param whereClause {@link String}
     * @param groupBy {@link String}
     * @param orderBy {@link String}
     * @param limit {@link String}
     *
     * @return ArrayList contains QuestionnaireAnswerObject objects
     */
    public ArrayList<QuestionnaireAnswerObject> getQuestionnaireAnswers(String eventType, String whereClause,
                                                                        String groupBy, String orderBy, String limit){
        // eventType comes first here but last in getQuestionnaireAnswerEvent. Callers must watch
        // the argument order, since every parameter is a String and the compiler cannot catch a
        // swap.
        ArrayList<QuestionnaireAnswerObject> questionnaireAnswerObjects = new ArrayList<>();
        Cursor cursor = db.query(QUESTIONNAIRES_ANSWERS_TABLE, new String[]{QUESTIONNAIRES_ANSWERS_ID,
                        QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID, QUESTIONNAIRES_ANSWERS_PATIENT_ID,
                        QUESTIONNAIRES_ANSWERS_EXAM_ID, QUESTIONNAIRES_ANSWERS_WEB_ID, QUESTIONNAIRES_ANSWERS_ANSWER,
                        QUESTIONNAIRES_ANSWERS_PDF_DATA, QUESTIONNAIRES_ANSWERS_CREATED_AT, QUESTIONNAIRES_ANSWERS_UPDATED_AT},
                whereClause, null, groupBy, null, orderBy, limit);
        if (cursor == null) return null;
        cursor.moveToFirst();
        // The same eventType is stamped on every answer in the list. An empty result returns an
        // empty list.
        for (int i=0; i<cursor.getCount(); i++) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ID)));
            int questionnaire_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_QUESTIONNAIRE_ID)));
            int patient_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PATIENT_ID)));
            int exam_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_EXAM_ID)));
            String web_id = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_WEB_ID));
            String answer = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_ANSWER));
            String pdf_data = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_PDF_DATA));
            String created = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_CREATED_AT));
            String updated = cursor.getString(cursor.getColumnIndex(QUESTIONNAIRES_ANSWERS_UPDATED_AT));
            questionnaireAnswerObjects.add(new QuestionnaireAnswerObject(id, questionnaire_id,
                    patient_id, exam_id, web_id, answer, pdf_data, created, updated, eventType));
            cursor.moveToNext();
        }
        cursor.close();
        return(questionnaireAnswerObjects);
    }

    /**
     * This function is used to return ArrayList contains DataToSend TempDatabase objects
     *
     * @param whereClause {@link String}
     * @param groupBy {@link String}
     * @param orderBy {@link String}
     * @param limit {@link String}
     *
     * @return ArrayList contains DataToSendObject objects
     */
    public ArrayList<DataToSendObject> getDataToSend(String whereClause, String groupBy, String orderBy, String limit){
        ArrayList<DataToSendObject> sends = new ArrayList<>();
        // No ORDER BY is applied unless the caller passes one. Rows come back in SQLite's natural
        // order, which usually follows the rowid id but is not guaranteed.
        Cursor cursor = db.query(DATA_TO_SEND_TABLE, new String[]{DATA_TO_SEND_ID, DATA_TO_SEND_TYPE,
                        DATA_TO_SEND_ACTION, DATA_TO_SEND_DATA_ID, DATA_TO_SEND_DATA, DATA_TO_SEND_CREATED_AT},
                whereClause, null, groupBy, null, orderBy, limit);
        if (cursor == null) return null;
        cursor.moveToFirst();
        for (int i=0; i<cursor.getCount(); i++) {
            int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DATA_TO_SEND_ID)));
            String type = cursor.getString(cursor.getColumnIndex(DATA_TO_SEND_TYPE));
            String action = cursor.getString(cursor.getColumnIndex(DATA_TO_SEND_ACTION));
            // data_id is parsed from text, so queued rows must have it set. A NULL data_id throws
            // and ends the whole read.
            int data_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DATA_TO_SEND_DATA_ID)));
            String data = cursor.getString(cursor.getColumnIndex(DATA_TO_SEND_DATA));
            String created = cursor.getString(cursor.getColumnIndex(DATA_TO_SEND_CREATED_AT));
            sends.add(new DataToSendObject(id, type, action, data_id, data, created));
            cursor.moveToNext();
        }
        cursor.close();
        return(sends);
    }
}

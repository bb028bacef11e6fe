/*
 * Keeps app-wide settings and session data in one private SharedPreferences file named
 * Vida24Cache, with a getter and a setter for each stored value. The constructor opens the file
 * and creates a single Editor that every setter reuses. Each write puts one value and commits it
 * straight away, so a later read through any SessionManager on the same file sees it. Getters
 * return fixed defaults when a key is absent, and every permission flag defaults to false.
 * Reminder schedules are the only structured value: the whole list is stored as one Gson JSON
 * string under a single key, and it is parsed and rewritten in full on each change. deleteSession
 * wipes every key in the file.
 */
package eu.brilemex.vidame2.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.brilemex.vidame2.objects.ReminderScheduleObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Caches no values of its own beyond the preference handle and the editor. Every getter reads the
 * stored value at the time of the call, so separate instances over the same file return the same
 * results.
 */
public class SessionManager {
    /**
     * Read by isFirstApplicationRun, where an absent key counts as true. A fresh install, or a
     * file cleared by deleteSession, therefore reports a first run.
     */
    private static final String KEY_FIRST_RUN = "vidame2_first_run";
    /**
     * When true, this flag marks every tutorial as done and overrides the per-class keys built in
     * isTutorialNotCompleted and setTutorialCompleted.
     */
    private static final String KEY_TUTORIALS_ALL = "vidame2_tutorials_all";
    /**
     * Holds the JSON array of all reminder schedules. The reminder methods read it with "" as the
     * default and treat an empty string as no stored list.
     */
    private static final String KEY_REMINDER_SCHEDULERS = "reminder_schedulers";
    private static String TAG = SessionManager.class.getSimpleName();

    /**
     * Read side of the Vida24Cache file. Getters query it on every call and keep no copy, so they
     * always return the latest committed value.
     */
    SharedPreferences pref;

    /**
     * Created once in the constructor and shared by all setters. Each setter commits right after
     * its put, so no change stays pending from one call to the next.
     */
    SharedPreferences.Editor editor;

    /**
     * The Context passed to the constructor. It is used only to open the preference file.
     */
    Context _context;

    /**
     * MODE_PRIVATE makes the preference file accessible only to the app that creates it.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Name of the backing preference file. Every key below lives in this one file, so clearing it
     * in deleteSession affects all of them together.
     */
    private static final String PREF_NAME = "Vida24Cache";
    private static final String KEY_USERS_NUMBER = "maxPatientsNumber";
    private static final String KEY_SECURE_KEY = "secure_key";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_DOCTOR_FIRSTNAME = "doctor_firstname";
    private static final String KEY_DOCTOR_LASTNAME = "doctor_lastname";
    private static final String KEY_HASH = "hash";
    private static final String KEY_GLUCOSE_MIN = "glucoseMin";
    private static final String KEY_GLUCOSE_MAX = "glucoseMax";
    private static final String KEY_SYSTOLIC_MIN = "systolicMin";
    private static final String KEY_SYSTOLIC_MAX = "systolicMax";
    private static final String KEY_DIASTOLIC_MIN = "diastolicMin";
    private static final String KEY_DIASTOLIC_MAX = "diastolicMax";
    private static final String KEY_HR_MIN = "hrMin";
    private static final String KEY_HR_MAX = "hrMax";
    private static final String KEY_CHOLESTEROL_MIN = "cholesterolMin";
    private static final String KEY_CHOLESTEROL_MAX = "cholesterolMax";
    private static final String KEY_TRIGLYCERIDES_MIN = "triglyceridesMin";
    private static final String KEY_TRIGLYCERIDES_MAX = "triglyceridesMax";
    private static final String KEY_TEMPERATURE_MIN = "temperatureMin";
    private static final String KEY_TEMPERATURE_MAX = "temperatureMax";

    private static final String KEY_PATIENTS_PERMISSION = "patientsPermission";

    private static final String KEY_QUESTIONNAIRE_ADD_PERMISSION = "questionnaire_add_permission";
    private static final String KEY_QUESTIONNAIRE_READ_PERMISSION = "questionnaire_read_permission";
    private static final String KEY_QUESTIONNAIRE_UPDATE_PERMISSION = "questionnaire_update_permission";

    private static final String KEY_REPLY_ADD_PERMISSION = "reply_add_permission";
    private static final String KEY_REPLY_READ_PERMISSION = "reply_read_permission";
    private static final String KEY_REPLY_UPDATE_PERMISSION = "reply_update_permission";

    private static final String KEY_MEDICATION_ADD_PERMISSION = "medication_add_permission";
    private static final String KEY_MEDICATION_READ_PERMISSION = "medication_read_permission";
    private static final String KEY_MEDICATION_UPDATE_PERMISSION = "medication_update_permission";

    private static final String KEY_NUTRITION_ADD_PERMISSION = "nutrition_add_permission";
    private static final String KEY_NUTRITION_READ_PERMISSION = "nutrition_read_permission";
    private static final String KEY_NUTRITION_UPDATE_PERMISSION = "nutrition_update_permission";

    private static final String KEY_BOOKING_ADD_PERMISSION = "booking_add_permission";
    private static final String KEY_BOOKING_READ_PERMISSION = "booking_read_permission";
    private static final String KEY_BOOKING_UPDATE_PERMISSION = "booking_update_permission";

    private static final String KEY_LAB_EXAMS_ADD_PERMISSION = "lab_exams_add_permission";
    private static final String KEY_LAB_EXAMS_READ_PERMISSION = "lab_exams_read_permission";
    private static final String KEY_LAB_EXAMS_UPDATE_PERMISSION = "lab_exams_update_permission";

    private static final String KEY_ADD_PATIENT_PERMISSION = "addPatientPermission";
    private static final String KEY_DELETE_PATIENT_PERMISSION = "deletePatientPermission";
    private static final String KEY_EDIT_PATIENT_PERMISSION = "editPatientPermission";
    private static final String KEY_ADD_EXAMS_PERMISSION = "addExamsPermission";
    private static final String KEY_BP_EXAM_PERMISSION = "bpExamPermission";
    private static final String KEY_BP_ADD_EXAM_PERMISSION = "bpAddExamPermission";
    private static final String KEY_BP_UPDATE_EXAM_PERMISSION = "bpUpdateExamPermission";
    private static final String KEY_GLUCO_EXAM_PERMISSION = "glucoExamPermission";
    private static final String KEY_GLUCO_ADD_EXAM_PERMISSION = "glucoAddExamPermission";
    private static final String KEY_GLUCO_UPDATE_EXAM_PERMISSION = "glucoUpdateExamPermission";
    private static final String KEY_OXY_EXAM_PERMISSION = "oxyExamPermission";
    private static final String KEY_OXY_ADD_EXAM_PERMISSION = "oxyAddExamPermission";
    private static final String KEY_OXY_UPDATE_EXAM_PERMISSION = "oxyUpdateExamPermission";
    private static final String KEY_SPIRO_EXAM_PERMISSION = "spiroExamPermission";
    private static final String KEY_SPIRO_ADD_EXAM_PERMISSION = "spiroAddExamPermission";
    private static final String KEY_SPIRO_UPDATE_EXAM_PERMISSION = "spiroUpdateExamPermission";
    private static final String KEY_ECG_EXAM_PERMISSION = "ecgExamPermission";
    private static final String KEY_ECG_ADD_EXAM_PERMISSION = "ecgAddExamPermission";
    private static final String KEY_ECG_UPDATE_EXAM_PERMISSION = "ecgUpdateExamPermission";
    private static final String KEY_TEMP_EXAM_PERMISSION = "tempExamPermission";
    private static final String KEY_TEMP_ADD_EXAM_PERMISSION = "tempAddExamPermission";
    private static final String KEY_TEMP_UPDATE_EXAM_PERMISSION = "tempUpdateExamPermission";
    private static final String KEY_SCALE_EXAM_PERMISSION = "scaleExamPermission";
    private static final String KEY_SCALE_ADD_EXAM_PERMISSION = "scaleAddExamPermission";
    private static final String KEY_SCALE_UPDATE_EXAM_PERMISSION = "scaleUpdateExamPermission";
    private static final String KEY_TRIGL_EXAM_PERMISSION = "triglExamPermission";
    private static final String KEY_TRIGL_ADD_EXAM_PERMISSION = "triglAddExamPermission";
    private static final String KEY_TRIGL_UPDATE_EXAM_PERMISSION = "triglUpdateExamPermission";
    private static final String KEY_CHOLE_EXAM_PERMISSION = "choleExamPermission";
    private static final String KEY_CHOLE_ADD_EXAM_PERMISSION = "choleAddExamPermission";
    private static final String KEY_CHOLE_UPDATE_EXAM_PERMISSION = "choleUpdateExamPermission";
    private static final String KEY_TELECONFERENCE_PERMISSION = "teleconferencePermission";
    private static final String KEY_CALENDAR_PERMISSION = "calendarPermission";
    private static final String KEY_SELECTED_PATIENT_ID = "selectedPatientId";
    private static final String KEY_SELECTED_PATIENT_HASH = "selectedPatientHash";
    private static final String KEY_UNREAD_MESSAGES = "unreadMessages";
    private static final String KEY_FIREBASE_TOKEN_UPDATED = "firebase_token_updated";
    private static final String KEY_LESSON_NUMBER = "lesson_number";
    private static final String KEY_LESSON_STAGE = "lesson_stage";

    private static final String MEDICATION_ARRAY_NAME = "medication_array";
    private static final String NUTRITION_ARRAY_NAME = "nutrition_array";
    private static final String LABEXAM_ARRAY_NAME = "lab_exam_array";

    /**
     * Public, unlike the other keys, so code outside this class can refer to the same key name
     * that getEMAPreference and setEMAPreference use.
     */
    public static final String KEY_EMA_NOTIFICATIONS = "vidame2_ema_notifications";

    /**
     * The suppression is needed because the editor is obtained here without being committed.
     * Commits happen later, inside each setter.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        this._context = context;
        // Every SessionManager built with this name reads and writes the same file, so values set
        // through one instance are visible through another.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public boolean getEMAPreference() {
        // Defaults to true, so these notifications count as enabled until setEMAPreference stores
        // false.
        return pref.getBoolean(KEY_EMA_NOTIFICATIONS, true);
    }

    public void setEMAPreference(boolean enabled) {
        editor.putBoolean(KEY_EMA_NOTIFICATIONS, enabled);
        // commit writes to disk on the calling thread and returns a success flag that is ignored
        // here. The apply that follows then schedules an asynchronous write of the same values.
        editor.commit();
        editor.apply();
    }

    public boolean isFirstApplicationRun() {
        // Returns true when the flag was never written. It only reports false once
        // setFirstApplicationRun(false) has been committed, and it returns to true after
        // deleteSession.
        return pref.getBoolean(KEY_FIRST_RUN, true);
    }

    public void setFirstApplicationRun(boolean firstRun) {
        editor.putBoolean(KEY_FIRST_RUN, firstRun);
        // The write is committed synchronously, so a process killed right after this call still
        // keeps the new flag.
        editor.commit();
    }

    public int getCurrentLessonNumber() {
        // -1 signals that no lesson number has been stored yet. Any other value is whatever
        // setCurrentLessonNumber last received, unchecked.
        return pref.getInt(KEY_LESSON_NUMBER, -1);
    }

    public int getCurrentLessonStage() {
        // Uses the same -1 default as the lesson number. Number and stage are separate keys, and
        // each setter updates only its own, so moving to a new lesson takes both calls.
        return pref.getInt(KEY_LESSON_STAGE, -1);
    }

    public void setCurrentLessonNumber(int lessonNumber) {
        // Stored as given, with no range check, so a negative value passed in is indistinguishable
        // from the unset default of -1.
        editor.putInt(KEY_LESSON_NUMBER, lessonNumber);
        editor.commit();

    }

    public void setCurrentLessonStage(int lessonStage) {
        editor.putInt(KEY_LESSON_STAGE, lessonStage);
        editor.commit();
    }

    public void deleteSession() {
        // clear removes every key in Vida24Cache, not only credentials. Tutorial flags, the
        // first-run flag, reminders, thresholds, permissions and the selected patient all fall
        // back to their getter defaults afterwards.
        editor.clear().commit();
    }

    public boolean isTutorialNotCompleted(Class tutorialClass) {
        // Returns true only when neither the global flag nor the per-class flag is set. The
        // per-class key is the class's simple name plus "_tutorial", so a class named Foo uses
        // Foo_tutorial. Two classes with the same simple name in different packages share one
        // flag.
        return !pref.getBoolean(KEY_TUTORIALS_ALL, false) && !pref.getBoolean(tutorialClass.getSimpleName() + "_tutorial", false);
    }

    public void setAllTutorialsCompleted() {
        // Sets only the global flag and leaves per-class keys untouched. From then on
        // isTutorialNotCompleted returns false for every class until the file is cleared.
        editor.putBoolean(KEY_TUTORIALS_ALL, true);
        editor.commit();
    }

    public void setTutorialCompleted(Class tutorialClass) {
        // Builds the key exactly as isTutorialNotCompleted does. Both places must keep the same
        // "_tutorial" suffix, or a completed tutorial would read as not completed.
        editor.putBoolean(tutorialClass.getSimpleName() + "_tutorial", true);
        editor.commit();
    }

    /**
     * Inserts or replaces one reminder, keyed by area type and channel type. The stored list is
     * parsed, any entry with the same pair is removed, the new reminder is appended and the whole
     * list is written back. Example: stored [A(1,2), B(1,3)] plus new C(1,2) gives [B, C], so a
     * replaced reminder moves to the end of the list.
     */
    public void setReminderSchedule(@NotNull ReminderScheduleObject reminder) {
        String s = pref.getString(KEY_REMINDER_SCHEDULERS, "");
        Gson gson = new Gson();
        List<ReminderScheduleObject> reminders;
        if (!s.isEmpty()) {
            // The TypeToken supplies the generic element type, so Gson builds
            // ReminderScheduleObject instances rather than untyped maps.
            reminders = gson.fromJson(s, new TypeToken<ArrayList<ReminderScheduleObject>>() {}.getType());
            //Remove the reminder if it already exists
            for (Iterator<ReminderScheduleObject> iterator = reminders.iterator(); iterator.hasNext(); ) {
                ReminderScheduleObject entry = iterator.next();
                if (entry.getAreaType() == reminder.getAreaType()
                        && entry.getChannelType() == reminder.getChannelType()) {
                    iterator.remove();
                }
            }
            //Add new reminder/replace existing one
            reminders.add(reminder);
        } else {
            // With no stored string the list starts empty, so the first saved reminder becomes a
            // one-element JSON array.
            reminders = new ArrayList<>();
            reminders.add(reminder);
        }
        // Serializes the full list rather than just the new entry, because the key always has to
        // hold the complete set of reminders.
        s = gson.toJson(reminders);
        editor.putString(KEY_REMINDER_SCHEDULERS, s);
        editor.commit();
    }

    @Nullable
    public ReminderScheduleObject getReminderSchedule(int area_type, int channel_type) {
        String s = pref.getString(KEY_REMINDER_SCHEDULERS, "");
        Gson gson = new Gson();
        if (!s.isEmpty()) {
            List<ReminderScheduleObject> reminders = gson.fromJson(s, new TypeToken<ArrayList<ReminderScheduleObject>>() {
            }.getType());
            for (ReminderScheduleObject reminder : reminders) {
                if (reminder.getAreaType() == area_type && reminder.getChannelType() == channel_type) {
                    return reminder;
                }
            }
        }
        return null;
    }

    @Nullable
    public List<ReminderScheduleObject> getAllReminders() {
        String s = pref.getString(KEY_REMINDER_SCHEDULERS, "");
        Gson gson = new Gson();
        if (!s.isEmpty()) {
            List<ReminderScheduleObject> reminders = gson.fromJson(s, new TypeToken<ArrayList<ReminderScheduleObject>>() {
            }.getType());
            if (reminders == null) {
                return null;
            }

            if (reminders.isEmpty()) {
                return null;
            }

            return reminders;
        }

        return null;
    }


    public int getPatientsNumber() {
        // Reads the value that setMaxPatients writes under the maxPatientsNumber key. -1 means it
        // was never set.
        return pref.getInt(KEY_USERS_NUMBER, -1);
    }

    public void setMaxPatients(int patientsNumber) {
        // Stored under the same key that getPatientsNumber reads, so the two methods form one pair
        // despite their different names.
        editor.putInt(KEY_USERS_NUMBER, patientsNumber);
        editor.commit();
        Logger.getLogger().d("Patients number session modified!");
    }

    public void setSecureKey(String secureKey) {
        // The secure key, hash and token all default to "" when absent. Callers detect a missing
        // value by checking for an empty string, not null.
        editor.putString(KEY_SECURE_KEY, secureKey);
        editor.commit();
        Logger.getLogger().d("Secure key session modified!");
    }

    public String getSecureKey() {
        return pref.getString(KEY_SECURE_KEY, "");
    }

    public void setHash(String hash) {
        // Committed immediately, like every setter here. Only deleteSession or a later call to
        // this setter removes the stored value.
        editor.putString(KEY_HASH, hash);
        editor.commit();
        Logger.getLogger().d("Hash session modified!");
    }

    public String getHash() {
        return pref.getString(KEY_HASH, "");
    }

    public void setToken(String token) {
        // The token is overwritten in place; no earlier value is kept.
        editor.putString(KEY_TOKEN, token);
        editor.commit();
        Logger.getLogger().d("Token session modified!");
    }

    public String getToken() {
        return pref.getString(KEY_TOKEN, "");
    }

    public void setDoctorFirstname(String firstname) {
        // Doctor first and last names both default to "". A missing name therefore reads as empty
        // text, not null.
        editor.putString(KEY_DOCTOR_FIRSTNAME, firstname);
        editor.commit();
        Logger.getLogger().d("Firtsname session modified!");
    }

    public String getDoctorFirstname() {
        return pref.getString(KEY_DOCTOR_FIRSTNAME, "");
    }

    public void setDoctorLastname(String lastname) {
        editor.putString(KEY_DOCTOR_LASTNAME, lastname);
        editor.commit();
        Logger.getLogger().d("Lastname session modified!");
    }

    public String getDoctorLastname() {
        return pref.getString(KEY_DOCTOR_LASTNAME, "");
    }

    public void setGlucoseMin(int glucoseMin) {
        // Threshold values are written as given. Nothing here checks that a stored min stays below
        // its max or falls inside any range.
        editor.putInt(KEY_GLUCOSE_MIN, glucoseMin);
        editor.commit();
        Logger.getLogger().d("Glucose min session modified!");
    }

    public int getGlucoseMin() {
        // 70 is returned until setGlucoseMin stores a value. Together with the default of 140 in
        // getGlucoseMax, it gives the range used when neither bound was configured.
        return pref.getInt(KEY_GLUCOSE_MIN, 70);
    }

    public void setGlucoseMax(int glucoseMax) {
        editor.putInt(KEY_GLUCOSE_MAX, glucoseMax);
        editor.commit();
        Logger.getLogger().d("Glucose max session modified!");
    }

    public int getGlucoseMax() {
        // 140 is returned only while KEY_GLUCOSE_MAX is absent. Once setGlucoseMax runs, the
        // stored value wins, even if it is below the stored or default minimum.
        return pref.getInt(KEY_GLUCOSE_MAX, 140);
    }

    public void setSystolicMin(int systolicMin) {
        editor.putInt(KEY_SYSTOLIC_MIN, systolicMin);
        editor.commit();
        Logger.getLogger().d("Systolic min session modified!");
    }

    public int getSystolicMin() {
        // The systolic defaults are 90 here and 120 in getSystolicMax, and each applies
        // independently of whether the other key is set.
        return pref.getInt(KEY_SYSTOLIC_MIN, 90);
    }

    public void setSystolicMax(int systolicMax) {
        editor.putInt(KEY_SYSTOLIC_MAX, systolicMax);
        editor.commit();
        Logger.getLogger().d("Systolic max session modified!");
    }

    public int getSystolicMax() {
        return pref.getInt(KEY_SYSTOLIC_MAX, 120);
    }

    public void setDiastolicMin(int diastolicMin) {
        editor.putInt(KEY_DIASTOLIC_MIN, diastolicMin);
        editor.commit();
        Logger.getLogger().d("Diastolic min session modified!");
    }

    public int getDiastolicMin() {
        // The diastolic defaults are 60 here and 80 in getDiastolicMax. Setting only one bound
        // leaves the other at its default.
        return pref.getInt(KEY_DIASTOLIC_MIN, 60);
    }

    public void setDiastolicMax(int diastolicMax) {
        editor.putInt(KEY_DIASTOLIC_MAX, diastolicMax);
        editor.commit();
        Logger.getLogger().d("Diastolic max session modified!");
    }

    public int getDiastolicMax() {
        return pref.getInt(KEY_DIASTOLIC_MAX, 80);
    }

    public void setHrMin(int hrMin) {
        editor.putInt(KEY_HR_MIN, hrMin);
        editor.commit();
        Logger.getLogger().d("hr min session modified!");
    }

    public int getHrMin() {
        // The defaults are 50 here and 160 in getHrMax, used until the matching setter commits a
        // value.
        return pref.getInt(KEY_HR_MIN, 50);
    }

    public void setHrMax(int hrMax) {
        editor.putInt(KEY_HR_MAX, hrMax);
        editor.commit();
        Logger.getLogger().d("hr max session modified!");
    }

    public int getHrMax() {
        return pref.getInt(KEY_HR_MAX, 160);
    }

    public void setCholesterolMin(int cholesterolMin) {
        editor.putInt(KEY_CHOLESTEROL_MIN, cholesterolMin);
        editor.commit();
        Logger.getLogger().d("Cholesterol min session modified!");
    }

    public int getCholesterolMin() {
        // The cholesterol defaults are 50 and 200. The triglyceride pair below uses 50 and 150 in
        // the same way.
        return pref.getInt(KEY_CHOLESTEROL_MIN, 50);
    }

    public void setCholesterolMax(int cholesterolMax) {
        editor.putInt(KEY_CHOLESTEROL_MAX, cholesterolMax);
        editor.commit();
        Logger.getLogger().d("Cholesterol max session modified!");
    }

    public int getCholesterolMax() {
        return pref.getInt(KEY_CHOLESTEROL_MAX, 200);
    }

    public void setTriglyceridesMin(int triglyceridesMin) {
        editor.putInt(KEY_TRIGLYCERIDES_MIN, triglyceridesMin);
        editor.commit();
        Logger.getLogger().d("Triglycerides min session modified!");
    }

    public int getTriglyceridesMin() {
        return pref.getInt(KEY_TRIGLYCERIDES_MIN, 50);
    }

    public void setTriglyceridesMax(int triglyceridesMax) {
        editor.putInt(KEY_TRIGLYCERIDES_MAX, triglyceridesMax);
        editor.commit();
        Logger.getLogger().d("Triglycerides max session modified!");
    }

    public int getTriglyceridesMax() {
        return pref.getInt(KEY_TRIGLYCERIDES_MAX, 150);
    }

    public void setTemperatureMin(String temperatureMin) {
        // Temperature bounds are stored as strings, unlike the int thresholds above, so a value
        // such as "36.0" keeps its decimal. Any text passed in is stored unchecked, and callers
        // must parse it.
        editor.putString(KEY_TEMPERATURE_MIN, temperatureMin);
        editor.commit();
        Logger.getLogger().d("Temperature min session modified!");
    }

    public String getTemperatureMin() {
        // "36.0" is returned as text until setTemperatureMin stores a value. A caller that parses
        // it gets 36.0.
        return pref.getString(KEY_TEMPERATURE_MIN, "36.0");
    }

    public void setTemperatureMax(String temperatureMax) {
        editor.putString(KEY_TEMPERATURE_MAX, temperatureMax);
        editor.commit();
        Logger.getLogger().d("Temperature max session modified!");
    }

    public String getTemperatureMax() {
        // Defaults to "37.2", so the unconfigured temperature range is 36.0 to 37.2 once both
        // strings are parsed.
        return pref.getString(KEY_TEMPERATURE_MAX, "37.2");
    }

    public void setPatientsPermission(boolean enabled) {
        // Like every permission flag in this class, this one is a plain boolean that defaults to
        // false when absent. The related access stays off until a setter stores true.
        editor.putBoolean(KEY_PATIENTS_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Patients permission session modified!");
    }

    public boolean getPatientsPermission() {
        return pref.getBoolean(KEY_PATIENTS_PERMISSION, false);
    }

    public void setAddQuestionnairePermission(boolean enabled) {
        // The questionnaire add, read and update flags are three independent keys. Setting one
        // does not change the others.
        editor.putBoolean(KEY_QUESTIONNAIRE_ADD_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getAddQuestionnairePermission() {
        return pref.getBoolean(KEY_QUESTIONNAIRE_ADD_PERMISSION, false);
    }

    public void setReadQuestionnairePermission(boolean enabled) {
        editor.putBoolean(KEY_QUESTIONNAIRE_READ_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getReadQuestionnairePermission() {
        return pref.getBoolean(KEY_QUESTIONNAIRE_READ_PERMISSION, false);
    }

    /**
     * Unlike the patient permission setters, the questionnaire setters commit without the Logger
     * call.
     */
    public void setUpdateQuestionnairePermission(boolean enabled) {
        editor.putBoolean(KEY_QUESTIONNAIRE_UPDATE_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getUpdateQuestionnairePermission() {
        return pref.getBoolean(KEY_QUESTIONNAIRE_UPDATE_PERMISSION, false);
    }

    public void setAddUserPermission(boolean enabled) {
        // Stores under the addPatientPermission key. The User in the method name and the Patient
        // in the key name refer to this same single flag.
        editor.putBoolean(KEY_ADD_PATIENT_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Add patient permission session modified!");
    }

    public boolean getAddUserPermission() {
        return pref.getBoolean(KEY_ADD_PATIENT_PERMISSION, false);
    }

    public void setEditUserPermission(boolean enabled) {
        // Writes editPatientPermission, which getEditUserPermission reads back with a default of
        // false.
        editor.putBoolean(KEY_EDIT_PATIENT_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Edit patient permission session modified!");
    }

    public boolean getEditUserPermission() {
        return pref.getBoolean(KEY_EDIT_PATIENT_PERMISSION, false);
    }

    public void setDeleteUserPermission(boolean enabled) {
        // Writes deletePatientPermission. It is independent of the add and edit flags, so any
        // combination of the three can be stored.
        editor.putBoolean(KEY_DELETE_PATIENT_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Delete patient permission session modified!");
    }

    public boolean getDeleteUserPermission() {
        return pref.getBoolean(KEY_DELETE_PATIENT_PERMISSION, false);
    }

    public void setAddExamsPermission(boolean enabled) {
        // addExamsPermission is a separate key from the per-exam add flags such as
        // bpAddExamPermission. Nothing here derives one from the other.
        editor.putBoolean(KEY_ADD_EXAMS_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Add exams permission session modified!");
    }

    public boolean getAddExamsPermission() {
        return pref.getBoolean(KEY_ADD_EXAMS_PERMISSION, false);
    }

    public void setBpExamPermission(boolean enabled) {
        // Each exam type (bp, gluco, oxy, spiro, ecg, temp, scale, trigl, chole) has three flags:
        // a general one, an add one and an update one. Each is stored under its own key and
        // defaults to false.
        editor.putBoolean(KEY_BP_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("BP exam permission session modified!");
    }

    public boolean getBpExamPermission() {
        return pref.getBoolean(KEY_BP_EXAM_PERMISSION, false);
    }

    public void setBpAddExamPermission(boolean enabled) {
        // All three bp setters log the same message, so the log line alone does not show which
        // flag changed.
        editor.putBoolean(KEY_BP_ADD_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("BP exam permission session modified!");
    }

    public boolean getBpAddExamPermission() {
        return pref.getBoolean(KEY_BP_ADD_EXAM_PERMISSION, false);
    }

    public void setBpUpdateExamPermission(boolean enabled) {
        editor.putBoolean(KEY_BP_UPDATE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("BP exam permission session modified!");
    }

    public boolean getBpUpdateExamPermission() {
        return pref.getBoolean(KEY_BP_UPDATE_EXAM_PERMISSION, false);
    }

    public void setGlucoExamPermission(boolean enabled) {
        // The gluco flags follow the same three-key pattern. The general flag does not gate the
        // add or update flags in this class.
        editor.putBoolean(KEY_GLUCO_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Gluco exam permission session modified!");
    }

    public boolean getGlucoExamPermission() {
        return pref.getBoolean(KEY_GLUCO_EXAM_PERMISSION, false);
    }

    public void setGlucoAddExamPermission(boolean enabled) {
        editor.putBoolean(KEY_GLUCO_ADD_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Gluco exam permission session modified!");
    }

    public boolean getGlucoAddExamPermission() {
        return pref.getBoolean(KEY_GLUCO_ADD_EXAM_PERMISSION, false);
    }

    public void setGlucoUpdateExamPermission(boolean enabled) {
        editor.putBoolean(KEY_GLUCO_UPDATE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Gluco exam permission session modified!");
    }

    public boolean getGlucoUpdateExamPermission() {
        return pref.getBoolean(KEY_GLUCO_UPDATE_EXAM_PERMISSION, false);
    }

    public void setOxyExamPermission(boolean enabled) {
        // The oxy general, add and update flags are written and read separately. Clearing one
        // leaves the other two as stored.
        editor.putBoolean(KEY_OXY_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Oxy exam permission session modified!");
    }

    public boolean getOxyExamPermission() {
        return pref.getBoolean(KEY_OXY_EXAM_PERMISSION, false);
    }

    public void setOxyAddExamPermission(boolean enabled) {
        editor.putBoolean(KEY_OXY_ADD_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Oxy exam permission session modified!");
    }

    public boolean getOxyAddExamPermission() {
        return pref.getBoolean(KEY_OXY_ADD_EXAM_PERMISSION, false);
    }

    public void setOxyUpdateExamPermission(boolean enabled) {
        editor.putBoolean(KEY_OXY_UPDATE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Oxy exam permission session modified!");
    }

    public boolean getOxyUpdateExamPermission() {
        return pref.getBoolean(KEY_OXY_UPDATE_EXAM_PERMISSION, false);
    }

    public void setSpiroExamPermission(boolean enabled) {
        // The spiro flags follow the same pattern, each committed at once and defaulting to false.
        editor.putBoolean(KEY_SPIRO_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Spiro exam permission session modified!");
    }

    public boolean getSpiroExamPermission() {
        return pref.getBoolean(KEY_SPIRO_EXAM_PERMISSION, false);
    }

    public void setSpiroAddExamPermission(boolean enabled) {
        editor.putBoolean(KEY_SPIRO_ADD_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Spiro exam permission session modified!");
    }

    public boolean getSpiroAddExamPermission() {
        return pref.getBoolean(KEY_SPIRO_ADD_EXAM_PERMISSION, false);
    }

    public void setSpiroUpdateExamPermission(boolean enabled) {
        editor.putBoolean(KEY_SPIRO_UPDATE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Spiro exam permission session modified!");
    }

    public boolean getSpiroUpdateExamPermission() {
        return pref.getBoolean(KEY_SPIRO_UPDATE_EXAM_PERMISSION, false);
    }

    public void setEcgExamPermission(boolean enabled) {
        // The ecg general, add and update flags are separate keys. The three setters share one log
        // message.
        editor.putBoolean(KEY_ECG_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("ECG exam permission session modified!");
    }

    public boolean getEcgExamPermission() {
        return pref.getBoolean(KEY_ECG_EXAM_PERMISSION, false);
    }

    public void setEcgAddExamPermission(boolean enabled) {
        editor.putBoolean(KEY_ECG_ADD_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("ECG exam permission session modified!");
    }

    public boolean getEcgAddExamPermission() {
        return pref.getBoolean(KEY_ECG_ADD_EXAM_PERMISSION, false);
    }

    public void setEcgUpdateExamPermission(boolean enabled) {
        editor.putBoolean(KEY_ECG_UPDATE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("ECG exam permission session modified!");
    }

    public boolean getEcgUpdateExamPermission() {
        return pref.getBoolean(KEY_ECG_UPDATE_EXAM_PERMISSION, false);
    }

    public void setTempExamPermission(boolean enabled) {
        // The temp exam flags are boolean permissions and are unrelated to the temperature
        // threshold strings above.
        editor.putBoolean(KEY_TEMP_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Temp exam permission session modified!");
    }

    public boolean getTempExamPermission() {
        return pref.getBoolean(KEY_TEMP_EXAM_PERMISSION, false);
    }

    public void setTempAddExamPermission(boolean enabled) {
        editor.putBoolean(KEY_TEMP_ADD_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Temp exam permission session modified!");
    }

    public boolean getTempAddExamPermission() {
        return pref.getBoolean(KEY_TEMP_ADD_EXAM_PERMISSION, false);
    }

    public void setTempUpdateExamPermission(boolean enabled) {
        editor.putBoolean(KEY_TEMP_UPDATE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Temp exam permission session modified!");
    }

    public boolean getTempUpdateExamPermission() {
        return pref.getBoolean(KEY_TEMP_UPDATE_EXAM_PERMISSION, false);
    }

    public void setScaleExamPermission(boolean enabled) {
        // The scale general, add and update flags are each stored and defaulted independently.
        editor.putBoolean(KEY_SCALE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Scale exam permission session modified!");
    }

    public boolean getScaleExamPermission() {
        return pref.getBoolean(KEY_SCALE_EXAM_PERMISSION, false);
    }

    public void setScaleAddExamPermission(boolean enabled) {
        editor.putBoolean(KEY_SCALE_ADD_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Scale exam permission session modified!");
    }

    public boolean getScaleAddExamPermission() {
        return pref.getBoolean(KEY_SCALE_ADD_EXAM_PERMISSION, false);
    }

    public void setScaleUpdateExamPermission(boolean enabled) {
        editor.putBoolean(KEY_SCALE_UPDATE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Scale exam permission session modified!");
    }

    public boolean getScaleUpdateExamPermission() {
        return pref.getBoolean(KEY_SCALE_UPDATE_EXAM_PERMISSION, false);
    }

    public void setTriglExamPermission(boolean enabled) {
        // The trigl flags are permissions only and are separate from the triglyceride thresholds
        // stored earlier.
        editor.putBoolean(KEY_TRIGL_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Trigl exam permission session modified!");
    }

    public boolean getTriglExamPermission() {
        return pref.getBoolean(KEY_TRIGL_EXAM_PERMISSION, false);
    }

    public void setTriglAddExamPermission(boolean enabled) {
        editor.putBoolean(KEY_TRIGL_ADD_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Trigl exam permission session modified!");
    }

    public boolean getTriglAddExamPermission() {
        return pref.getBoolean(KEY_TRIGL_ADD_EXAM_PERMISSION, false);
    }

    public void setTriglUpdateExamPermission(boolean enabled) {
        editor.putBoolean(KEY_TRIGL_UPDATE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Trigl exam permission session modified!");
    }

    public boolean getTriglUpdateExamPermission() {
        return pref.getBoolean(KEY_TRIGL_UPDATE_EXAM_PERMISSION, false);
    }

    public void setCholeExamPermission(boolean enabled) {
        // The chole flags are permissions and do not touch the cholesterol threshold keys.
        editor.putBoolean(KEY_CHOLE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Chole exam permission session modified!");
    }

    public boolean getCholeExamPermission() {
        return pref.getBoolean(KEY_CHOLE_EXAM_PERMISSION, false);
    }

    public void setCholeAddExamPermission(boolean enabled) {
        editor.putBoolean(KEY_CHOLE_ADD_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Chole exam permission session modified!");
    }

    public boolean getCholeAddExamPermission() {
        return pref.getBoolean(KEY_CHOLE_ADD_EXAM_PERMISSION, false);
    }

    public void setCholeUpdateExamPermission(boolean enabled) {
        editor.putBoolean(KEY_CHOLE_UPDATE_EXAM_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Chole exam permission session modified!");
    }

    public boolean getCholeUpdateExamPermission() {
        return pref.getBoolean(KEY_CHOLE_UPDATE_EXAM_PERMISSION, false);
    }

    public void setTeleconferencePermission(boolean enabled) {
        // A single flag with no add or update variants. It defaults to false until this setter
        // stores true.
        editor.putBoolean(KEY_TELECONFERENCE_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Teleconference permission session modified!");
    }

    public boolean getTeleconferencePermission() {
        return pref.getBoolean(KEY_TELECONFERENCE_PERMISSION, false);
    }

    public void setCalendarPermission(boolean enabled) {
        // A single calendar flag, stored and defaulted like the teleconference flag.
        editor.putBoolean(KEY_CALENDAR_PERMISSION, enabled);
        editor.commit();
        Logger.getLogger().d("Calendar permission session modified!");
    }

    public boolean getCalendarPermission() {
        return pref.getBoolean(KEY_CALENDAR_PERMISSION, false);
    }

    public void setSelectedPatientId(int selectedPatientId) {
        // Any int is accepted. Storing -1 reads back the same as never having selected a patient.
        editor.putInt(KEY_SELECTED_PATIENT_ID, selectedPatientId);
        editor.commit();
        Logger.getLogger().d("Selected patient id session modified!");
    }

    public int getSelectedPatientId() {
        // -1 means no patient has been selected since the file was created or cleared.
        return pref.getInt(KEY_SELECTED_PATIENT_ID, -1);
    }

    public void setSelectedPatientHash(String selectedPatientHash) {
        // Stored independently of the selected patient id, so the two values stay consistent only
        // if callers set both together.
        editor.putString(KEY_SELECTED_PATIENT_HASH, selectedPatientHash);
        editor.commit();
        Logger.getLogger().d("Selected patient hash id session modified!");
    }

    public String getSelectedPatientHash() {
        // Unlike the other string getters, this one defaults to null, so callers must check for
        // null before using the result.
        return pref.getString(KEY_SELECTED_PATIENT_HASH, null);
    }

    public void setUnreadMessages(int unreadMessages) {
        // Overwrites the stored count rather than adding to it, so callers pass the full current
        // number.
        editor.putInt(KEY_UNREAD_MESSAGES, unreadMessages);
        editor.commit();
        Logger.getLogger().d("Unread messages session modified!");
    }

    public int getUnreadMessages() {
        // Defaults to 0, so a missing value reads as no unread messages.
        return pref.getInt(KEY_UNREAD_MESSAGES, 0);
    }

    public void setAddNutritionPermission(boolean enabled) {
        // The nutrition add, read and update flags are independent keys, committed without the
        // Logger call.
        editor.putBoolean(KEY_NUTRITION_ADD_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getAddNutritionPermission() {
        return pref.getBoolean(KEY_NUTRITION_ADD_PERMISSION, false);
    }

    public void setReadNutritionPermission(boolean enabled) {
        editor.putBoolean(KEY_NUTRITION_READ_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getReadNutritionPermission() {
        return pref.getBoolean(KEY_NUTRITION_READ_PERMISSION, false);
    }

    public void setUpdateNutritionPermission(boolean enabled) {
        editor.putBoolean(KEY_NUTRITION_UPDATE_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getUpdateNutritionPermission() {
        return pref.getBoolean(KEY_NUTRITION_UPDATE_PERMISSION, false);
    }

    public void setAddReplyPermission(boolean enabled) {
        // The reply add, read and update flags follow the same three-key pattern, each defaulting
        // to false.
        editor.putBoolean(KEY_REPLY_ADD_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getAddReplyPermission() {
        return pref.getBoolean(KEY_REPLY_ADD_PERMISSION, false);
    }

    public void setReadReplyPermission(boolean enabled) {
        editor.putBoolean(KEY_REPLY_READ_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getReadReplyPermission() {
        return pref.getBoolean(KEY_REPLY_READ_PERMISSION, false);
    }

    public void setUpdateReplyPermission(boolean enabled) {
        editor.putBoolean(KEY_REPLY_UPDATE_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getUpdateReplyPermission() {
        return pref.getBoolean(KEY_REPLY_UPDATE_PERMISSION, false);
    }


    public void setAddMedicationPermission(boolean enabled) {
        // The medication permission flags are three separate keys. Reading any one of them does
        // not consult the others.
        editor.putBoolean(KEY_MEDICATION_ADD_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getAddMedicationPermission() {
        return pref.getBoolean(KEY_MEDICATION_ADD_PERMISSION, false);
    }

    public void setReadMedicationPermission(boolean enabled) {
        editor.putBoolean(KEY_MEDICATION_READ_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getReadMedicationPermission() {
        return pref.getBoolean(KEY_MEDICATION_READ_PERMISSION, false);
    }

    public void setUpdateMedicationPermission(boolean enabled) {
        editor.putBoolean(KEY_MEDICATION_UPDATE_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getUpdateMedicationPermission() {
        return pref.getBoolean(KEY_MEDICATION_UPDATE_PERMISSION, false);
    }

    public void setAddBookingPermission(boolean enabled) {
        // The booking add, read and update flags are set and read independently, with false as the
        // default.
        editor.putBoolean(KEY_BOOKING_ADD_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getAddBookingPermission() {
        return pref.getBoolean(KEY_BOOKING_ADD_PERMISSION, false);
    }

    public void setReadBookingPermission(boolean enabled) {
        editor.putBoolean(KEY_BOOKING_READ_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getReadBookingPermission() {
        return pref.getBoolean(KEY_BOOKING_READ_PERMISSION, false);
    }

    public void setUpdateBookingPermission(boolean enabled) {
        editor.putBoolean(KEY_BOOKING_UPDATE_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getUpdateBookingPermission() {
        return pref.getBoolean(KEY_BOOKING_UPDATE_PERMISSION, false);
    }

    public void setAddLabExamsPermission(boolean enabled) {
        // The lab exams add, read and update flags are separate from the per-device exam flags
        // above, such as bpAddExamPermission.
        editor.putBoolean(KEY_LAB_EXAMS_ADD_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getAddLabExamsPermission() {
        return pref.getBoolean(KEY_LAB_EXAMS_ADD_PERMISSION, false);
    }

    public void setReadLabExamsPermission(boolean enabled) {
        editor.putBoolean(KEY_LAB_EXAMS_READ_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getReadLabExamsPermission() {
        return pref.getBoolean(KEY_LAB_EXAMS_READ_PERMISSION, false);
    }

    public void setUpdateLabExamsPermission(boolean enabled) {
        editor.putBoolean(KEY_LAB_EXAMS_UPDATE_PERMISSION, enabled);
        editor.commit();
    }

    public boolean getUpdateLabExamsPermission() {
        // Returns false until setUpdateLabExamsPermission(true) is committed, and false again
        // after deleteSession.
        return pref.getBoolean(KEY_LAB_EXAMS_UPDATE_PERMISSION, false);
    }
}

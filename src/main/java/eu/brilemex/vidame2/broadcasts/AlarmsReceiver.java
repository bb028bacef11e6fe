/*
 * Schedules weekly reminder alarms and turns each fired alarm into a notification.
 * CreateWeeklyReminder picks the area for a reminder type, cancels that area's earlier alarms
 * through CancelOldJobs, then calls ScheduleReminder once per remaining day. Each call packs the
 * notification texts into the alarm intent's extras and returns the request code, which becomes a
 * job id in the returned ReminderScheduleObject. When the alarm fires, onReceive copies those
 * extras into instance fields, and createNotification and showNotification read them to open the
 * right screen and post on the matching channel. cancelJob, CancelOldJobs and CancelAll undo
 * alarms through the stored job ids.
 */
package eu.brilemex.vidame2.broadcasts;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.ActionPlanActivity;
import eu.brilemex.vidame2.activities.EcologicalQuestionnaireActivity;
import eu.brilemex.vidame2.activities.GoalProgressActivity;
import eu.brilemex.vidame2.activities.HabitProgressActivity;
import eu.brilemex.vidame2.activities.MindBellActivity;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.HabitObject;
import eu.brilemex.vidame2.objects.ReminderObject;
import eu.brilemex.vidame2.objects.ReminderScheduleObject;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Period;

public class AlarmsReceiver extends BroadcastReceiver {
	/**
	 * Each channel string plays three roles: it is the Android notification channel id, the
	 * routing key that onReceive reads back, and the selector in ScheduleReminder.
	 */
	public static final String NOTIFICATION_CHANNEL_GOAL = "eu.brilemex.vidame2.notification_channel_goal";
	public static final String NOTIFICATION_CHANNEL_HABIT = "eu.brilemex.vidame2.notification_channel_habit";
	public static final String NOTIFICATION_CHANNEL_MINDBELL = "eu.brilemex.vidame2.notification_channel_mindbell";
	public static final String NOTIFICATION_CHANNEL_ECOLOGICAL = "eu.brilemex.vidame2.notification_channel_ecological";

	private static final String ARG_JOB_ID = "eu.brilemex.vidame2.notification_job_id";

	private static final String ARG_NOTIFICATION_ID = "eu.brilemex.vidame2.notification_notif_id";
	private static final String ARG_AREA_ID = "eu.brilemex.vidame2.notification_area_id";

	private static final String ARG_NOTIFICATION_TITLE = "eu.brilemex.vidame2.notification_title_extra";
	private static final String ARG_NOTIFICATION_CONTENT = "eu.brilemex.vidame2.notification_content_extra";
	private static final String ARG_NOTIFICATION_BIG_CONTENT = "eu.brilemex.vidame2.notification_big_content_extra";
	private static final String ARG_NOTIFICATION_RINGTONE_URI = "eu.brilemex.vidame2.notif_ringtone_uri";
	private static final String ARG_NOTIFICATION_SEQUENCE_NAME = "eu.brilemex.vidame2.notification_seq_name";
	private static final String ARG_NOTIFICATION_SEQUENCE_DESCRIPTION = "eu.brilemex.vidame2.notification_seq_desc";

	/**
	 * Reminder type codes as returned by ReminderObject.getType(). ECOLOGICAL_REMINDER_ID is also
	 * written into the SQL filter in CancelAll.
	 */
	private static final int GOAL_REMINDER_ID = 0;
	private static final int HABIT_REMINDER_ID = 1;
	private static final int MINDBELL_REMINDER_ID = 2;
	private static final int ECOLOGICAL_REMINDER_ID = 3;

	/**
	 * Day keys are compared exactly, case included, with the entries of getRemainingDays().
	 * dayToInt maps NEXT_WEEK_TODAY to 8, which calculateMillis reads as seven days ahead.
	 */
	public static final String MONDAY = "monday";
	public static final String TUESDAY = "tuesday";
	public static final String WEDNESDAY = "wednesday";
	public static final String THURSDAY = "thursday";
	public static final String FRIDAY = "friday";
	public static final String SATURDAY = "saturday";
	public static final String SUNDAY = "sunday";
	public static final String NEXT_WEEK_TODAY = "At the end of the week";

	/**
	 * Shared by all ScheduleReminder calls in the process. incrementAndGet keeps the suffix
	 * distinct even across threads, and the count starts again from 0 whenever the class is
	 * loaded.
	 */
	private static final AtomicInteger requestCodeCounter = new AtomicInteger(0);

	/**
	 * Source-only annotations: they let lint check arguments and return values but add nothing at
	 * run time.
	 */
	@IntDef({DateTimeConstants.MONDAY, DateTimeConstants.TUESDAY, DateTimeConstants.WEDNESDAY,
			DateTimeConstants.THURSDAY, DateTimeConstants.FRIDAY, DateTimeConstants.SATURDAY,
			DateTimeConstants.SUNDAY})
	@Retention(RetentionPolicy.SOURCE)
	@interface DayType{}

    @StringDef({NOTIFICATION_CHANNEL_GOAL, NOTIFICATION_CHANNEL_HABIT, NOTIFICATION_CHANNEL_MINDBELL, NOTIFICATION_CHANNEL_ECOLOGICAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface ChannelType{}


	/**
	 * onReceive fills these from the fired intent's extras, and createNotification and
	 * showNotification read them, so those two must run only after onReceive has set them.
	 */
	private int mAreaType;
	private String mChannel;

	private String notificationTitle;
	private String notificationContent;
	private Uri alarmSound;
	private String sequenceName;
	private String sequenceDescription;

	/**
	 * Returns null when days is null, when the type is none of the four codes, or when the goal or
	 * habit row is not found. Otherwise it returns a schedule keyed by area and reminder type,
	 * whose job ids are the request codes of the new alarms. The hour is split on ":", so "08:30"
	 * parses to 8 and 30; a value without a colon throws at index 1. Nothing here stores the
	 * schedule in SessionManager, where CancelOldJobs looks up old job ids.
	 */
	@Nullable
	public static ReminderScheduleObject CreateWeeklyReminder(Context context,
	                                                          @NotNull ReminderObject reminderObject,
	                                                          int id) {
		int type = reminderObject.getType();
		TempDatabase db = new TempDatabase(context);
		List<String> days = reminderObject.getRemainingDays();
		String[] hourAndMinute = reminderObject.getHour().split(":");

		ReminderScheduleObject reminderSchedule = null;
		if (days != null) {
			switch (type) {
				case GOAL_REMINDER_ID:
					// The database is open only around the lookup and is closed before any alarm
					// work.
					db.open();
					GoalObject goal = db.getWeeklyGoalByID(String.valueOf(id));
					db.close();

					if(goal != null) {
						// Old alarms are cancelled before new ones are set, keyed by the goal's
						// type as the area; the new schedule uses the same key.
						CancelOldJobs(context, GOAL_REMINDER_ID, goal.getType());
						reminderSchedule = new ReminderScheduleObject(goal.getType(), GOAL_REMINDER_ID);

						// One alarm per remaining day; an empty list yields a schedule with no job
						// ids.
						for (String day : days) {
							int id_req = ScheduleReminder(NOTIFICATION_CHANNEL_GOAL, context,
									goal.getType(),
									day, Integer.parseInt(hourAndMinute[0]), Integer.parseInt(hourAndMinute[1]));
							reminderSchedule.addJobId(id_req);
						}
					}
					break;

				case HABIT_REMINDER_ID:
					db.open();
					// Same flow as the goal case, keyed by the habit's area type.
					HabitObject habit = HabitObject.createFromDB(db.getWeeklyHabitById(String.valueOf(id)));
					db.close();

					if(habit != null) {
						CancelOldJobs(context, HABIT_REMINDER_ID, habit.getAreaType());
						reminderSchedule = new ReminderScheduleObject(habit.getAreaType(), HABIT_REMINDER_ID);

						for (String day : days) {
							int id_req = ScheduleReminder(NOTIFICATION_CHANNEL_HABIT, context,
									habit.getAreaType(),
									day, Integer.parseInt(hourAndMinute[0]), Integer.parseInt(hourAndMinute[1]));
							reminderSchedule.addJobId(id_req);
						}
					}
					break;

				case MINDBELL_REMINDER_ID:
					// Mind-bell reminders need no database row; the area is the fixed
					// MindBellActivity.AREA_TYPE.
					CancelOldJobs(context, MINDBELL_REMINDER_ID, MindBellActivity.AREA_TYPE);
					reminderSchedule = new ReminderScheduleObject(MindBellActivity.AREA_TYPE, MINDBELL_REMINDER_ID);

					for (String day : days) {
						int id_req = ScheduleReminder(NOTIFICATION_CHANNEL_MINDBELL, context,
								MindBellActivity.AREA_TYPE,
								day, Integer.parseInt(hourAndMinute[0]), Integer.parseInt(hourAndMinute[1]));
						reminderSchedule.addJobId(id_req);
					}
					break;

				case ECOLOGICAL_REMINDER_ID:
					// The same key rule applies here with EcologicalQuestionnaireActivity.AREA_TYPE.
					CancelOldJobs(context, ECOLOGICAL_REMINDER_ID, EcologicalQuestionnaireActivity.AREA_TYPE);
					reminderSchedule = new ReminderScheduleObject(EcologicalQuestionnaireActivity.AREA_TYPE, ECOLOGICAL_REMINDER_ID);

					for (String day : days) {
						int id_req = ScheduleReminder(NOTIFICATION_CHANNEL_ECOLOGICAL, context,
								EcologicalQuestionnaireActivity.AREA_TYPE,
								day, Integer.parseInt(hourAndMinute[0]), Integer.parseInt(hourAndMinute[1]));
						reminderSchedule.addJobId(id_req);
					}
					break;
			}
		}
		return reminderSchedule;
	}

	/**
	 * Sets one exact alarm for the next occurrence of day at hour:minutes and returns its request
	 * code. It returns -1 when the channel is unknown or no AlarmManager is available. The code is
	 * built as text: a channel digit (1 goal, 2 habit, 3 mind bell, 4 ecological), then areaType,
	 * then the counter. On the goal channel, areaType 5 with the counter reaching 12 gives
	 * "1"+"5"+"12" = 1512. The same number is the bundle's job id and the PendingIntent request
	 * code that cancelJob must match.
	 */
	public static int ScheduleReminder(@NotNull @ChannelType String channel, @NotNull Context context, int areaType, String day, int hour,
	                                   int minutes) {
		int notificationId;

		Intent alarmIntent = new Intent(context, AlarmsReceiver.class);

		switch (channel) {
			case NOTIFICATION_CHANNEL_GOAL:
				// 1 + String.valueOf(...) is string concatenation, not addition, because the right
				// operand is a String.
				notificationId = Integer.parseInt(1 + String.valueOf(areaType) +
						requestCodeCounter.incrementAndGet());

				Bundle bundleGoal = createNotificationBundle(notificationId, areaType,
						NOTIFICATION_CHANNEL_GOAL,
						context.getString(R.string.notification_goal_title),
						context.getString(R.string.notification_goal_small_text),
						context.getString(R.string.notification_goal_big_text),
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
						context.getString(R.string.notification_goal_sequence_name),
						context.getString(R.string.notification_goal_sequence_description));

				alarmIntent.putExtras(bundleGoal);

				break;

			case NOTIFICATION_CHANNEL_HABIT:
				notificationId = Integer.parseInt(2 + String.valueOf(areaType) +
						requestCodeCounter.incrementAndGet());

				Bundle bundleHabit = createNotificationBundle(notificationId, areaType,
						NOTIFICATION_CHANNEL_HABIT,
						context.getString(R.string.notification_habit_title),
						context.getString(R.string.notification_habit_small_text),
						context.getString(R.string.notification_habit_big_text),
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
						context.getString(R.string.notification_habit_sequence_name),
						context.getString(R.string.notification_habit_sequence_description));

				alarmIntent.putExtras(bundleHabit);
				break;

			case NOTIFICATION_CHANNEL_MINDBELL:
				notificationId = Integer.parseInt(3 + String.valueOf(areaType) +
						requestCodeCounter.incrementAndGet());

				// The mind bell uses the packaged raw sound and the same body text for both the
				// short and the long content.
				Bundle bundleMindbell = createNotificationBundle(notificationId, areaType,
						NOTIFICATION_CHANNEL_MINDBELL,
						context.getString(R.string.notification_mindbell_title),
						context.getString(R.string.notification_mindbell_body),
						context.getString(R.string.notification_mindbell_body),
						Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.mindbell),
						context.getString(R.string.notification_mindbell_sequence_name),
						context.getString(R.string.notification_mindbell_sequence_description));

				alarmIntent.putExtras(bundleMindbell);
				break;

			case NOTIFICATION_CHANNEL_ECOLOGICAL:
				notificationId = Integer.parseInt(4 + String.valueOf
						(areaType) + requestCodeCounter.incrementAndGet());

				Bundle bundleEcological = createNotificationBundle(notificationId, areaType,
						NOTIFICATION_CHANNEL_ECOLOGICAL,
						context.getString(R.string.notification_ema_title),
						context.getString(R.string.notification_ema_content),
						context.getString(R.string.notification_ema_big_content),
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
						context.getString(R.string.notification_ema_sequence_name),
						context.getString(R.string.notification_ema_sequence_description));

				alarmIntent.putExtras(bundleEcological);
				break;

			default:
				return -1;
        }

		int dayOfWeek = dayToInt(day);
		// millis is the delay from now, so adding it to the current clock gives the absolute alarm
		// time in epoch milliseconds.
		long millis = calculateMillis(dayOfWeek, hour, minutes);

		Calendar alarmCal = Calendar.getInstance();
		alarmCal.setTimeInMillis(System.currentTimeMillis() + millis);

		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if(manager != null) {
			// From API 23 the alarm may fire while the device is idle; otherwise setAlarmClock
			// takes the same PendingIntent as both the show intent and the operation. Either way
			// the alarm fires once, since no repeat is set here. FLAG_UPDATE_CURRENT replaces the
			// extras of an existing PendingIntent with the same request code.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        alarmCal.getTimeInMillis(),
                        PendingIntent.getBroadcast(context,
                                notificationId, alarmIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                manager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmCal.getTimeInMillis(),
                            PendingIntent.getBroadcast(context,
                                    notificationId, alarmIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT)),
                            PendingIntent.getBroadcast(context,
                                    notificationId, alarmIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT));
			}
		} else {
			return -1;
		}

		return notificationId;
	}

	/**
	 * Looks up the stored schedule for the pair (objectId, reminderType) and cancels each of its
	 * job ids; when none is stored, nothing happens. Job ids are kept as strings and must parse as
	 * ints. The stored schedule itself is left in SessionManager.
	 */
	public static void CancelOldJobs(Context context, int reminderType, int objectId) {
		SessionManager sm = new SessionManager(context);
		ReminderScheduleObject reminderSchedule = sm.getReminderSchedule(objectId, reminderType);

		if(reminderSchedule != null) {
			for (String jobId : reminderSchedule.getJobIds()) {
				cancelJob(context, Integer.parseInt(jobId));
			}
		}
	}

	/**
	 * Cancels every stored alarm, then removes all ecological reminders. Returns true when none
	 * had to be deleted on the server. Otherwise it broadcasts the ids sent for deletion and
	 * returns false.
	 */
	public static boolean CancelAll(Context context) {
		// First pass: cancel every alarm of every stored schedule, whatever its reminder type.
		SessionManager sm = new SessionManager(context);
		List<ReminderScheduleObject> reminderSchedules = sm.getAllReminders();

		if (reminderSchedules != null) {
			for (ReminderScheduleObject schedule : reminderSchedules) {
				for (String jobId : schedule.getJobIds()) {
					cancelJob(context, Integer.parseInt(jobId));
				}
			}
		}

		TempDatabase db = new TempDatabase(context);
		DatesFunctions dates = new DatesFunctions(context);

		db.open();
		// Only rows of type ECOLOGICAL_REMINDER_ID are read, through an SQL filter built by string
		// concatenation.
		List<ReminderObject> reminderObjects = db.
				getReminders("type = " + ECOLOGICAL_REMINDER_ID);
		db.close();

		if (reminderObjects != null) {
			ArrayList<Integer> list = new ArrayList<>();
			for (ReminderObject reminderObject : reminderObjects) {
				// With a null or empty hash, both the queued add_reminder row and the reminder row
				// are deleted locally. Otherwise the id is collected and a delete_reminder request
				// goes through SendOnline.
				if (reminderObject.getHash() == null || reminderObject.getHash().isEmpty()) {
					db.open();
					db.deleteTableData("DataToSend", "type = \"add_reminder\" AND data_id = " +
							reminderObject.getId());
					db.deleteTableData("reminder", "id = " + reminderObject.getId());
					db.close();
				} else {
					list.add(reminderObject.getId());
					SendOnline send_reminder = new SendOnline(context, db, sm, dates);
					send_reminder.setWhereTo("delete_reminder", "https://beta.example/api/reminder/");
					send_reminder.deleteData("delete_reminder", reminderObject.getId());
				}
			}

			// Only the reminders sent for deletion are waited for; with none, nothing is.
			if (list.isEmpty()) {
				return true;
			}
			// The ArrayList<Integer> goes in as a Serializable extra, so a receiver reads it back
			// with getSerializableExtra.
			Intent intent = new Intent();
			intent.setAction("actionplan_reminders_start_proc");
			intent.putExtra("requests_list_ids", list);
			context.sendBroadcast(intent);

			return false;
		}
		return true;
	}

	/**
	 * Rebuilds a PendingIntent with the same receiver class and request code. PendingIntent
	 * matching ignores extras, so it refers to the alarm that ScheduleReminder set with that code.
	 * If none exists, FLAG_UPDATE_CURRENT creates one, which is then cancelled straight away.
	 */
	public static void cancelJob(@NotNull Context context, int jobId) {
		Intent intent = new Intent(context, AlarmsReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(context, jobId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The PendingIntent is voided even when AlarmManager is unavailable; manager.cancel also
		// removes the pending alarm.
		pIntent.cancel();
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if(manager == null) {
			return;
		}

		manager.cancel(pIntent);
	}

	/**
	 * The channel parameter is stored under ARG_NOTIFICATION_ID. onReceive reads it back as
	 * mChannel. ARG_JOB_ID keeps the request code so the failure path in onReceive can cancel the
	 * alarm.
	 */
	private static Bundle createNotificationBundle(int notif_id, int area_id,
                                                   String channel, String title, String contentText, String bigContent,
                                                   @NotNull Uri ringtoneUri, String seqName, String seqDescription) {
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_JOB_ID, notif_id);
		bundle.putInt(ARG_AREA_ID, area_id);
		bundle.putString(ARG_NOTIFICATION_TITLE, title);
		bundle.putString(ARG_NOTIFICATION_CONTENT, contentText);
		bundle.putString(ARG_NOTIFICATION_BIG_CONTENT, bigContent);
		bundle.putString(ARG_NOTIFICATION_SEQUENCE_NAME, seqName);
		bundle.putString(ARG_NOTIFICATION_SEQUENCE_DESCRIPTION, seqDescription);
		bundle.putString(ARG_NOTIFICATION_ID, channel);
		// The Uri is kept as a string; onReceive parses it back with Uri.parse.
		bundle.putString(ARG_NOTIFICATION_RINGTONE_URI, ringtoneUri.toString());

		return bundle;

	}

	/**
	 * targetDay is a Joda weekday (Monday 1 to Sunday 7) or 8 for one week from today. For
	 * example, on a Wednesday (3) at 10:00 with target Monday (1) 09:00, today > targetDay, so the
	 * date moves 1 + 7 - 3 = 5 days ahead, and the result is 5 days minus 1 hour. On the target
	 * weekday, a time that is already reached, including the current minute, moves to next week.
	 */
	private static long calculateMillis(int targetDay, int hour, int minutes) {
		LocalDate todayDate = LocalDate.now(DateTimeZone.getDefault());
		int today = todayDate.getDayOfWeek();

		// This default is overwritten by every branch below.
		LocalDate when = new LocalDate();
		LocalTime now = LocalTime.now(DateTimeZone.getDefault());

		// A -1 from an unknown day string matches neither earlier test, so the final branch runs.
		if (targetDay == DateTimeConstants.SUNDAY + 1) //A week from today
			when = todayDate.plusDays(7);
		else if (today < targetDay) {
			when = todayDate.plusDays(targetDay - today);
		} else if (today == targetDay) {
			if (now.getHourOfDay() > hour) {
				when = todayDate.plusDays((targetDay + 7 - today));
			} else if (now.getHourOfDay() < hour) {
				when = todayDate.plusDays(targetDay - today);
			} else if (now.getHourOfDay() == hour) {
				if (now.getMinuteOfHour() < minutes)
					when = todayDate.plusDays(targetDay - today);
				else
					when = todayDate.plusDays((targetDay + 7 - today));
			}
		} else {
			when = todayDate.plusDays((targetDay + 7 - today));
		}

		// start takes a fresh now() reading. The period from start to alarmTime is turned into
		// milliseconds with standard 24-hour days and 60-minute hours.
		LocalDateTime start = todayDate.toLocalDateTime(LocalTime.now(DateTimeZone.getDefault()));
		LocalDateTime alarmTime = when.toLocalDateTime(new LocalTime(hour, minutes));
		Period period = new Period(start, alarmTime);
		return period.toStandardDuration().getMillis();
	}

	/**
	 * Maps a day key to its Joda weekday, NEXT_WEEK_TODAY to 8, and null or any other string to
	 * -1. Matching is exact, so "Monday" gives -1.
	 */
	@Contract(pure = true)
	@SuppressWarnings("ConstantConditions")
	@DayType
	private static int dayToInt(@Nullable String when) {
		if(when == null) {
			return -1;
		}

		switch (when) {
			case MONDAY:
				return DateTimeConstants.MONDAY;
			case TUESDAY:
				return DateTimeConstants.TUESDAY;
			case WEDNESDAY:
				return DateTimeConstants.WEDNESDAY;
			case THURSDAY:
				return DateTimeConstants.THURSDAY;
			case FRIDAY:
				return DateTimeConstants.FRIDAY;
			case SATURDAY:
				return DateTimeConstants.SATURDAY;
			case SUNDAY:
				return DateTimeConstants.SUNDAY;
			case NEXT_WEEK_TODAY:
				return DateTimeConstants.SUNDAY + 1;
			default:
				return -1;
		}
	}

	/**
	 * Inverse of dayToInt for 1 to 8; any other value gives an empty string.
	 */
	@Contract(pure = true)
	@SuppressWarnings("ConstantConditions")
	@NotNull
	public static String intToDay(@DayType int when) {
		switch (when) {
			case DateTimeConstants.MONDAY:
				return MONDAY;
			case DateTimeConstants.TUESDAY:
				return TUESDAY;
			case DateTimeConstants.WEDNESDAY:
				return WEDNESDAY;
			case DateTimeConstants.THURSDAY:
				return THURSDAY;
			case DateTimeConstants.FRIDAY:
				return FRIDAY;
			case DateTimeConstants.SATURDAY:
				return SATURDAY;
			case DateTimeConstants.SUNDAY:
				return SUNDAY;
			case DateTimeConstants.SUNDAY + 1:
				return NEXT_WEEK_TODAY;
			default:
				return "";
		}
	}

	/**
	 * Reads every notification field from the extras before posting; an intent without extras does
	 * nothing. Any exception cancels this alarm by the ARG_JOB_ID request code, which defaults to
	 * 0 when absent. One such exception is a null channel reaching the String switch in
	 * createNotification.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getExtras() != null) {
				Bundle extras = intent.getExtras();

				mAreaType = extras.getInt(ARG_AREA_ID);
				mChannel = extras.getString(ARG_NOTIFICATION_ID);
				notificationTitle = extras.getString(ARG_NOTIFICATION_TITLE);
				notificationContent = extras.getString(ARG_NOTIFICATION_CONTENT);
				sequenceName = extras.getString(ARG_NOTIFICATION_SEQUENCE_NAME);
				sequenceDescription = extras.getString(ARG_NOTIFICATION_SEQUENCE_DESCRIPTION);
				alarmSound = Uri.parse(extras.getString(ARG_NOTIFICATION_RINGTONE_URI));

				createNotification(context);
			}
		} catch (Exception e) {
			if(intent.getExtras() != null) {
				cancelJob(context, intent.getExtras().getInt(ARG_JOB_ID));
			}
		}
	}

	/**
	 * Chooses the screen to open by channel, and a notification id made of the area type followed
	 * by a channel digit: area 5 on the habit channel gives "5"+"1" = 51. Repeated alarms for the
	 * same area and channel reuse that id, so each new notification replaces the previous one. An
	 * unknown channel posts nothing.
	 */
	private void createNotification(Context context) {
		switch (mChannel) {
			case NOTIFICATION_CHANNEL_GOAL:
				Intent goalIntent = GoalProgressActivity.createIntent(context, mAreaType, 0, true);
				// NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
				// then clears any existing task so this screen opens on its own.
				goalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				showNotification(context, Integer.parseInt(mAreaType + "0"), notificationTitle, notificationContent,
						goalIntent);
				break;

			case NOTIFICATION_CHANNEL_HABIT:
				Intent habitIntent = HabitProgressActivity.createIntent(context, mAreaType, 0, true);
				habitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				showNotification(context, Integer.parseInt(mAreaType + "1"), notificationTitle, notificationContent,
						habitIntent);
				break;
			case NOTIFICATION_CHANNEL_MINDBELL:
				Intent actionPlanIntent = new Intent(context, ActionPlanActivity.class);
				actionPlanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				showNotification(context, Integer.parseInt(mAreaType + "2"), notificationTitle, notificationContent,
						actionPlanIntent);
				break;

			case NOTIFICATION_CHANNEL_ECOLOGICAL:
				Intent emaIntent = new Intent(context, EcologicalQuestionnaireActivity.class);
				emaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				showNotification(context, Integer.parseInt(mAreaType + "3"), notificationTitle, notificationContent,
						emaIntent);
				break;
		}
	}

	/**
	 * id is both the notification id and the request code of the tap PendingIntent; with
	 * FLAG_UPDATE_CURRENT, a later call with the same id replaces the earlier intent's extras.
	 */
	private void showNotification(Context context, int id, String title, String content, Intent intent) {
		PendingIntent pIntent = PendingIntent.getActivity(context,
				id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// From API 26 a channel must exist before posting, so it is created on every call with the
		// sound and description from the extras. Android keeps a channel's sound and importance
		// once it exists, so later changes to those extras reach only the name and description.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager = context.
					getSystemService(NotificationManager.class);

			AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).
					setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

			NotificationChannel notificationChannel = new NotificationChannel(this.mChannel,
					sequenceName, NotificationManager.IMPORTANCE_DEFAULT);

			notificationChannel.setSound(alarmSound, attributes);
			notificationChannel.setDescription(sequenceDescription);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			if(mNotificationManager != null) {
				mNotificationManager.createNotificationChannel(notificationChannel);
			}

			Notification.Builder notificationBuilder =
					new Notification.Builder(context,
							String.valueOf(this.mChannel));

			notificationBuilder.setContentIntent(pIntent).
					setSmallIcon(getActionIcon(this.mChannel)).
					setWhen(System.currentTimeMillis())
					.setContentTitle(title).setContentText(content)
					.setCategory(Notification.CATEGORY_REMINDER)
					.setChannelId(this.mChannel)
					.setAutoCancel(true);

			if(mNotificationManager != null) {
				mNotificationManager.notify(id, notificationBuilder.build());
			}
		} else {
			// Below API 26 the channel id is ignored, so the sound and default priority are set on
			// the notification itself.
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context,
							this.mChannel);

			mBuilder.setContentIntent(pIntent).
					setSmallIcon(getActionIcon(this.mChannel))
					.setWhen(System.currentTimeMillis())
					.setContentTitle(title)
					.setContentText(content)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setCategory(NotificationCompat.CATEGORY_REMINDER)
					.setSound(alarmSound)
					.setAutoCancel(true);

			NotificationManagerCompat.from(context).
					notify(id, mBuilder.build());
		}
	}

	@DrawableRes
	@Contract(pure = true)
	private int getActionIcon(@ChannelType @NotNull String channel) {
		// Goal and habit share the chart icon; any other string falls back to the app logo.
		switch (channel) {
			case NOTIFICATION_CHANNEL_GOAL:
			case NOTIFICATION_CHANNEL_HABIT:
				return R.drawable.ic_show_chart_black_24dp;
			case NOTIFICATION_CHANNEL_MINDBELL:
				return R.drawable.ic_notifications_black_24dp;
			case NOTIFICATION_CHANNEL_ECOLOGICAL:
				return R.drawable.ic_assignment_black_24dp;
			default:
				return R.drawable.logo_vidame_white;
		}
	}
}

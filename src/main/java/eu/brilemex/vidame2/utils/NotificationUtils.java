package eu.brilemex.vidame2.utils;

/**
 * Notification helper of the push service; the notifications themselves are built by
 * AlarmsReceiver.
 */
public class NotificationUtils {
}

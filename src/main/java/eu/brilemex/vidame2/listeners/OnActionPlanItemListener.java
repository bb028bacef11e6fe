package eu.brilemex.vidame2.listeners;

import android.support.annotation.IntDef;

import eu.brilemex.vidame2.objects.ActionListGroup;
import eu.brilemex.vidame2.objects.ActionObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Listener for the items of the action plan list
 */
public interface OnActionPlanItemListener {

    /**
     * Caller IDs tell the listener which list the completed item came from. Only these two values
     * are defined.
     */
    static final int CALLER_ACTIVE_LIST = 0;
    static final int CALLER_INACTIVE_LIST = 1;
    /**
     * SOURCE retention keeps this annotation out of the bytecode, so CallerID is checked by lint
     * only and never at runtime.
     */
    @IntDef({CALLER_ACTIVE_LIST, CALLER_INACTIVE_LIST})
    @Retention(RetentionPolicy.SOURCE)
    @interface CallerID{}
    /**
     * called when an ActionObject has been marked as completed
     * @param caller_id - id of the caller (active or inactive list)
     * @param action - the completed action
     * @param group - the group of the action
     */
    void OnActionItemCompleted(@CallerID int caller_id, ActionObject action, ActionListGroup group);
}

package eu.brilemex.vidame2.customviews.materialdaypicker;

import android.support.annotation.NonNull;

/**
 * A {@link SelectionMode} that only allows one {@link MaterialDayPicker.Weekday} to be selected at a time.
 * You can call the {@link #create()} method to get a reference to a new instance of this class
 */
public class SingleSelectionMode extends DefaultSelectionMode {

    /**
     * Creates a new instance of this class.
     *
     * @return a newly instantiated {@link SingleSelectionMode}
     */
    @NonNull
    public static SelectionMode create() {
        return new SingleSelectionMode();
    }

    /**
     * Ignores the current state, so selecting replaces any prior day. Deselecting is inherited and
     * can leave no day selected.
     */
    @Override
    public SelectionState getSelectionStateAfterSelecting(SelectionState currentState, MaterialDayPicker.Weekday day)
    {
        return SelectionState.withSingleDay(day);
    }
}

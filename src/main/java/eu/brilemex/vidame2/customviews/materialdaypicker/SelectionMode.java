package eu.brilemex.vidame2.customviews.materialdaypicker;

/**
 * A selection mode determines how the {@link SelectionState} changes when a
 * {@link MaterialDayPicker.Weekday} is selected or deselected.
 */
public interface SelectionMode {

    /**
     * Update the {@link SelectionState} to reflect the selection of the specified {@link MaterialDayPicker.Weekday}.
     * @param currentState the current <code>SelectionState</code>
     * @param toBeSelectedDay the <code>Weekday</code> that is to be selected
     * @return the updated <code>SelectionState</code>
     */
    SelectionState getSelectionStateAfterSelecting(SelectionState currentState,
                                                   MaterialDayPicker.Weekday toBeSelectedDay);

    /**
     * Update the {@link SelectionState} to reflect the deselection of the specified {@link MaterialDayPicker.Weekday}.
     * @param currentState the current <code>SelectionState</code>
     * @param toBeDeselectedDay the <code>Weekday</code> that is to be deselected
     * @return the updated <code>SelectionState</code>
     */
    SelectionState getSelectionStateAfterDeselecting(SelectionState currentState,
                                                     MaterialDayPicker.Weekday toBeDeselectedDay);
}

/*
 * Applies a selection or deselection by returning the state that SelectionState's withDaySelected
 * or withDayDeselected builds; SingleSelectionMode keeps the deselect path and replaces only the
 * select one.
 */
package eu.brilemex.vidame2.customviews.materialdaypicker;

/**
 * The default implementation of {@link SelectionMode}.
 */
public class DefaultSelectionMode implements SelectionMode {

    @Override
    public SelectionState getSelectionStateAfterSelecting(SelectionState currentState, MaterialDayPicker.Weekday day) {
        return currentState.withDaySelected(day);
    }

    @Override
    public SelectionState getSelectionStateAfterDeselecting(SelectionState currentState, MaterialDayPicker.Weekday day) {
        return currentState.withDayDeselected(day);
    }
}

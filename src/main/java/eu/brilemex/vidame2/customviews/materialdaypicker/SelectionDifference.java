package eu.brilemex.vidame2.customviews.materialdaypicker;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the change between two selection states into days to select and days to deselect. Days
 * present in both lists appear in neither.
 */
class SelectionDifference {

    @NonNull
    private final List<MaterialDayPicker.Weekday> daysToSelect = new ArrayList<>();

    @NonNull
    private final List<MaterialDayPicker.Weekday> daysToDeselect = new ArrayList<>();

    /**
     * Sole constructor.
     * @param currentState the current {@link SelectionState}
     * @param otherState the new <code>SelectionState</code>
     */
    SelectionDifference(@NonNull final SelectionState currentState,
                        @NonNull final SelectionState otherState) {

        // Find the differences between lists
        final List<MaterialDayPicker.Weekday> currentSelectedDays = currentState.getSelectedDays();
        final List<MaterialDayPicker.Weekday> otherSelectedDays = otherState.getSelectedDays();

        // Find days to deselect
        for (MaterialDayPicker.Weekday day : currentSelectedDays) {
            // For current [MON, TUE] and other [TUE, WED], MON must be deselected.
            if (!otherSelectedDays.contains(day)) {
                daysToDeselect.add(day);
            }
        }

        // Find days to select
        for (MaterialDayPicker.Weekday day : otherSelectedDays) {
            // For the same example, WED must be selected. Results keep the order of the source
            // lists.
            if (!currentSelectedDays.contains(day)) {
                daysToSelect.add(day);
            }
        }
    }

    /**
     * @return the {@link MaterialDayPicker.Weekday}s that must be selected before transitioning from the current
     * {@link SelectionState} to the new one
     */
    @NonNull
    public List<MaterialDayPicker.Weekday> getDaysToSelect() {
        // Defensively copy the list.
        return new ArrayList<>(daysToSelect);
    }

    /**
     * @return the {@link MaterialDayPicker.Weekday}s that must be deselected before transitioning from the current
     * {@link SelectionState} to the new one
     */
    @NonNull
    public List<MaterialDayPicker.Weekday> getDaysToDeselect() {
        // Defensively copy the list.
        return new ArrayList<>(daysToDeselect);
    }
}

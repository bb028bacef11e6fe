/*
 * Holds the selected days as a list in week order. Each change copies the list, applies the change
 * and sorts it in the private constructor, so a state never changes after it is built.
 */
package eu.brilemex.vidame2.customviews.materialdaypicker;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The days selected in a {@link MaterialDayPicker}. Immutable: each change gives a new state,
 * whose days keep the order of the week.
 */
public class SelectionState {

    private final List<MaterialDayPicker.Weekday> selectedDays;

    public SelectionState() {
        this(new ArrayList<MaterialDayPicker.Weekday>());
    }

    private SelectionState(List<MaterialDayPicker.Weekday> days) {
        // Sorts by enum ordinal, Monday first. The given list is sorted in place and kept, so
        // every caller passes a new list.
        Collections.sort(days);
        this.selectedDays = days;
    }

    @NonNull
    public static SelectionState withSingleDay(MaterialDayPicker.Weekday day) {
        List<MaterialDayPicker.Weekday> days = new ArrayList<>();
        days.add(day);
        return new SelectionState(days);
    }

    @NonNull
    public List<MaterialDayPicker.Weekday> getSelectedDays() {
        // Returns a copy, so callers cannot change the state through it.
        return new ArrayList<>(selectedDays);
    }

    @NonNull
    public SelectionState withDaySelected(MaterialDayPicker.Weekday day) {
        List<MaterialDayPicker.Weekday> days = getSelectedDays();
        // Selecting a day that is already selected changes nothing, so a day never appears twice.
        if (!days.contains(day)) {
            days.add(day);
        }
        return new SelectionState(days);
    }

    @NonNull
    public SelectionState withDayDeselected(MaterialDayPicker.Weekday day) {
        List<MaterialDayPicker.Weekday> days = getSelectedDays();
        // remove(Object) applies because the argument is a Weekday, not an index. Removing a day
        // that is not selected leaves the list unchanged.
        days.remove(day);
        return new SelectionState(days);
    }
}

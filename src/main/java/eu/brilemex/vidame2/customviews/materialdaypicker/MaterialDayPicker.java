/*
 * Lays out one toggle per Weekday in a horizontal row of equal widths, each labelled with the
 * day's first letter. A tap asks the selection mode for the next SelectionState. The difference is
 * then applied back onto the toggles with their listeners muted, and the sorted selection is
 * reported.
 */
package eu.brilemex.vidame2.customviews.materialdaypicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.List;

/**
 * A row of seven day toggles. Each change goes through the {@link SelectionMode} and is reported
 * to the {@link DaySelectionChangedListener} with the whole selection.
 */
public class MaterialDayPicker extends LinearLayout {

    public enum Weekday {
        MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
    }

    public interface DaySelectionChangedListener {
        void onDaySelectionChanged(@NonNull List<Weekday> selectedDays);
    }

    /**
     * Decides how a tap changes the selection, and is always a DefaultSelectionMode here.
     */
    private final SelectionMode selectionMode = new DefaultSelectionMode();
    /**
     * Indexed by Weekday ordinal, from MONDAY at 0 to SUNDAY at 6.
     */
    private final ToggleButton[] toggles = new ToggleButton[Weekday.values().length];
    /**
     * Replaced, never changed in place, on each tap.
     */
    private SelectionState selectionState = new SelectionState();
    private DaySelectionChangedListener listener;
    /**
     * True while onDayToggled sets toggles itself, so those setChecked calls do not re-enter
     * onDayToggled.
     */
    private boolean applying;

    public MaterialDayPicker(Context context) {
        this(context, null);
    }

    public MaterialDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (final Weekday day : Weekday.values()) {
            ToggleButton toggle = new ToggleButton(context);
            // The first letter of the enum name, so TUESDAY and THURSDAY both show T, and SATURDAY
            // and SUNDAY both show S.
            String label = day.name().substring(0, 1);
            toggle.setText(label);
            toggle.setTextOn(label);
            toggle.setTextOff(label);
            // A width of 0 with weight 1 shares the row equally among the seven toggles.
            toggle.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (!applying) {
                        onDayToggled(day, checked);
                    }
                }
            });
            toggles[day.ordinal()] = toggle;
            addView(toggle);
        }
    }

    public void setDaySelectionChangedListener(DaySelectionChangedListener listener) {
        this.listener = listener;
    }

    private void onDayToggled(Weekday day, boolean checked) {
        SelectionState newState = checked
                ? selectionMode.getSelectionStateAfterSelecting(selectionState, day)
                : selectionMode.getSelectionStateAfterDeselecting(selectionState, day);
        // The difference is taken against the old state before that state is replaced.
        SelectionDifference difference = new SelectionDifference(selectionState, newState);
        selectionState = newState;

        // The mode may change other days too (a single selection deselects the previous one).
        applying = true;
        for (Weekday selected : difference.getDaysToSelect()) {
            toggles[selected.ordinal()].setChecked(true);
        }
        for (Weekday deselected : difference.getDaysToDeselect()) {
            toggles[deselected.ordinal()].setChecked(false);
        }
        // Sets the tapped toggle to what the new state says, so the toggle matches the state even
        // when the mode did not take the tap as made.
        toggles[day.ordinal()].setChecked(selectionState.getSelectedDays().contains(day));
        applying = false;

        if (listener != null) {
            // The listener receives a copy, in week order.
            listener.onDaySelectionChanged(selectionState.getSelectedDays());
        }
    }
}

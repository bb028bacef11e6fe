/*
 * Shows a full-screen line chart of a single goal's or habit's weekly progress. Callers start it
 * through ChartById, or through ChartByArea, which first looks up an action id by area. onCreate
 * reads the id and type from the intent extras, loads the action's creation date and title, and
 * queries its progress rows. It then builds the chart axes before plotting one point per row, with
 * the day of the week on x and the percentage on y. The three inner formatters turn those axis and
 * point values into day names and percent labels.
 */
package eu.brilemex.vidame2.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.GoalObject;
import eu.brilemex.vidame2.objects.HabitObject;
import eu.brilemex.vidame2.objects.ProgressObject;
import eu.brilemex.vidame2.objects.QuestionnaireAnswerObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class ProgressChartActivity extends AppCompatActivity {

    //region define
    // action types: 0 = goal, 1 = habit
    @Retention(RetentionPolicy.SOURCE)
    @interface ActionType {
    }

    /**
     * Extra keys shared by both starters and RetrieveArguments; a key changed in one place but not
     * the others leaves the ids at -1 when read back.
     */
    private static final String ARG_ACTION_ID = "progress_action_id";
    private static final String ARG_ACTION_TYPE = "progress_view_type";
    //endregion

    //region fields
    private String actionCreatedAt;
    private String actionTitle;
    private TempDatabase td;

    @ColorRes
    private int ColorText = R.color.text_default;
    @ColorRes
    private int ColorLines = R.color.colorPrimary;
    @ColorRes
    private int ColorArea = R.color.icon_learning_pink;
    @ColorRes
    private int ColorAxis = R.color.colorPrimaryDark;
    @ColorRes
    private int ColorLegend = R.color.text_default;

    /**
     * Stays -1 when the intent has no extras, so onCreate stops after inflating the layout and no
     * chart or title is set.
     */
    private int mActionID = -1;

    private int mActionType = -1;
    private LineChart mChart;
    //endregion

    //region public utilite
    public static void ChartById(Context context,int actionType, int actionId) {
        // No lookup is done here: the given id and type are passed through as they are, even if
        // nothing matches them.
        Intent intent = new Intent(context, ProgressChartActivity.class);
        intent.putExtra(ARG_ACTION_ID, actionId);
        intent.putExtra(ARG_ACTION_TYPE, actionType);
        context.startActivity(intent);
    }

    /**
     * areaType here is looked up to find the latest weekly goal (type 0) or weekly habit (type 1).
     * If nothing is found, or the type is neither, the method returns without starting anything.
     */
    public static void ChartByArea(Context context, int actionType, int areaType) {
        Intent intent = new Intent(context, ProgressChartActivity.class);
        TempDatabase tempDatabase = new TempDatabase(context);
        // Stays -1 for an action type other than 0 or 1, or when the lookup finds nothing, which
        // makes the method return without starting the activity.
        int ActionID = -1;
        switch (actionType) {
            case 0:
                tempDatabase.open();
                GoalObject goal = tempDatabase.getLastWeeklyGoal(String.valueOf(areaType));
                tempDatabase.close();
                if (goal != null)
                    ActionID = goal.getId();
                break;
            case 1:
                tempDatabase.open();
                QuestionnaireAnswerObject habit =
                        tempDatabase.getWeeklyHabit(String.valueOf(areaType));
                tempDatabase.close();
                if (habit != null)
                    ActionID = habit.getId();
                break;
        }
        if (ActionID == -1) {
            return;
        }
        intent.putExtra(ARG_ACTION_ID, ActionID);
        intent.putExtra(ARG_ACTION_TYPE, actionType);
        context.startActivity(intent);
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must be created before RetrieveArguments runs, because that method opens and closes this
        // database to read the action.
        td = new TempDatabase(this);

        if (getIntent() != null) {
            RetrieveArguments();
        }
        setContentView(R.layout.activity_progress_chart);

        if (mActionID == -1)
            return;
        td.open();

        // The filter is built from the two int fields, so each query fetches the rows whose
        // foreign_id and type both match this action.
        ArrayList<ProgressObject> progresses = td.getProgresses("foreign_id == " + mActionID
                + " AND type == " + mActionType);
        td.close();
        // With no rows returned, the layout stays empty and the title text is never set.
        if (progresses == null) {
            return;
        }

        // createChart must run first: it assigns mChart, which setData reads.
        createChart();
        setData(progresses);

        ((TextView) findViewById(R.id.textViewChartTitle)).setText(getChartTitle());
    }

    //region utilities
    private void RetrieveArguments() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mActionID = bundle.getInt(ARG_ACTION_ID);
            mActionType = bundle.getInt(ARG_ACTION_TYPE);
        }
        // A type other than 0 or 1 leaves actionCreatedAt and actionTitle null, so the data-set
        // label ends in the text "null".
        switch (mActionType) {
            case 0:
                td.open();
                GoalObject goal = td.getWeeklyGoalByID(String.valueOf(mActionID));
                td.close();
                if (goal != null) {
                    actionCreatedAt = goal.getCreatedAt();
                    actionTitle = goal.getText();
                }
                break;
            case 1:
                td.open();
                // The raw row is converted first, and the null check applies to the converted
                // HabitObject.
                HabitObject habit = HabitObject.createFromDB(td.getWeeklyHabitById(String.valueOf(mActionID)));
                td.close();
                if (habit != null) {
                    actionCreatedAt = habit.getCreatedAt();
                    actionTitle = habit.getBadRoutine();
                }
                break;
        }
    }

    private void createChart() {
        mChart = findViewById(R.id.ChartProgress);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // Extra padding in the library's left, top, right, bottom order: nothing on the left, 10
        // on top, 2 on the right and 5 at the bottom.
        mChart.setExtraOffsets(0, 10, 2, 5);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // The x range runs from -1 to 6.2 with a step of 1, giving label slots -1 through 6. Slot
        // -1 is drawn blank by the formatter, and slots 0 to 6 read from the days array, so that
        // array needs an entry for each index up to 6.
        xAxis.setAxisMaximum(6.2F);
        xAxis.setAxisMinimum(-1F);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1F);
        xAxis.setAxisLineWidth(5);
        xAxis.setTextColor(getResources().getColor(ColorText));
        xAxis.setAxisLineColor(getResources().getColor(ColorAxis));

        xAxis.setTextSize(12);
        xAxis.setAvoidFirstLastClipping(true);

        String[] days = getResources().getStringArray(R.array.chart_days);
        xAxis.setValueFormatter(new ActionXAxisValueFormatter(days));

        YAxis yAxisLeft = mChart.getAxisLeft();
        yAxisLeft.setEnabled(true);
        yAxisLeft.setDrawLabels(true);
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setDrawGridLines(false);
        // A maximum of 110 leaves headroom above a 100% point. The step of 25 gives labels at 0,
        // 25, 50, 75 and 100.
        yAxisLeft.setAxisMaximum(110f);
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisLeft.setGranularity(25f);
        yAxisLeft.setAxisLineWidth(5);
        yAxisLeft.setTextColor(getResources().getColor(ColorText));
        yAxisLeft.setTextSize(12);
        yAxisLeft.setAxisLineColor(getResources().getColor(ColorAxis));
        yAxisLeft.setValueFormatter(new ActionYAxisValueFormatter());

        YAxis yAxisRight = mChart.getAxisRight();
        yAxisRight.setEnabled(false);
        mChart.invalidate();

        Legend l = mChart.getLegend();
        l.setTextSize(13f);
        l.setTextColor(getResources().getColor(ColorLegend));
        l.setFormSize(25f);
        l.setForm(Legend.LegendForm.LINE);

        // The points rise into place over 2000 ms.
        mChart.animateY(2000, Easing.EasingOption.EaseOutSine);
    }

    private void setData(@NotNull ArrayList<ProgressObject> progresses) {
        ArrayList<Entry> chartData = new ArrayList<>();

        for (ProgressObject progress : progresses) {
            // The x position is the point's day within the progress week, counted against the
            // action's creation date. The ProgressObject itself is kept as the entry's data.
            float days = progress.getDayOfProgressWeek(actionCreatedAt);
            float progressNumber = progress.getProgressNumber();
            chartData.add(new Entry(days, progressNumber, progress));
        }
        LineDataSet chartDataSet;
        // On a chart that already holds a data set, only its values are swapped and both the data
        // and the chart are notified. In the onCreate path createChart sets no data, so the else
        // branch builds a new styled set.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            chartDataSet = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            chartDataSet.setValues(chartData);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // The legend label joins the type heading and the action text, for example the goal
            // heading, then ": ", then the goal's text.
            chartDataSet = new LineDataSet(chartData, getActionTitle() + ": " + actionTitle);
            chartDataSet.setDrawIcons(false);
            chartDataSet.setValueTextColor(getResources().getColor(ColorText));
            chartDataSet.setColor(getResources().getColor(ColorLines));
            chartDataSet.setCircleColor(getResources().getColor(ColorLines));
            chartDataSet.setLineWidth(3f);
            chartDataSet.setDrawCircleHole(false);
            chartDataSet.setValueTextSize(12f);
            chartDataSet.setDrawFilled(true);
            chartDataSet.setFormLineWidth(2f);
            chartDataSet.setFormSize(25f);
            chartDataSet.setFillColor(getResources().getColor(ColorArea));
            chartDataSet.setCircleRadius(6f);
            chartDataSet.setDrawHighlightIndicators(true);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(chartDataSet);

            // create a LineData object with the dataSets
            LineData data = new LineData(dataSets);
            // Set on the LineData, so it formats the point labels of every data set it holds.
            data.setValueFormatter(new ActionValueFormatter());
            mChart.setData(data);
        }


    }

    @NotNull
    private String getChartTitle() {
        switch (mActionType) {
            case 0:
                return getString(R.string.chart_title_goal);
            case 1:
                return getString(R.string.chart_title_habit);
        }
        // A single space is returned for any other type, so the TextView still gets non-empty
        // text.
        return " ";
    }

    @NonNull
    private String getActionTitle() {
        switch (mActionType) {
            case 0:
                return getString(R.string.fragment_goal_summ_goal_title);
            case 1:
                return getString(R.string.progress_screen_habit_title);
        }
        return " ";
    }
    //endregion

    //region helpers

    class ActionXAxisValueFormatter implements IAxisValueFormatter {

        private final String[] mValues;

        ActionXAxisValueFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates toward zero, so 2.7 maps to index 2 and -0.4 maps to index 0.
            // Only an exact -1 gives the blank label.
            int dayIndex = (int) value;
            if (dayIndex == -1)
                return " ";
            return mValues[dayIndex];
        }
    }

    class ActionYAxisValueFormatter implements IAxisValueFormatter {

        final DecimalFormat mFormat;

        ActionYAxisValueFormatter() {
            // Locale.ENGLISH keeps the decimal separator a dot. The pattern "0" together with up
            // to 340 fraction digits prints whole numbers without a fraction and keeps the other
            // digits, so 25.0 becomes "25" and 12.5 stays "12.5".
            mFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            mFormat.setMaximumFractionDigits(340);
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Going through Float.toString first gives the shortest decimal for the float. A
            // direct widening would turn 0.1f into 0.10000000149011612, but this way it prints as
            // "0.1".
            String format = mFormat.format(Double.parseDouble(Float.toString(value)));
            return format + "%";
        }
    }

    class ActionValueFormatter implements IValueFormatter {

        final DecimalFormat mFormat;

        ActionValueFormatter() {
            mFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            mFormat.setMaximumFractionDigits(340);
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Same conversion as the y-axis labels, applied here to the text drawn above each
            // point, so a value of 75 shows as "75%".
            String format = mFormat.format(Double.parseDouble(Float.toString(value)));
            return format + "%";
        }
    }
    //endregion
}

/*
 * On each show(), builds a dialog anchored at the bottom, with a cancel/title/confirm bar above
 * three number wheels for year, month and day. The setters only store configuration, so they must
 * be called before show(). fill() keeps the three wheels consistent: it clamps the date into the
 * start–end range and rebuilds each wheel's items. Every wheel change calls fill() again with the
 * values currently shown. Confirming reads the displayed values and hands them to the listener as
 * decimal strings.
 */
package cn.beldavex.kmlhx;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

/** Year-month-day picker dialog at the bottom: a top bar (cancel, title, confirm) over three wheels. */
public class DatePicker {

    public interface OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private boolean useWeight;
    private boolean cancelOnTouchOutside = true;
    /**
     * True by default, which stops the wheels from wrapping from the last item to the first; it is
     * applied inverted to setWrapSelectorWheel.
     */
    private boolean cycleDisable = true;
    private String title = "";
    /**
     * Default unit labels shown after the year, month and day wheels.
     */
    private String[] labels = {"年", "月", "日"};
    private int topLineColor = Color.LTGRAY;
    private int cancelColor = Color.BLACK;
    private int topBackgroundColor = Color.WHITE;
    private int titleColor = Color.BLACK;
    private int submitColor = Color.BLACK;
    private int focusColor = Color.BLACK;
    private int normalColor = Color.GRAY;
    /**
     * Zero keeps the wheel's own text size; only positive values are applied.
     */
    private int textSize;
    private WheelView.DividerConfig divider;
    /**
     * Inclusive bounds as {year, month 1–12, day}; fill clamps every shown date between start and
     * end.
     */
    private int[] start = {1900, 1, 1};
    private int[] end = {2100, 12, 31};
    /**
     * Initial date; when null, show() starts at the range start.
     */
    private int[] selected;
    private OnDatePickListener listener;
    /**
     * Reassigned on each show(); fill and the confirm handler read these fields, so they refer to
     * the latest dialog's wheels.
     */
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        labels = new String[]{yearLabel, monthLabel, dayLabel};
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setCancelTextColor(int cancelColor) {
        this.cancelColor = cancelColor;
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public void setTitleTextColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setSubmitTextColor(int submitColor) {
        this.submitColor = submitColor;
    }

    public void setTextColor(int focusColor, int normalColor) {
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    /** Text size of the wheels, in pixels. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setDividerConfig(WheelView.DividerConfig divider) {
        this.divider = divider;
    }

    public void setRangeStart(int year, int month, int day) {
        start = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        end = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        TextView cancelView = addText(top, "取消", cancelColor, 0);
        addText(top, title, titleColor, 1).setGravity(Gravity.CENTER);
        TextView submitView = addText(top, "确定", submitColor, 0);
        root.addView(top);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        // All three fields must be assigned before fill() runs, because fill and the change
        // listeners touch every wheel; that is why the initial fill comes after these calls.
        yearView = addWheel(wheels, labels[0]);
        monthView = addWheel(wheels, labels[1]);
        dayView = addWheel(wheels, labels[2]);
        root.addView(wheels);
        // An out-of-range selection is clamped rather than rejected; for example, selected
        // 1899-05-10 with the default range shows 1900-05-10.
        int[] date = selected != null ? selected : start;
        fill(date[0], date[1], date[2]);

        cancelView.setOnClickListener(v -> dialog.dismiss());
        // Dismisses first, then reports the values currently displayed, which may differ from the
        // ones passed to fill after clamping.
        submitView.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                // String.valueOf drops leading zeros, so June arrives as "6", not "06".
                listener.onDatePicked(String.valueOf(valueOf(yearView)), String.valueOf(valueOf(monthView)),
                        String.valueOf(valueOf(dayView)));
            }
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Bottom gravity with full width and wrapped height makes the dialog a sheet along the
        // bottom edge of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView addText(LinearLayout row, String text, int color, int weight) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(40, 30, 40, 30);
        // Weight 0 sizes the text to its content. Weight 1 gives zero width plus the leftover
        // space, which centres the title between cancel and confirm.
        row.addView(view, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private WheelView addWheel(LinearLayout row, String label) {
        WheelView wheel = new WheelView(activity);
        wheel.setTextColor(focusColor);
        if (textSize > 0) {
            wheel.setTextSize(textSize);
        }
        if (divider != null) {
            wheel.setDivider(divider);
        }
        // Any wheel change re-clamps all three. For example, moving from 2024-03-31 to month 2
        // rebuilds the day wheel as 1..29 and keeps day 29.
        wheel.setOnValueChangedListener((picker, oldValue, newValue) ->
                fill(valueOf(yearView), valueOf(monthView), valueOf(dayView)));
        // With useWeight, each wheel takes an equal share of the row width; otherwise each wraps
        // its content and the row centres the group.
        row.addView(wheel, new LinearLayout.LayoutParams(useWeight ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, useWeight ? 1 : 0));
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        // Labels use the normal colour, while wheel text uses the focus colour.
        labelView.setTextColor(normalColor);
        row.addView(labelView);
        return wheel;
    }

    /** Fills the wheels around the given date, kept inside the range. */
    private void fill(int year, int month, int day) {
        // Month bounds narrow only in the boundary years. For example, with a range from
        // 2000-06-15 to 2010-03-01, year 2000 allows months 6..12 and year 2010 allows 1..3.
        year = Math.max(start[0], Math.min(end[0], year));
        int minMonth = year == start[0] ? start[1] : 1;
        int maxMonth = year == end[0] ? end[1] : 12;
        month = Math.max(minMonth, Math.min(maxMonth, month));
        // Day bounds likewise narrow only in the boundary year-month; any other month uses its
        // real length.
        int minDay = year == start[0] && month == start[1] ? start[2] : 1;
        int maxDay = year == end[0] && month == end[1] ? end[2]
                : new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(yearView, start[0], end[0], year);
        setRange(monthView, minMonth, maxMonth, month);
        // The day is clamped last, against the month just chosen, so day 31 becomes 30 in April.
        setRange(dayView, minDay, maxDay, Math.max(minDay, Math.min(maxDay, day)));
    }

    /**
     * Replaces the wheel's items with the decimal strings min..max and selects by offset; for
     * example, min 1900 and value 2000 select index 100.
     */
    private void setRange(WheelView wheel, int min, int max, int value) {
        List<String> items = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            items.add(String.valueOf(i));
        }
        wheel.setItems(items, value - min);
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    private static int valueOf(WheelView wheel) {
        // getValue serves as an index into the displayed strings, so the result is the number
        // shown, not its index; this relies on setRange's items running from min to max.
        return Integer.parseInt(wheel.getDisplayedValues()[wheel.getValue()]);
    }
}

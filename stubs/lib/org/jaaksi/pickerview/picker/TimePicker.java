// Stand-in for pickerview (org.jaaksi.pickerview.picker.TimePicker): year, month and day columns (type bits 1, 2, 4,
// each column tagged with its bit) within a date range.
package org.jaaksi.pickerview.picker;

import android.content.Context;

import org.jaaksi.pickerview.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePicker extends BasePicker implements PickerView.OnSelectedListener {
    public static final int TYPE_YEAR = 1, TYPE_MONTH = 2, TYPE_DAY = 4;

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    private final OnTimeSelectListener mListener;
    private final long mStart, mEnd;
    private final PickerView<Integer> mYear, mMonth, mDay;
    private final Calendar mCalendar = Calendar.getInstance();

    private TimePicker(Builder b) {
        super(b.context, b.interceptor);
        mListener = b.listener;
        mStart = b.start;
        mEnd = b.end;
        mYear = (b.type & TYPE_YEAR) != 0 ? this.<Integer>addPicker(TYPE_YEAR) : null;
        mMonth = (b.type & TYPE_MONTH) != 0 ? this.<Integer>addPicker(TYPE_MONTH) : null;
        mDay = (b.type & TYPE_DAY) != 0 ? this.<Integer>addPicker(TYPE_DAY) : null;
        setSelectedDate(System.currentTimeMillis());
    }

    /** Moves the columns to the given time, kept inside the range. */
    public void setSelectedDate(long millis) {
        mCalendar.setTimeInMillis(Math.max(mStart, Math.min(mEnd, millis)));
        int year = mCalendar.get(Calendar.YEAR);
        Calendar start = calendar(mStart), end = calendar(mEnd);
        if (mYear != null) {
            mYear.setItems(range(start.get(Calendar.YEAR), end.get(Calendar.YEAR)), this);
            mYear.setSelectedPosition(year - start.get(Calendar.YEAR));
        }
        if (mMonth != null) {
            // Months are always 1 to 12 here, and days only follow the month's length; the library
            // narrows both at the ends of the range, while this stub clamps only the confirmed
            // date.
            mMonth.setItems(range(1, 12), this);
            mMonth.setSelectedPosition(mCalendar.get(Calendar.MONTH));
        }
        fillDays(mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void fillDays(int day) {
        if (mDay == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(mYear, mCalendar.get(Calendar.YEAR)), value(mMonth, mCalendar.get(Calendar.MONTH) + 1) - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDay.setItems(range(1, max), this);
        mDay.setSelectedPosition(Math.min(day, max) - 1);
    }

    @Override
    public void onSelected(PickerView<?> pickerView, int selectedPosition) {
        if (pickerView != mDay) fillDays(value(mDay, 1));
    }

    @Override
    protected void onConfirm() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(mYear, mCalendar.get(Calendar.YEAR)), value(mMonth, 1) - 1, value(mDay, 1));
        long millis = Math.max(mStart, Math.min(mEnd, c.getTimeInMillis()));
        if (mListener != null) mListener.onTimeSelect(this, new Date(millis));
    }

    private static int value(PickerView<Integer> column, int fallback) {
        return column == null || column.getSelectedItem() == null ? fallback : column.getSelectedItem();
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(i);
        return list;
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    public static class Builder {
        private final Context context;
        private final int type;
        private final OnTimeSelectListener listener;
        private Interceptor interceptor;
        private long start = -2208988800000L, end = 4102444800000L; // 1900-01-01 .. 2100-01-01 (UTC)

        public Builder(Context context, int type, OnTimeSelectListener listener) {
            this.context = context;
            this.type = type;
            this.listener = listener;
        }

        /** The minute step of a minute column; this stand-in has no minute column, so it changes nothing. */
        public Builder setTimeMinuteOffset(int offset) {
            return this;
        }

        public Builder setRangDate(long startDate, long endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public TimePicker create() {
            return new TimePicker(this);
        }
    }
}

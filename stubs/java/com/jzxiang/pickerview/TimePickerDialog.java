// Stand-in for the jzxiang TimePickerDialog library (not served by any registry): a dialog fragment over the
// platform DatePicker and TimePicker (Type.ALL) that reports the chosen date and time in millis.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder b;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (b == null) b = new Builder();
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(b.current);
        final DatePicker date = new DatePicker(getActivity());
        date.setMinDate(b.min);
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        final TimePicker time = new TimePicker(getActivity());
        time.setIs24HourView(true);
        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(c.get(Calendar.MINUTE));
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(date);
        pickers.addView(time);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(pickers);
        return new AlertDialog.Builder(getActivity())
                .setTitle(b.title)
                .setView(scroll)
                .setNegativeButton(b.cancel, null)
                .setPositiveButton(b.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                                time.getCurrentHour(), time.getCurrentMinute(), 0);
                        c.set(Calendar.MILLISECOND, 0);
                        b.current = c.getTimeInMillis();
                        if (b.callBack != null) b.callBack.onDateSet(TimePickerDialog.this, b.current);
                    }
                })
                .create();
    }

    /** The unit texts and cyclic wheels belong to the original wheel picker; the platform pickers label themselves. */
    public static class Builder {
        private String title, sure, cancel;
        private long min, current = System.currentTimeMillis();
        private OnDateSetListener callBack;

        public Builder setCancelStringId(String s) { cancel = s; return this; }
        public Builder setSureStringId(String s) { sure = s; return this; }
        public Builder setTitleStringId(String s) { title = s; return this; }
        public Builder setYearText(String s) { return this; }
        public Builder setMonthText(String s) { return this; }
        public Builder setDayText(String s) { return this; }
        public Builder setHourText(String s) { return this; }
        public Builder setMinuteText(String s) { return this; }
        public Builder setCyclic(boolean cyclic) { return this; }
        public Builder setMinMillseconds(long millis) { min = millis; return this; }
        public Builder setCurrentMillseconds(long millis) { current = millis; return this; }
        public Builder setType(Type type) { return this; }
        public Builder setCallBack(OnDateSetListener listener) { callBack = listener; return this; }

        public TimePickerDialog build() {
            TimePickerDialog d = new TimePickerDialog();
            d.b = this;
            return d;
        }
    }
}

/*
 * Stand-in for the date/time picker library: a dialog with a DatePicker (and a TimePicker in
 * YMDHM mode) limited to the given bounds; OK hands the pick to the ResultHandler as
 * "yyyy-MM-dd HH:mm" (in YMD mode the time part is "00:00").
 */
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YMD, YMDHM
    }

    private static final String[] BOUND_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start;
    private final Calendar end;
    private MODE mode = MODE.YMDHM;
    private AlertDialog dialog;

    /** start and end are "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss"; an unreadable one sets no bound. */
    public TimeSelector(Context context, ResultHandler handler, String start, String end) {
        this.context = context;
        this.handler = handler;
        this.start = parse(start);
        this.end = parse(end);
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /** Wheels looping or not: the platform pickers have no such choice, so this changes nothing. */
    public void setIsLoop(boolean isLoop) {
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        // The Holo dialog theme gives the compact spinner pickers.
        Context themed = builder.getContext();
        final DatePicker datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        if (end != null) {
            datePicker.setMaxDate(end.getTimeInMillis());
        }
        if (start != null) {
            datePicker.setMinDate(start.getTimeInMillis());
        }
        Calendar initial = clamp(Calendar.getInstance());
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));

        LinearLayout box = new LinearLayout(themed);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(datePicker);
        final TimePicker timePicker;
        if (mode == MODE.YMDHM) {
            timePicker = new TimePicker(themed);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
            box.addView(timePicker);
        } else {
            timePicker = null;
        }

        builder.setView(box);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if (timePicker != null) {
                    picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    picked = clamp(picked);
                }
                handler.handle(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(picked.getTime()));
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /** Moves the time into start..end, to the minute. */
    private Calendar clamp(Calendar time) {
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (start != null && time.before(start)) {
            time.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && time.after(end)) {
            time.setTimeInMillis(end.getTimeInMillis());
        }
        return time;
    }

    private static Calendar parse(String text) {
        if (text == null) {
            return null;
        }
        for (String format : BOUND_FORMATS) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                parser.setLenient(false);
                Date date = parser.parse(text.trim());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }
}

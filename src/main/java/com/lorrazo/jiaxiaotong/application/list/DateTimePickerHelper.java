/*
 * Builds and shows a date dialog whose picker, morning and afternoon radio buttons and title stay
 * in sync, and on confirm writes the chosen text into an EditText. showDialog parses an optional
 * initial date of the form year年month月day日, sets up the picker and registers this object as its
 * change listener. Each picker change and each period button click goes through onDateChanged,
 * which reads the picker back and rebuilds dateText and the dialog title. showDialog must run
 * first, because onDateChanged uses the picker and dialog that it creates.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateTimePickerHelper implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private Activity activity;
    private String initialDate;
    private AlertDialog dialog;
    private DatePicker datePicker;
    /**
     * Formatted date plus period; onDateChanged rebuilds it and the confirm listener reads it.
     */
    String dateText;
    /**
     * Period label appended to the date; it stays empty until a radio button is clicked.
     */
    String period = "";

    public DateTimePickerHelper(Activity activity, String initialDate) {
        this.activity = activity;
        this.initialDate = initialDate;
    }

    public final AlertDialog showDialog(EditText editText) {
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        LinearLayout dateView = (LinearLayout) layoutInflater.inflate(LayoutIds.dateTimePickerDialog, null);
        this.datePicker = (DatePicker) dateView.findViewById(ViewIds.datePicker);

        dateView.findViewById(ViewIds.timePicker);
        RadioButton am = (RadioButton) dateView.findViewById(ViewIds.amButton);
        RadioButton pm = (RadioButton) dateView.findViewById(ViewIds.pmButton);

        am.setOnClickListener(new AmClickListener(this));
        pm.setOnClickListener(new PmClickListener(this));

        Calendar calendar = Calendar.getInstance();

        // Worked case: "2014年3月5日 上午" is cut before 日 to "2014年3月5", giving year "2014", then rest
        // "3月5", month "3" and day "5", so Calendar.set(2014, 2, 5) since months count from zero.
        // A missing separator yields "" and Integer.valueOf then throws NumberFormatException.
        if (this.initialDate != null && !"".equals(this.initialDate)) {
            String splitdate = this.initialDate;
            calendar = Calendar.getInstance();
            splitdate = splitAt(splitdate, "日", "index", "front");

            String splityear = splitAt(splitdate, "年", "index", "front");
            splitdate = splitAt(splitdate, "年", "index", "back");

            String splitmonth = splitAt(splitdate, "月", "index", "front");
            String splitday = splitAt(splitdate, "月", "index", "back");

            calendar.set(Integer.valueOf(splityear.trim()), Integer.valueOf(splitmonth.trim()) - 1, Integer.valueOf(splitday.trim()));
        } else {
            // With no initial date the calendar keeps the current moment, and the title text is
            // built from its fields and the current period.
            this.initialDate = String.valueOf(calendar.get(Calendar.YEAR)) + "年" + calendar.get(Calendar.MONTH) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 " + period;
        }

        // Passing this makes onDateChanged run on each change the user makes to the picker.
        this.datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);

        dialog = new AlertDialog.Builder(this.activity).setTitle(this.initialDate).setView(dateView).setPositiveButton("设置", new DateTimeConfirmListener(this, editText)).setNegativeButton("取消", new EmptyDialogClickListener(this)).show();

        // This must follow the assignment of dialog because onDateChanged sets its title; it
        // replaces the initial title with the formatted picker date.
        onDateChanged(null, 0, 0, 0);

        return dialog;
    }

    @Override
    public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        this.onDateChanged(null, 0, 0, 0);
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The parameters are ignored and the date is always read back from the picker, which is
        // why callers pass nulls and zeros.
        calendar.set(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDayOfMonth());

        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy年MM月dd日");

        // For example, 5 March 2014 with period "下午" gives "2014年03月05日下午".
        this.dateText = dateFmt.format(calendar.getTime()) + this.period;
        this.dialog.setTitle(this.dateText);
    }

    /**
     * Cuts object at the first ("index") or last occurrence of separator and returns the text
     * before ("front") or after it; returns "" when it is absent.
     */
    private static String splitAt(String object, String separator, String occurrence, String target) {
        int index;
        // Any value other than "index" selects the last occurrence.
        if (occurrence.equalsIgnoreCase("index")) index = object.indexOf(separator);
        else index = object.lastIndexOf(separator);

        if (target.equalsIgnoreCase("front")) {
            if (index != -1) return object.substring(0, index);
        } else {
            // index + 1 skips exactly one character, so the separator must be a single character,
            // as it is in every call here.
            if (index != -1) return object.substring(index + 1, object.length());
        }

        return "";
    }
}

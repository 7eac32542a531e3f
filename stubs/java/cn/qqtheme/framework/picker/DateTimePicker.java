// Stand-in for the picker library's DateTimePicker (not served): holds the preset date and time.
package cn.qqtheme.framework.picker;

public class DateTimePicker {
    private int year, month, day, hour, minute;

    /** Presets the selection; month runs from 1 to 12. */
    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }
}

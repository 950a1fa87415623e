package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

/**
 * A duration in seconds split into units. X() is the number of whole X; XYPart() the whole Y left
 * after the whole X. A year is 365 days and exactly 12 months.
 */
public class DateComponents {

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long YEAR = 365 * DAY;
    private static final long MONTH = YEAR / 12;

    private final long seconds;

    public DateComponents(long seconds) {
        this.seconds = seconds;
    }

    public long years() {
        return seconds / YEAR;
    }

    public long yearMonthPart() {
        return seconds % YEAR / MONTH;
    }

    public long months() {
        return seconds / MONTH;
    }

    public long monthsDayPart() {
        return seconds % MONTH / DAY;
    }

    public long days() {
        return seconds / DAY;
    }

    public long daysHourPart() {
        return seconds % DAY / HOUR;
    }

    public long hours() {
        return seconds / HOUR;
    }

    public long hourMinutePart() {
        return seconds % HOUR / MINUTE;
    }

    public long minutes() {
        return seconds / MINUTE;
    }
}

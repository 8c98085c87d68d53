// Stand-in for the jzxiang TimePickerDialog library (not served by any registry): which fields the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    /** Year, month, day, hour and minute. */
    ALL
}

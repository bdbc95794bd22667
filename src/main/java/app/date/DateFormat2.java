package app.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates in the app's styles: 1 for lists and info ("2026-12-17 09:30"), 4 for file
 * names ("20261217_093005").
 */
public final class DateFormat2 {

    public static String format(Date date, int style) {
        String pattern = style == 4 ? "yyyyMMdd_HHmmss" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}

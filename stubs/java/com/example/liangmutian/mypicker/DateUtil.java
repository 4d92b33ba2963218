// Stand-in for the mypicker library's DateUtil: splits "yyyy-M-d" date strings into numbers and
// gives today's year and date.
package com.example.liangmutian.mypicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    /**
     * "2024-3-5" (padded or not) gives [2024, 3, 5].
     */
    public static List<Integer> getDateForString(String date) {
        List<Integer> list = new ArrayList<>();
        for (String part : date.trim().split("-")) {
            list.add(Integer.parseInt(part.trim()));
        }
        return list;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getToday() {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.CHINA, "%04d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}

/* Stand-in for the platform's GradeCalculateUtil, which can't be had here: school years start in September. */
package com.we.base.utils.grade;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class GradeCalculateUtil {

    /** The grade (1 for the first year) that a class entering in gradeYear is in at examTime. */
    public static long getYearClass(Long termId, String gradeYear, Date examTime) {
        LocalDate exam = examTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return exam.getYear() - Long.parseLong(gradeYear) + (exam.getMonthValue() >= 9 ? 1 : 0);
    }
}

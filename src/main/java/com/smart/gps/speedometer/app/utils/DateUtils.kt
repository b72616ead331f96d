/*
 * Formats a date with the default locale's medium date and short time.
 */
package com.smart.gps.speedometer.app.utils

import java.text.DateFormat
import java.util.Date

object DateUtils {
    fun getFormatedDate(date: Date): String =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
}

/*
 * Turns an offset timestamp into a day-level Korean label, or an empty string on blank or
 * unparsable input.
 */
package com.ixvotix.app.data

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** Korean relative date for ISO-8601 offset timestamps → "오늘" / "어제" / "N일 전". */
fun formatRelativeTime(iso: String?): String {
    if (iso.isNullOrBlank()) return ""
    return try {
        // The date comes from the device's time zone, so it may differ from the timestamp's own
        // calendar day.
        val date = OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate()
        val days = ChronoUnit.DAYS.between(date, LocalDate.now())
        when {
            // Future dates give zero or negative counts and also read as today.
            days <= 0L -> "오늘"
            days == 1L -> "어제"
            else -> "${days}일 전"
        }
    } catch (e: Exception) {
        ""
    }
}

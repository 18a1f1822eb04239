/*
 * Checks DateHelper's parsing from yyyy-MM-dd, its default MM-dd-yyyy output, day arithmetic,
 * format conversions, strict validation, blank results on bad input, current-timestamp shapes and
 * the month-end expiry date. It also checks that formatting from four threads at once stays
 * correct.
 */
package com.lanvedor.retailservices.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DateHelperTest {

	@Test
	public void datesAreFormattedParsedAndCounted() throws Exception {
		Date christmas = DateHelper.parseDate("2026-12-25");
		assertEquals("12-25-2026", DateHelper.formatDate(christmas));
		assertEquals("2026/12/25", DateHelper.formatDate(christmas, "yyyy/MM/dd"));
		// Adding 10 days crosses the year: 6 days take 2026-12-25 to 12-31, and 4 more give
		// 01-04-2027.
		assertEquals("01-04-2027", DateHelper.formatDate(DateHelper.add(10, christmas)));
		// The count is signed: a later second date gives a positive count, and an earlier one,
		// three days before, gives -3.
		assertEquals(10, DateHelper.calcDaysBetween(christmas, DateHelper.parseDate("2027-01-04")));
		assertEquals(-3, DateHelper.calcDaysBetween(christmas, DateHelper.parseDate("2026-12-22")));
		assertEquals("2026-12-25", DateHelper.convertDateFormat("12-25-2026", "MM-dd-yyyy", "yyyy-MM-dd"));
		assertEquals("2026-12-25", DateHelper.formatStringDateIntoSqlDate("2026-12-25").toString());
		// The space becomes '-' and the colons become '.', and the milliseconds are kept.
		assertEquals("2026-12-25-10.30.00.123", DateHelper.sqlToDb2Timestamp("2026-12-25 10:30:00.123"));
		// Only yyyy/MM/dd passes, and parsing must be strict and consume the whole string, since a
		// wrong separator, month 13 or day 45, and trailing text all fail.
		assertTrue(DateHelper.isDateFormatCorrect("2026/12/25"));
		assertFalse(DateHelper.isDateFormatCorrect("25.12.2026"));
		assertFalse(DateHelper.isDateFormatCorrect("2026/13/45"));
		assertFalse(DateHelper.isDateFormatCorrect("2026/12/25 and more"));
	}

	@Test
	public void datesAndTimesOfManyThreadsKeepTheirFormats() throws Exception {
		Date christmas = DateHelper.parseDate("2026-12-25");
		// Any wrong string or exception in any thread adds to this count, so formatter state
		// shared without guarding would show up as a nonzero total.
		AtomicInteger wrong = new AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				for (int n = 0; n < 20000; n++) {
					try {
						// 1000 ms must format as seconds 01 and milliseconds 000, while hours and
						// minutes may be any two digits because they depend on the time zone.
						if (!DateHelper.formatDate(christmas).equals("12-25-2026") || !DateHelper.formatTimestamp(1000).matches("\\d\\d:\\d\\d:01:000")
								|| !DateHelper.formatDate(DateHelper.add(10, christmas)).equals("01-04-2027")) {
							wrong.incrementAndGet();
						}
					} catch (Exception e) {
						wrong.incrementAndGet();
					}
				}
			});
			threads[i].start();
		}
		// Every thread is joined before the count is read, so all increments are visible.
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, wrong.get());
	}

	@Test
	public void badDatesAreRejectedOrBlank() {
		try {
			DateHelper.parseDate("not a date");
			assertTrue("parsed", false);
		} catch (ParseException expected) {
		}
		// Unparseable input yields ten blanks, the width of yyyy-MM-dd, and a null time yields
		// eight.
		assertEquals("          ", DateHelper.convertDateFormat("not a date", "MM-dd-yyyy", "yyyy-MM-dd"));
		assertEquals("        ", DateHelper.formatTime(null));
	}

	@Test
	public void currentTimestampsHaveTheirFormats() {
		// Taken before the calls, so the hour check passes on either side of an hour boundary.
		Calendar before = Calendar.getInstance();
		String timestamp = DateHelper.getTimestamp();
		String dated = DateHelper.getCurrentDateTimestamp();
		assertTrue(timestamp, timestamp.matches("\\d{17}"));
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(before.getTime()), timestamp.substring(0, 8));
		assertTrue(DateHelper.getCurrentSharpTimestamp().matches("\\d{12}"));
		assertTrue(DateHelper.getHttpDate().matches("\\w{3}, \\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d:\\d\\d GMT"));
		// day, date month year HH:mm:ss:SSS on the 24-hour clock
		assertTrue(dated, dated.matches("\\w{3}, \\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d:\\d\\d:\\d{3}"));
		// In "Fri, 25 Dec 2026 10:30:00:123" the characters at 17 and 18 are the hour, "10".
		int hour = Integer.parseInt(dated.substring(17, 19));
		assertTrue(dated, hour == before.get(Calendar.HOUR_OF_DAY) || hour == Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void expiryDateIsTheLastDayOfTheMonth() {
		// A two-digit year gets a century: 05 takes the current one and 99 the one before. The day
		// is the month's last, 31 for March and 30 for November.
		int century = Calendar.getInstance().get(Calendar.YEAR) / 100;
		assertEquals(century + "05-03-31", DateHelper.getExpityDateInYYYYMMDDFormat((short) 3, (short) 5, "-"));
		assertEquals((century - 1) + "99/11/30", DateHelper.getExpityDateInYYYYMMDDFormat((short) 11, (short) 99, "/"));
	}
}

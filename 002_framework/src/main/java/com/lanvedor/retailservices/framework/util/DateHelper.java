package com.lanvedor.retailservices.framework.util;

import com.lanvedor.retailservices.framework.exception.UtilException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Year;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <b>Responsibility:</b>
* <p>
* 	This class contains various date-related helper methods.
* <p>
* <b>Exception Handling:</b>
* <p>
* 	N/A
 */
public class DateHelper extends Date{

	/**
	 * DateHelper extends Date, which is Serializable. The fixed UID keeps serialized instances
	 * compatible across recompiles.
	 */
	private static final long serialVersionUID = 3856931453293333118L;

	private static final String ZERO_LENGTH_STRING = "";
	
	/**
	 * Index 0 is January. February holds the non-leap length; leap years are handled where the
	 * expiry date is built.
	 */
	private static String[] daysInMonth = {"31","28","31","30","31","30","31","31",
        "30","31","30","31"};
	
	
	/** Date format  (yyyy-MM-dd) */
	public static final String yyyy_MM_dd = "yyyy-MM-dd";

	/** Date format  (MM-dd-yyyy) */
	public static final String MM_dd_yyyy = "MM-dd-yyyy";

	/** Date format  (HH:MM:SS) */
	public static final String HH_mm_ss = "HH:mm:ss";
	
	/** Date format  (MMddyyyy) */
	public static final String MMddyyyy = "MMddyyyy";
		
    /**
     * One formatter instance is shared by getSimpleDateFormatter and getTimestampFormatter. Each
     * getter reapplies its own pattern, so a caller must finish formatting before anyone calls the
     * other getter. Both callers are static synchronized, which holds the class lock for the whole
     * use.
     */
    private static SimpleDateFormat dateFormatter = null;
    /**
     * Shared, mutable calendar used only by add. Correct results depend on add staying static
     * synchronized, so no two threads set its time at once.
     */
    private static Calendar gc = new GregorianCalendar();
    /**
     * Fixed to GMT and the US locale. It is shared and reset by getHttpDate, which is synchronized
     * for that reason.
     */
    private static Calendar gmtCalendar =
            new GregorianCalendar(TimeZone.getTimeZone("GMT"), Locale.US);

     /** Space constant  " " */
    public static final String SP = " ";   
    /**
     * SimpleDateFormat keeps parse state in the instance. This one is only touched from the
     * synchronized methods formatDate2 and parseDate.
     */
    private static final SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat(yyyy_MM_dd);
    /**
     * Used only by the synchronized isDateFormatCorrect. It is left lenient, so that method checks
     * the round trip itself.
     */
    private static final SimpleDateFormat validDateFormat =
        new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Shared by add. Parsing stays lenient until a DateHelper instance has been constructed,
	 * because only the constructor calls setLenient(false).
	 */
	private static final SimpleDateFormat monthDayYearFormat = new SimpleDateFormat(DateHelper.MM_dd_yyyy);
	
    /**
     * Creates a date instance and switches the shared MM-dd-yyyy formatter
     * to strict (non-lenient) parsing.
     */
    public DateHelper() {
        // This changes a static formatter, so constructing any instance affects every later add
        // call across the class.
        monthDayYearFormat.setLenient(false);
    }

    /**
     * Returns the date in the following format: day, DD monthName YYYY
     * hh:mm:ss GMT
     */
    public static synchronized String getHttpDate() {
        // Builds an HTTP-style date in GMT with English day and month abbreviations regardless of
        // the default locale, since getDayOfWeek and getMonth hard-code them.
        StringBuffer buf = new StringBuffer();

        // The calendar is shared and still holds the previous call's instant, so setTime must run
        // before any field is read.
        gmtCalendar.setTime(new Date());

        buf.append(getDayOfWeek(gmtCalendar.get(Calendar.DAY_OF_WEEK)));
        buf.append(", ");
        buf.append(FormatHelper.padBefore(String.valueOf(gmtCalendar.get(
                    Calendar.DATE)), 2, '0'));
        buf.append(" ");
        buf.append(getMonth(gmtCalendar.get(Calendar.MONTH)));
        buf.append(" ");
        buf.append(String.valueOf(gmtCalendar.get(Calendar.YEAR)));
        buf.append(" ");
        buf.append(FormatHelper.padBefore(String.valueOf(gmtCalendar.get(
                    Calendar.HOUR_OF_DAY)), 2, '0'));
        buf.append(":");
        buf.append(FormatHelper.padBefore(String.valueOf(gmtCalendar.get(
                    Calendar.MINUTE)), 2, '0'));
        buf.append(":");
        buf.append(FormatHelper.padBefore(String.valueOf(gmtCalendar.get(
                    Calendar.SECOND)), 2, '0'));
        buf.append(" GMT");

        return (buf.toString());
    }

    public static String getCurrentDateTimestamp() {
        // Same layout as getHttpDate, but in the default time zone, with no zone suffix, and with
        // a trailing colon-separated three-digit millisecond field.
        Calendar cal = Calendar.getInstance();
        StringBuffer buf = new StringBuffer();

        buf.append(getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK)));
        buf.append(", ");
        buf.append(FormatHelper.padBefore(String.valueOf(cal.get(
                    Calendar.DATE)), 2, '0'));
        buf.append(" ");
        buf.append(getMonth(cal.get(Calendar.MONTH)));
        buf.append(" ");
        buf.append(String.valueOf(cal.get(Calendar.YEAR)));
        buf.append(" ");
        buf.append(FormatHelper.padBefore(String.valueOf(cal.get(
                    Calendar.HOUR_OF_DAY)), 2, '0'));
        buf.append(":");
        buf.append(FormatHelper.padBefore(String.valueOf(cal.get(
                    Calendar.MINUTE)), 2, '0'));
        buf.append(":");
        buf.append(FormatHelper.padBefore(String.valueOf(cal.get(
                    Calendar.SECOND)), 2, '0'));
        buf.append(":");
        buf.append(FormatHelper.padBefore(String.valueOf(cal.get(
                    Calendar.MILLISECOND)), 3, '0'));

        return (buf.toString());
    }

    /**
     * Expects Calendar.DAY_OF_WEEK values. Anything else yields "???" rather than an exception.
     */
    private static String getDayOfWeek(int dayOfWeekNumber) {
        if (dayOfWeekNumber == Calendar.MONDAY) {
            return ("Mon");
        } else if (dayOfWeekNumber == Calendar.TUESDAY) {
            return ("Tue");
        } else if (dayOfWeekNumber == Calendar.WEDNESDAY) {
            return ("Wed");
        } else if (dayOfWeekNumber == Calendar.THURSDAY) {
            return ("Thu");
        } else if (dayOfWeekNumber == Calendar.FRIDAY) {
            return ("Fri");
        } else if (dayOfWeekNumber == Calendar.SATURDAY) {
            return ("Sat");
        } else if (dayOfWeekNumber == Calendar.SUNDAY) {
            return ("Sun");
        } else {
            return ("???");
        }
    }

    /**
     * Expects zero-based Calendar.MONTH values, with January as 0. Out-of-range input yields
     * "???".
     */
    private static String getMonth(int monthNumber) {
        if (monthNumber == Calendar.JANUARY) {
            return ("Jan");
        } else if (monthNumber == Calendar.FEBRUARY) {
            return ("Feb");
        } else if (monthNumber == Calendar.MARCH) {
            return ("Mar");
        } else if (monthNumber == Calendar.APRIL) {
            return ("Apr");
        } else if (monthNumber == Calendar.MAY) {
            return ("May");
        } else if (monthNumber == Calendar.JUNE) {
            return ("Jun");
        } else if (monthNumber == Calendar.JULY) {
            return ("Jul");
        } else if (monthNumber == Calendar.AUGUST) {
            return ("Aug");
        } else if (monthNumber == Calendar.SEPTEMBER) {
            return ("Sep");
        } else if (monthNumber == Calendar.OCTOBER) {
            return ("Oct");
        } else if (monthNumber == Calendar.NOVEMBER) {
            return ("Nov");
        } else if (monthNumber == Calendar.DECEMBER) {
            return ("Dec");
        }
        return ("???");
    }
       
    /**
     * Formats a date with a specific format string. 
     * 
     * @param date  the date to be formatted
     * @param format  the format to be used
     * @return  a formatted date in the specified format
     * @throws UtilException if the date could not be formatted
     */
    public static String formatDate(Date date, String format) throws UtilException {
        String output = null;
        SimpleDateFormat formatter = null;

        try {
            // A fresh formatter per call, so no locking is needed. An invalid or null pattern, or
            // a null date, surfaces as a UtilException wrapping the original exception.
            formatter = new SimpleDateFormat(format);

            output = formatter.format(date);
        } catch (Exception e) {
            throw new UtilException(e.getMessage(), e);
        } finally {
            formatter = null;
        }

        return (output);
    }

    /**
     * Formats the given string into java.sql.Date format. 
     * 
     * @param date  the date value in string format
     * @return  the specified value as <code>java.sql.Date</code> type
     * @throws UtilException
     */
    public static java.sql.Date formatStringDateIntoSqlDate(String date)
        throws UtilException {
        // Accepts only the yyyy-[m]m-[d]d form. Other input throws IllegalArgumentException
        // directly, not UtilException.
        return java.sql.Date.valueOf(date);
    }

    /**
     * Formats the given string into java.sql.Time format. 
     * 
     * @param date  the date value in string format
     * @return  the specified value as <code>java.sql.Time</code> type
     * @throws UtilException
     */
    public static Time formatStringDateIntoSqlTime(String date)
        throws UtilException {
        // Expects hh:mm:ss. Malformed input throws IllegalArgumentException directly, not
        // UtilException.
        return Time.valueOf(date);
    }
    
    
    /**
     * Gets a date object based on the date string in a specific format.
     * 
     * @param date  the date value in string format
     * @param format  the format to be used
     * @return  the specified value as <code>java.util.Date</code> type
     * @throws Exception
     */    
    public static Date getDate(String date, String format) throws Exception {
        // A new lenient formatter per call: out-of-range fields roll over instead of failing, and
        // text after the matched part is ignored.
        return new SimpleDateFormat(format).parse(date);
    }

    /**
     * Formats a date with a default format string ("MM-dd-yyyy"). 
     * 
     * @param date  the date object that holds the date information
     * @return  a string representation of the specified date
     */
    public static synchronized String formatDate(java.util.Date date) {
        // Null maps to an empty string rather than an exception.
        if (date == null) {
            return "";
        }

        return (getSimpleDateFormatter().format(date));
    }

    /**
     * Formats a date using the fixed format string yyyy-MM-dd
     * @param  aDate  the date to be formatted
     * @return  a string representation of the specified date in the format "yyyy-MM-dd"
     * @throws IllegalArgumentException  if the aDate argument is null
     * @throws NullPointerException if the aDate argument is null
     */
    public static synchronized String formatDate2(Date aDate) throws IllegalArgumentException, 
        NullPointerException {
        return yearMonthDayFormat.format(aDate);
    }

    /**
     * Re-applies MM-dd-yyyy on every call because getTimestampFormatter may have switched the
     * shared instance to HH:mm:ss:SSS since the last use.
     */
    private static SimpleDateFormat getSimpleDateFormatter() {
        if (dateFormatter == null) {
            dateFormatter = new SimpleDateFormat(MM_dd_yyyy);
        } else {
            dateFormatter.applyPattern(MM_dd_yyyy);
        }

        return (dateFormatter);
    }

    /**
     * Mirrors getSimpleDateFormatter: the pattern is reapplied each time because the shared
     * instance may still carry MM-dd-yyyy.
     */
    private static SimpleDateFormat getTimestampFormatter() {
        if (dateFormatter == null) {
            dateFormatter = new SimpleDateFormat("HH:mm:ss:SSS");
        } else {
            dateFormatter.applyPattern("HH:mm:ss:SSS");
        }

        return (dateFormatter);
    }

    /**
     * Compares 2 date objects and determines if they are equal.
     */
    public static boolean isDateTheSame(java.util.Date date1,
        java.util.Date date2) throws UtilException {
        // Compares to the millisecond, so two instants on the same day with different times are
        // not equal. A null date1 throws NullPointerException; a null date2 gives false.
        return (date1.equals(date2));
    }

    /**
     * Returns a date object after incrementing the given date with the supplied
     * number of days.
     */
    public static synchronized Date add(int numDays, Date date) throws UtilException {
        Date newDate = null;

        try {
            // The calendar is shared and still holds the previous call's time, so setTime must
            // come before the add.
            gc.setTime(date);

            gc.add(Calendar.DATE, numDays);

            /* Format the date stripping out the hours/minutes/seconds
             * from the base date. */
            newDate = monthDayYearFormat.parse(monthDayYearFormat.format(gc.getTime()));
        } catch (ParseException parseException) {
            throw new UtilException(parseException);
        } catch (IllegalArgumentException iae) {
            throw new UtilException("***add() Invalid date" + date + " " +
                iae.getMessage(), iae);
        }

        return (newDate);
    }

    /**
     * Returns the number of days between date1 and date2.
     * 
     * The date from is not included in the total i.e if 05/01/95 is
     * date1 and 05/02/95 is date2, the number of days between those
     * two dates is 1.
     */
    public static int calcDaysBetween(Date date1, Date date2)
        throws UtilException {
        // Passing zero days through add strips the time of day. Both dates then sit at local
        // midnight, and equals compares calendar days only.
        Date date1Mod = add(0, date1);
        Date date2Mod = add(0, date2);
        int myCount = 0;

        // Equal dates take the else branch and return 0 at once. For example, a date1 on the 3rd
        // and a date2 on the 1st of the same month count down to -2.
        if (date1Mod.before(date2Mod)) {
            // Count up until the 2nd date is reached
            while (!date2Mod.equals(add(myCount, date1Mod))) {
                myCount++; //Plus one day
            }
        } else {
            // Count down until the 2nd date is reached
            while (!date2Mod.equals(add(myCount, date1Mod))) {
                myCount--; // Negative one day
            }
        }

        return (myCount);
    }

    /** Returns a date instance with the current date */
    public static java.util.Date getCurrentDate() {
        return new java.util.Date();
    }

    public static java.util.Date getCurrentTimestamp() {
        Calendar cal = Calendar.getInstance();

        return (cal.getTime());
    }
     /**
      * Returns the current time in HH:MM:SS format.
      */
     public static String getHHMMSS() {

         // Let's get the date and time!!!
         Calendar cal = Calendar.getInstance();
         int currHour = cal.get(Calendar.HOUR_OF_DAY);
         int currMin = cal.get(Calendar.MINUTE);
         int currSec = cal.get(Calendar.SECOND);
         StringBuffer buf = new StringBuffer();
         if(currHour < 10)
             buf.append("0" + currHour);
         else
             buf.append(currHour);
         if(currMin < 10)
             buf.append(":0" + currMin);
         else
             buf.append(":" + currMin);
         if(currSec < 10)
             buf.append(":0" + currSec);
         else
             buf.append(":" + currSec);
         return buf.toString();
     }
     
 /**
  * This method returns the current sharp timestamp in YYMMDDHHMMSS format
  * 
  * @return String   Current sharp timestamp
  */
 public static String getCurrentSharpTimestamp(){
      String timeStamp = DateHelper.getTimestamp();
     StringBuffer sharpTimeStamp = new StringBuffer();
     // Relies on getTimestamp's 17-character YYYYMMDDHHMMSSmmm layout with a four-digit year.
     // Characters 2–7 give YYMMDD and 8–13 give HHMMSS, and the millisecond digits are dropped.
     sharpTimeStamp.append(timeStamp.substring(2,8));
     sharpTimeStamp.append(timeStamp.substring(8,14));
      return sharpTimeStamp.toString();
 }

     public static String getCurrentMMDDYY() {
         // Get the current month, day and year
         Calendar cal = Calendar.getInstance();
         int currYear = cal.get(Calendar.YEAR);
         int currMonth = cal.get(Calendar.MONTH);
         int currDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
         StringBuffer buf = new StringBuffer();
         // Calendar starts at month 0
         currMonth++;
         
         if (currMonth < 10)
             buf.append("0" + currMonth);
         else
             buf.append(currMonth);
         if (currDayOfMonth < 10)
             buf.append("/0" + currDayOfMonth);
         else
             buf.append("/" + currDayOfMonth);
 
         //get the last two digits of Year
         int tempYear = currYear % 100;
         if (tempYear < 10)
             buf.append("/0" + tempYear);
         else
             buf.append("/" + tempYear);

         return buf.toString();
     }

    /** Returns the current date and time in the format YYYYMMDDHHMMSSmmm */
    public static String getTimestamp() {
        // All fields come from one Calendar snapshot, so the parts cannot straddle a second or
        // midnight boundary. The output is 17 characters while the year has four digits.
        Calendar cal = Calendar.getInstance();
        int currHour = cal.get(Calendar.HOUR_OF_DAY);
        int currMin = cal.get(Calendar.MINUTE);
        int currSec = cal.get(Calendar.SECOND);
        int currYear = cal.get(Calendar.YEAR);
        int currMonth = cal.get(Calendar.MONTH);
        int currDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int currMillis = cal.get(Calendar.MILLISECOND);

        StringBuffer buf = new StringBuffer();

        buf.append(currYear);

        // Calendar starts at month 0
        currMonth++;

        if (currMonth < 10) {
            buf.append("0" + currMonth);
        } else {
            buf.append(currMonth);
        }

        if (currDayOfMonth < 10) {
            buf.append("0" + currDayOfMonth);
        } else {
            buf.append(currDayOfMonth);
        }

        if (currHour < 10) {
            buf.append("0" + currHour);
        } else {
            buf.append(currHour);
        }

        if (currMin < 10) {
            buf.append("0" + currMin);
        } else {
            buf.append(currMin);
        }

        if (currSec < 10) {
            buf.append("0" + currSec);
        } else {
            buf.append(currSec);
        }
            // Pads milliseconds to three digits: 7 becomes "007" and 45 becomes "045".
            if (currMillis < 10) {
            buf.append("00" + currMillis);
        } 
        else if (currMillis < 100) {
            buf.append("0" + currMillis);
        }
        else{
            buf.append(currMillis);
        }

        return (buf.toString());
    }

    /**
     * Formats the time part of the given milliseconds as HH:mm:ss:SSS
     * @param time
     * @return String
     */
    public static synchronized String formatTimestamp(long time) {
        // Zero and negative times both return the empty string. The time of day is rendered in the
        // default time zone.
        if (time < 1) {
            return ZERO_LENGTH_STRING;
        }

        return (getTimestampFormatter().format(new Date(time)));
    }
    
    /**
     * Converts date as YYYY-MM-DD HH:MM:SS.mmm to YYYY-MM-DD-HH.MM.SS.mmm
     * @param sqlTimestamp
     * @return String
     */
    public static String sqlToDb2Timestamp(String sqlTimestamp){
    	// Replaces every space and colon, not just the first: "yyyy-MM-dd HH:mm:ss.SSS" becomes
    	// "yyyy-MM-dd-HH.mm.ss.SSS".
    	return sqlTimestamp.replace(' ', '-').replace(':', '.');
    }

    /**
     * Converts a date string in the yyyy-MM-dd pattern to Date object.
     * 
     * @param   dateString      the date in the format yyyy-MM-dd
     * 
     * @return  a Date object for the date string
     * 
     * @throws  ParseException
     */
    public static synchronized Date parseDate(String dateString) throws ParseException {
        // The shared formatter parses leniently, so a month of 13 rolls into January of the next
        // year instead of failing.
        return yearMonthDayFormat.parse(dateString);
    }

    /**
     * Validates the input string is in the correct date format.  The value must conform 
     * to YYYY/MM/DD.  If this doesn't conform, false will be returned.
     * @param stringToValidate the string to validate to see if it is in the correct date format.
     * @return true : string is in correct format; false : string is not property formatted
     */
    public static synchronized boolean isDateFormatCorrect(String stringToValidate) {
       
        Date date = null;

        // First thing, check the format and make sure it's what we expect
        
        try {
            // Single-digit parts still parse, but they format back zero-padded. Input like
            // yyyy/2/5 comes back as yyyy/02/05 and is rejected, so only zero-padded input passes.
            date = DateHelper.validDateFormat.parse(stringToValidate);
        } catch (ParseException e) {
        	// A parse failure is only logged at info level. The date stays null and the method
        	// returns false.
        	FrameworkLogger.retailServicesLog.info(e.getMessage(), e);
        }

        // the lenient parse rolls a month or day over and ignores trailing text: the date must format back as given
        if (date != null && DateHelper.validDateFormat.format(date).equals(stringToValidate)) {
            return true;
        }

        return false;
        
    }
    
      
    /**
     * This method returns current month of the year.
     * month of year - 1 (JANUARY); 2 (FEBRUARY); ... 12 (DECEMBER)
     * @return int
     */
    public static int getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based; the +1 gives 1–12.
        return cal.get(Calendar.MONTH) + 1;

    }

    /**
     * This method returns last two digits of current year in String in YY format.
     * @return String -> current year YY format
     */
    public static String getCurrentYY() {
        Calendar cal = Calendar.getInstance();        
        // Keeps the last two digits. A year ending in 05 gives 5 here, and the padding restores
        // "05".
        int currYear = cal.get(Calendar.YEAR) % 100;
        return (new StringBuffer(2)
            .append(currYear < 10 ? "0" : "" )
            .append(currYear)).toString();

    }
    /**
     * This method returns current date in MM/DD/YY format, using the given
     * delimiter.
     * @return String -> current date in MM/DD/YY format
     */
    public static String getCurrentMMDDYY(char delimiter) {
        Calendar cal = Calendar.getInstance();
        // Get the current month, day and year
        int currDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int currMonth = cal.get(Calendar.MONTH) + 1;        
        int currYear = cal.get(Calendar.YEAR) % 100;
        return (new StringBuffer(6)
            .append(currMonth < 10 ? "0" : "" )
            .append(currMonth) 
            .append(delimiter)
            .append(currDayOfMonth < 10 ? "0" : "" )
            .append(currDayOfMonth)
            .append(delimiter)
            .append(currYear < 10 ? "0" : "" )
            .append(currYear)).toString();

    }

    /**
     * This method returns current day of the month in String in DD format.
     * @return String -> current day DD format
     */
    public static String getCurrentDD() {
        Calendar cal = Calendar.getInstance();
        // Get the current day
        int currDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        return (new StringBuffer(2)
            .append(currDayOfMonth < 10 ? "0" : "" )
            .append(currDayOfMonth)).toString();

    }
    
	/**
	 * This method returns the current year.
	 */
	public static int getCurrentYear(){
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR);
	}
	
	/** This method returns String containing the current year in YYYY format */
	public static String getCurrentYYYY(){
		Calendar cal = Calendar.getInstance();
		return String.valueOf(cal.get(Calendar.YEAR));
	}
	
	/**
	 * This method returns the current day of month
	 */
	public static int getCurrentDayOfMonth(){
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.DAY_OF_MONTH);
	}

      /**
       * This method returns current date in DDMM format 
       * 
	   * @return String -> current date in DDMM format
	   */
	  public static String getCurrentDDMM() {
		  Calendar cal = Calendar.getInstance();
		  // Get the current day and Month
		  int day = cal.get(Calendar.DAY_OF_MONTH);
		  int month = cal.get(Calendar.MONTH) + 1;        
		  return (new StringBuffer(4)
			  .append(day < 10 ? "0" : "" )
			  .append(day)
			  .append(month < 10 ? "0" : "" )
			  .append(month)).toString();

	  }

	  
	  /**
	 * This method returns current date in MMDD format 
	 * 
	 * @return String -> current date in MMDD format
	 */
	public static String getCurrentMMDD() {
		Calendar cal = Calendar.getInstance();
		// Get the current day and Month
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return (new StringBuffer(4).append(month < 10 ? "0" : "").append(month)
				.append(day < 10 ? "0" : "").append(day)).toString();

	}
	      
	 /**
	  * This method returns current date in DDMMYYYY format
	  * 
	  * @return String - Current date in DDMMYYYY format
	  */
	 public static String getCurrentDDMMYYYY() {
	         Calendar cal = Calendar.getInstance();
	         // Get the current day and Month
	         int day = cal.get(Calendar.DAY_OF_MONTH);
	         int month = cal.get(Calendar.MONTH) + 1;
	         return (new StringBuffer(8)
	             .append(day < 10 ? "0" : "" )
	             .append(day)
	             .append(month < 10 ? "0" : "" )
	             .append(month)
	             .append(cal.get(Calendar.YEAR))).toString();

	      }

	 /**
	  * This method returns current date in MMYY format
	  * 
	  * @return String - Current date in MMYY format
	  */
	 public static String getCurrentMMYY() {
	     Calendar cal = Calendar.getInstance();
	     // Get the current month, day and year
	     
	     int month = cal.get(Calendar.MONTH) + 1;        
	     int year = cal.get(Calendar.YEAR) % 100;
	     return (new StringBuffer(4)
	         .append(month < 10 ? "0" : "" )
             .append(month) 
	         .append(year)).toString();

	 }	
	 
	 /**
	  * This method returns current date in MMYYYY format
	  * 
	  * @return String - Current date in MMYYYY format
	  */
	 public static String getCurrentMMYYYY() {
	     Calendar cal = Calendar.getInstance();
	     // Get the current month, day and year
	     int month = cal.get(Calendar.MONTH) + 1;        
	     return (new StringBuffer(6)
	         .append(month < 10 ? "0" : "" )
             .append(month) 
	      .append(cal.get(Calendar.YEAR))).toString();

	 }		 
	
	  /**
	   * This method returns current date in DDMM format with the given delimiter.
	   * @return String -> current date in DDMM format with delimiter
	   */
	  public static String getCurrentDDMM(char delimiter) {
		  Calendar cal = Calendar.getInstance();
		  // Get the current day and Month
		  int day = cal.get(Calendar.DAY_OF_MONTH);
		  int month = cal.get(Calendar.MONTH) + 1;        
		  return (new StringBuffer(5)
			  .append(day < 10 ? "0" : "" )
			  .append(day)
			  .append(delimiter)
			  .append(month < 10 ? "0" : "" )
			  .append(month)).toString();

	  }

	  /**
	 * This method returns current date in MMDD format with the given delimiter.
	 * @return String -> current date in MMDD format with delimiter
	 */
	public static String getCurrentMMDD(char delimiter) {
		Calendar cal = Calendar.getInstance();
		// Get the current day and Month
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return (new StringBuffer(5).append(month < 10 ? "0" : "").append(month)
				.append(delimiter).append(day < 10 ? "0" : "").append(day))
				.toString();

	}

	      

	 /**
	  * This method returns current date in DDMMYYYY format with delimiter
	  * 
	  * @return String - Current date in DDMMYYYY format with delimiter
	  */
	 public static String getCurrentDDMMYYYY(char delimiter) {
	         Calendar cal = Calendar.getInstance();
	         // Get the current day and Month
	         int day = cal.get(Calendar.DAY_OF_MONTH);
	         int month = cal.get(Calendar.MONTH) + 1;
	         return (new StringBuffer(10)
	             .append(day < 10 ? "0" : "" )
	             .append(day)
	             .append(delimiter)
	             .append(month < 10 ? "0" : "" )
	             .append(month)
	             .append(delimiter)
	             .append(cal.get(Calendar.YEAR))).toString();

	     }
	 

		  /**
		   * This method returns current date in YYYYMMDD format 
		   * 
		   * @return String -> current date in YYYYMMDD format
		   */
		  public static String getCurrentYYYYMMDD() {
			  Calendar cal = Calendar.getInstance();
			  // Get the current day , Month and year
			  int day = cal.get(Calendar.DAY_OF_MONTH);
			  int month = cal.get(Calendar.MONTH) + 1;
			  return (new StringBuffer(8)
				.append(cal.get(Calendar.YEAR))
	            .append(month < 10 ? "0" : "" )
	            .append(month) 
	            	.append(day < 10 ? "0" : "" )
			   .append(day)).toString();

		  }

	      
		  /**
		   * This method returns current date in YYYYMMDD format with the given
		   * delimiter.
		   * 
		   * @return String -> current date in YYYYMMDD format with delimiter
		   */
		  public static String getCurrentYYYYMMDD(char delimiter) {
			  Calendar cal = Calendar.getInstance();
			  // Get the current day , Month and year
			  int day = cal.get(Calendar.DAY_OF_MONTH);
			  int month = cal.get(Calendar.MONTH) + 1;
			  return (new StringBuffer(10)
				  .append(cal.get(Calendar.YEAR))
				  .append(delimiter)
	              .append(month < 10 ? "0" : "" )
	              .append(month) 
	              .append(delimiter)
				  .append(day < 10 ? "0" : "" )
				  .append(day)).toString();

		  }

	
	 /**
	  * This method returns current date in MM/YY format, using the given
	  * delimiter.
	  * 
	  * @param delimiter  custom delimiter
	  * @return current date in MM/YY format
	  */
	 public static String getCurrentMMYY(char delimiter) {
	     Calendar cal = Calendar.getInstance();
	     // Get the current month, day and year
	     int currMonth = cal.get(Calendar.MONTH) + 1;        
	     int currYear = cal.get(Calendar.YEAR) % 100;
	     return (new StringBuffer(5)
	         .append(currMonth < 10 ? "0" : "" )
             .append(currMonth) 
             .append(delimiter)
	         .append(currYear)).toString();

	 }
	 
	 /**
	  * This method returns current date in MM/YYYY format, using the given
	  * delimiter.
	  * 
	  * @param delimiter  custom delimiter
	  * @return current date in MM/YYYY format
	  */
	 public static String getCurrentMMYYYY(char delimiter) {
	     Calendar cal = Calendar.getInstance();
	     // Get the current month, day and year
	     int currMonth = cal.get(Calendar.MONTH) + 1;        
	     return (new StringBuffer(7)
	         .append(currMonth < 10 ? "0" : "" )
             .append(currMonth) 
             .append(delimiter)
	         .append(cal.get(Calendar.YEAR))).toString();

	 }
	 
	 /**
	  * This method returns current time in HHMMSS format
	  * 
	  * @return String - current time in HHMMSS format
	  */
		public static String getCurrentHHMMSS() {
			Calendar cal = Calendar.getInstance();
			// Get the current hour , minutes and second
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND) % 100;
			return new StringBuffer(6)
			    .append(hour < 10 ? "0" : "")
			    .append(hour)
			    .append(minute < 10 ? "0" : "")
			    .append(minute)
			    .append(second < 10 ? "0" : "")
			    .append(second)
			    .toString();
			
		}
		
		 /**
		  * This method returns current time in HH:MM:SS format
		  * 
		  * @param	delimiter custom delimiter
		  * @return String - current time in HH:MM:SS format
		  */
		public static String getCurrentHHMMSS(char delimiter) {
			Calendar cal = Calendar.getInstance();
			// Get the current hour , minutes and second
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND) % 100;
			return new StringBuffer(6)
			    .append(hour < 10 ? "0" : "")
			    .append(hour)
			    .append(delimiter)
			    .append(minute < 10 ? "0" : "")
			    .append(minute)
			    .append(delimiter)
			    .append(second < 10 ? "0" : "")
			    .append(second)
			    .toString();
			
		}
		
		/**
		 * Always returns an empty string; the pattern is ignored.
		 * Use {@link #formatDate(Date, String)} to format a date.
		 * 
		 * @param pattern  ignored
		 * @return  an empty string
		 */
		public static String formatDate(String pattern) {
			return ZERO_LENGTH_STRING;
			
		}	
		
		/**
		 * Method to return a String with only time parts extracted from java.util.Date in HH:mm:ss format
		 * @param date
		 * @return the formatted time, or blank filler if the date is null or cannot be formatted
		 */		
		public static String formatTime(Date date){
		    String pattern = HH_mm_ss;
			// Null yields filler the length of HH:mm:ss (8 characters), matching the width of a
			// formatted time.
			if(date == null) {
				return FormatHelper.padFiller(ZERO_LENGTH_STRING,pattern.length());
			}
			
			try{
				SimpleDateFormat formatter = new SimpleDateFormat(pattern);
				String formattedDate = formatter.format(date);
				return (formattedDate);
			}catch(Exception ex){
				return FormatHelper.padFiller(ZERO_LENGTH_STRING,pattern.length());
			}
			
		}
	 
	 /**
	  * This method returns current date in MM DD YY format (two-digit year)
	  * with the given delimiter.
	  * 
	  * @return String -> current date in MM DD YY format with delimiter
	  * @param delimiter Delimiter in between MM, DD and YY.
	  */
	 public static String getCurrentMMDDYYYY(char delimiter) {
	         Calendar cal = Calendar.getInstance();
	         // Get the current month, day and year
	         int currDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
	         int currMonth = cal.get(Calendar.MONTH) + 1;        
	         int currYear = cal.get(Calendar.YEAR) % 100;
	         return (new StringBuffer(6)
	             .append(currMonth < 10 ? "0" : "" )
	             .append(currMonth) 
	             .append(delimiter)
	             .append(currDayOfMonth < 10 ? "0" : "" )
	             .append(currDayOfMonth)
	             .append(delimiter)
	             .append(currYear < 10 ? "0" : "" )
	             .append(currYear)).toString();

	     }
	 
			/**
			 * This method returns current date in MMDDYYYY format
			 * 
			 * @return String -> current date in MMDDYYYY format
			 */
			public static String getCurrentMMDDYYYY() {
				Calendar cal = Calendar.getInstance();
				// Get the current month, day and year
				int currDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
				int currMonth = cal.get(Calendar.MONTH) + 1;
				int currYear = cal.get(Calendar.YEAR);
				return (new StringBuffer(6).append(currMonth < 10 ? "0" : "")
						.append(currMonth).append(currDayOfMonth < 10 ? "0" : "")
						.append(currDayOfMonth).append(currYear < 10 ? "0" : "")
						.append(currYear)).toString();

			}
			
			/**
			 * Convert the date that has a string representation in one format to another.
			 * @param date			date String value to be converted
			 * @param oldPattern	current pattern/format
			 * @param newPattern	new pattern/format
			 * @return  the dated conveted to new pattern (e.g. MM-dd-yyyyy => yyyy-MM-dd)
			 */
			public static String convertDateFormat(String date, String oldPattern, String newPattern) {

				String ret = date;
				
				// Null or blank input is returned unchanged without parsing.
				if (date == null || date.trim().length() == 0) {
					return ret;
				}
				
				SimpleDateFormat oldFormatter = new SimpleDateFormat(oldPattern);
				SimpleDateFormat newFormatter = new SimpleDateFormat(newPattern);
				
				try {
					ret = newFormatter.format(oldFormatter.parse(date));
				} catch (ParseException pe) { // illegal format
					// Unparseable input yields filler sized to the new pattern, so fixed-width
					// output keeps its length.
					ret = FormatHelper.padFiller(ZERO_LENGTH_STRING, newPattern.length());
				}
				
				return ret;
			}
			/**
				 * Converts a time string in the specified pattern to Date object.
				 * 
				 * @param   timeString      the date in the format of the input argument pattern
				 * @param   pattern         the format of the date string
				 * 
				 * @return  a Date object for the date string
				 * @throws  ParseException
				 */
				public static Date parseTime(String timeString, String pattern) throws ParseException{
					
					return new SimpleDateFormat(pattern).parse(timeString);
				}
				
		/**
		 * Returns the date that lies the specified number of days plus one before
		 * the current date, in "yyyy-MM-dd" format.
		 * @return String - the resulting date
		 */
		public static String getSpecifiedDateFromCurrentDateYYYY_MM_DD(int days) {
			
				Calendar cal = Calendar.getInstance();
				// Goes back days + 1 days: 0 gives yesterday and 6 gives the date seven days ago.
				// Calendar.add handles month and year boundaries.
				cal.add(Calendar.DATE, -(days + 1));

				int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);  // day
				int monthOfYear = cal.get(Calendar.MONTH) + 1; // month of year
				int currYear = cal.get(Calendar.YEAR);             // Year

				StringBuffer buf = new StringBuffer(10);
				buf.append(currYear);
				buf.append("-");
				if (monthOfYear < 10)
					buf.append("0");
				buf.append(monthOfYear);
				buf.append("-");
				if (dayOfMonth < 10){
					buf.append("0");
				}
				buf.append(dayOfMonth);
 				
				return buf.toString();
			
		}
		/**
		 * This method returns the expiration date as century, year, month and
		 * last day of the month, separated by the delimiter, based on the month
		 * and two-digit year passed in.
		 * <br><br>
         * If the year is greater than 50, the previous century is used;
         * otherwise the current century is used.
         *   
         * @param expiryMonth
		 * @param expiryYear
		 * @param delimiter
		 * @return the expiration date string
		 */

		public static String getExpityDateInYYYYMMDDFormat( short expiryMonth,
				                                            short expiryYear, 
				                                            String delimiter){
	
			int century = 0;
			StringBuffer buf = new StringBuffer(); 
		
			century = (getCurrentYear()/100);
			
			// Two-digit year pivot: above 50 goes to the previous century, and 50 or below stays
			// in the current one. With a current year in the 2000s, century is 20, so 27 gives
			// 2027 and 75 gives 1975.
			if (expiryYear > 50) {
				century--;
				buf.append(FormatHelper.padBefore(String.valueOf(century), 2,'0'));
			}
			else {
				buf.append(FormatHelper.padBefore(String.valueOf(century), 2,'0'));	
			}
			
			buf.append(FormatHelper.padBefore(String.valueOf(expiryYear), 2,'0'));
			buf.append(delimiter);
			buf.append(FormatHelper.padBefore(String.valueOf(expiryMonth), 2, '0'));
			buf.append(delimiter);
			// February's 28 from daysInMonth becomes 29 when the full four-digit year is a leap
			// year. For example, month 2 with year 24 gives day 29. expiryMonth must be 1–12 or
			// the array index throws.
			String lastDay = (expiryMonth == 2 && Year.isLeap(century * 100 + expiryYear)) ? "29" : daysInMonth[expiryMonth-1];
			buf.append(FormatHelper.padBefore(lastDay,2, '0'));
			
			return buf.toString();
	}
}

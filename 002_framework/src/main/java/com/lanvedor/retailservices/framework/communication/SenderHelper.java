/*
 * Writes raw request and response bytes to capture files, one per transaction, when capturing is
 * on for the calling thread. Each public capture method checks the thread-local flag first. It
 * then builds a file name from sender, uid, optional uuid, timeout and retries, with a suffix that
 * tells request from response and plain from message. It places that name under the capture path
 * from CommunicationsManager, in a date folder and then a sender folder, and appends the bytes
 * followed by CR LF. Errors while resolving the file are thrown as SenderException, while errors
 * while writing are only logged.
 */
package com.lanvedor.retailservices.framework.communication;

import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.GlobalProperties;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class SenderHelper {

	/**
	 * Carriage return and line feed, written after every captured payload so each capture ends
	 * with a line break.
	 */
	private static final byte[] EOL = new byte[] { 13, 10 };

	private static final String PATH_SEP = System.getProperty("file.separator");

	/**
	 * Holds the capture switch per thread: a thread's first read loads it from the global
	 * captureTrans property, true only for exactly "Y". Later reads see that value or whatever
	 * setCaptureTrans stored on the same thread.
	 */
	private static ThreadLocal captureTransFlag = new ThreadLocal() {
		@Override
		protected Object initialValue() {
			return Boolean.valueOf("Y".equals(GlobalProperties.getProperty("captureTrans")));
		}
	};

	public static void setCaptureTrans(boolean capture) {
		// Affects only the calling thread; other threads keep their own value or still load it
		// from the global property.
		captureTransFlag.set(Boolean.valueOf(capture));
	}

	public static void captureRequest(String senderName, String uuid, String serviceName, long uid, byte[] request, String timeout,
			String retries)
		throws SenderException
	{
		// Nothing is written unless this thread's flag is on; otherwise the call returns without
		// touching the file system.
		if (Boolean.TRUE.equals(captureTransFlag.get()))
			capture(getCaptureFile(senderName, uuid, uid, true, timeout, retries, false), uid, request);
	}

	/**
	 * Same as captureRequest, but the file name ends in .req.msg.dat instead of .req.dat, keeping
	 * message captures apart from plain ones.
	 */
	public static void captureRequestMessage(String senderName, String uuid, String serviceName, long uid,
			byte[] request, String timeout, String retries) throws SenderException {
		if (Boolean.TRUE.equals(captureTransFlag.get())) {
			FrameworkLogger.communicationsLog.info("Capture Trans 105 : ");
			capture(getCaptureFile(senderName, uuid, uid, true, timeout, retries, true), uid, request);
		}
	}

	public static void captureResponse(String senderName, String uuid, String serviceName, long uid, byte[] response, String timeout,
			String retries) throws SenderException {
		// Response counterpart of captureRequest; the file name ends in .rsp.dat.
		if (Boolean.TRUE.equals(captureTransFlag.get()))
			capture(getCaptureFile(senderName, uuid, uid, false, timeout, retries, false), uid, response);
	}

	public static void captureResponseMessage(String senderName, String uuid, String serviceName, long uid,
			byte[] response, String timeout, String retries) throws SenderException {
		// Logs on every call, even when capturing is off for this thread; only the file write
		// below depends on the flag.
		FrameworkLogger.communicationsLog.info("Capture Trans 112 : ");
		if (Boolean.TRUE.equals(captureTransFlag.get())){
			FrameworkLogger.communicationsLog.info("Capture Trans 113 : ");
			capture(getCaptureFile(senderName, uuid, uid, false, timeout, retries, true), uid, response);
		}			
	}

	/**
	 * Builds the name, then resolves the full path; any exception on the way, including one raised
	 * by CommunicationsManager, is rethrown as SenderException naming the sender and uid.
	 */
	private static File getCaptureFile(String senderName, String uuid, long uid, boolean isRequest, String timeout,
			String retries, boolean isMessage) throws SenderException {
		try {
			String captureFileName = getCaptureFileName(senderName, uuid, uid, isRequest, timeout,
					retries, isMessage);

			FrameworkLogger.communicationsLog.info("Capture File Name 105 : " + captureFileName);
			return getCaptureFile(senderName, captureFileName);
		} catch (Exception e) {
			FrameworkLogger.communicationsLog.info(" 106 Exception : " );
			throw new SenderException("Unable to create capture file for " + senderName + " " + uid + ":", e);
		}
	}

	/**
	 * Joins sender name, uid, uuid when present, and timeout with retries directly after it, then
	 * one of four suffixes. Example: sender abc, uid 42, uuid null, timeout 30, retries 2, request
	 * message gives abc-42-302.req.msg.dat. Retries is left out whenever timeout is null, and a
	 * null sender name appears as the text null.
	 */
	private static String getCaptureFileName(String senderName, String uuid, long uid, boolean isRequest, String timeout,
			String retries, boolean isMessage) {
		StringBuffer fileName = new StringBuffer();

		fileName.append(senderName).append("-");
		fileName.append(uid).append("-");
		if (uuid != null) {
			fileName.append(uuid).append("-");
		}
		if (timeout != null) {
			fileName.append(timeout);
			if (retries != null) {
				fileName.append(retries);
			}
		}
		if (isRequest) {
			if (isMessage) {
				fileName.append(".req.msg.dat");
			} else {
				fileName.append(".req.dat");
			}
		} else {
			if (isMessage) {
				fileName.append(".rsp.msg.dat");
			} else {
				fileName.append(".rsp.dat");
			}
		}

		return fileName.toString();
	}

	private static void capture(File captureFile, long uid, byte[] capture) throws SenderException {
		try {
			FrameworkLogger.communicationsLog.info("Capture File Name 107 : " );
			// Creates any missing folders; a failure to create them is only logged, and the write
			// below is still attempted.
			if (!captureFile.getParentFile().getAbsoluteFile().exists()) {
				boolean created = captureFile.getParentFile().getAbsoluteFile().mkdirs();
				FrameworkLogger.communicationsLog.info("Directory created Name 108 : " );
				if (!created)
					FrameworkLogger.communicationsLog.error("[" + uid + "] "
							+ "Could not create directory: "
							+ captureFile.getParentFile().getAbsoluteFile().getAbsolutePath());
			}

			// Opens in append mode, and try-with-resources closes the stream even if a write
			// fails; getCaptureFile picks a name not yet in use, so the file normally starts
			// empty.
			try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(captureFile, true))) {
				dos.write(capture, 0, capture.length);
				dos.write(EOL);
				dos.flush();
			}

			FrameworkLogger.communicationsLog.debug("[" + uid + "] " + "Captured " + capture.length + " bytes to "
					+ captureFile.getAbsolutePath());
		} catch (Exception e) {
			// Any error here, including a null payload, is logged and not thrown, so a capture
			// failure does not reach the sender's caller.
			FrameworkLogger.communicationsLog.error("Error writing capture file:" + captureFile.getAbsolutePath(), e);
		}
	}

	private static File getCaptureFile(String senderName, String fileName) throws Exception {
		FrameworkLogger.communicationsLog.info("Capture Path : " + CommunicationsManager.getInstance().getCapturePath());
		FrameworkLogger.communicationsLog.info("Capture Trans : " + CommunicationsManager.getInstance().getCaptureTrans());
		FrameworkLogger.communicationsLog.info("Capture Trans2 : " + CommunicationsManager.isCaptureTrans("NposSender"));
		StringBuffer path = null;
		// Adds a separator only when the configured capture path does not already end in a
		// backslash or slash, so the date folder follows it with exactly one separator.
		if( CommunicationsManager.getInstance().getCapturePath().lastIndexOf('\\') != CommunicationsManager.getInstance().getCapturePath().length()-1 &&
			CommunicationsManager.getInstance().getCapturePath().lastIndexOf('/') != CommunicationsManager.getInstance().getCapturePath().length()-1 )
		path = new StringBuffer(CommunicationsManager.getInstance().getCapturePath() + PATH_SEP + getCurrentMMDDYY());
		else
		path = new StringBuffer(CommunicationsManager.getInstance().getCapturePath() + getCurrentMMDDYY());
	
		// A null sender name falls back to the folder unknown; the file name built earlier still
		// contains null.
		if (senderName == null) 
			senderName = "unknown";
		
		// Full path is capture path, then the date folder, then the sender folder, then the file
		// name.
		path.append(PATH_SEP).append(senderName).append(PATH_SEP).append(fileName);
		
		File file = new File(path.toString());
				
		// Parent folders are created here already, so the check in capture normally finds them
		// present.
		if(!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		
		// never overwrite an existing capture; append a numeric suffix instead
		if (file.exists()) {
			// Tries name.1, name.2 and so on until a free name is found; if abc-42.req.dat and
			// abc-42.req.dat.1 exist, the result is abc-42.req.dat.2.
			int i = 1;
			while (file.exists()) {
				file = new File(path.toString() + "." + i++);
			}
		}
		return file;
	}

	/**
	 * Formats today's date in the default time zone as two-digit month, two-digit day and full
	 * year joined by hyphens; month 3 and day 7 give 03-07- followed by the year. Calendar months
	 * start at 0, hence the +1.
	 */
	private static String getCurrentMMDDYY() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		StringBuffer date = new StringBuffer(8);
		date.append(month < 10 ? "0" : "").append(month).append("-").append(day < 10 ? "0" : "").append(day).append(
				year < 10 ? "0" : "").append("-").append(year);
		return date.toString();
	}
	
}

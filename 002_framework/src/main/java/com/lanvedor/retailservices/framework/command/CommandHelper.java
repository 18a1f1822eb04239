/*
 * Runs operating-system commands, reads text files, and builds HTML, XML or plain response
 * strings, all through static methods with no shared state. execute returns the command's exit
 * code followed by its non-blank output lines. The formatPage overloads all funnel into the
 * four-argument version. The three format*Response methods take the same arguments but each uses a
 * different subset of them.
 */
package com.lanvedor.retailservices.framework.command;

import com.lanvedor.retailservices.framework.exception.UtilException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class CommandHelper {

	/**
	 * Appended after every line that execute and readFile keep, so their results use CRLF line
	 * endings on any platform.
	 */
	private static final String EOL = "\r\n";
	private static final String DEFAULT_BACKGROUND_COLOR="#d5d5d5";

	public static String execute(String command) throws UtilException {

		Process process=null;
		StringBuffer outputBuffer=new StringBuffer();
		// Stays 999 when waitFor is interrupted, so that value is what gets returned in that case.
		int exitValue=999;
		try {
			// Runtime.exec(String) splits the command on whitespace and runs it without a shell,
			// so quotes, pipes and redirection are passed through as plain text.
			process=Runtime.getRuntime().exec(command);
			// drain the error stream, so a command that writes much to it does not block
			InputStream errorStream=process.getErrorStream();
			new Thread(() -> {
				try {
					errorStream.transferTo(OutputStream.nullOutputStream());
				} catch (IOException e) {
					// closed below once the command has ended
				}
			}).start();
			BufferedReader reader=new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line=reader.readLine()) != null) {
				// Blank and whitespace-only lines are dropped; kept lines are stored untrimmed.
				if (line.trim().length()>0) {
					outputBuffer.append(line + EOL);
				}
			}
			// Called only after standard output reaches end of stream, so the read loop above has
			// already consumed all output.
			exitValue=process.waitFor();		
			
		} catch (IOException e) {
			throw new UtilException("Unable to execute command: " + command + "  " + e.getMessage(), e);
		} catch (InterruptedException e) {
			FrameworkLogger.adapterLog.error(e.getMessage(), e);
			// Restores the interrupt flag. The method then goes on to close the streams and return
			// 999 plus whatever output was read.
			Thread.currentThread().interrupt();
		}
		
		try {
			process.getInputStream().close();
		} catch (IOException e) {
			FrameworkLogger.adapterLog.warn("Unable to close process InputStream", e);
		}
		
		try {
			process.getOutputStream().close();
		} catch (IOException e) {
			FrameworkLogger.adapterLog.warn("Unable to close process OutputStream", e);
		}
		
		try {
			process.getErrorStream().close();
		} catch (IOException e) {
			FrameworkLogger.adapterLog.warn("Unable to close process ErrorStream", e);
		}

		process.destroy();
		
		// The exit code digits are placed directly before the output with no separator: exit 0
		// with one line "done" gives "0done\r\n".
		return exitValue + outputBuffer.toString();
		
	}
	
	public static String formatPage(String content, String title, String head) {
		// Delegates with the default gray background; the two-argument form below also passes an
		// empty head.
		return formatPage(content, title, head, DEFAULT_BACKGROUND_COLOR);
	}
	
	public static String formatPage(String content, String title) {
		return formatPage(content, title, "", DEFAULT_BACKGROUND_COLOR);
	}

	public static String formatPage(String content, String title, String head, String backgroundColor) {
		StringBuffer htmlContent=new StringBuffer();
		htmlContent.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<HTML>\n<HEAD>\n");
		htmlContent.append("<style type='text/css' media='screen'>\n<!-- #form1 { border : 1px solid #000; padding : 0px;} -->\n</style>\n" );
		htmlContent.append(head);
		htmlContent.append("\n</HEAD>\n");
		htmlContent.append("<BODY bgcolor=" + backgroundColor + " link=#0000a0 vlink=#0000a0>\n<font face='Arial'>\n");
		htmlContent.append("<h2>" + title + "</h2>\n");
		htmlContent.append("<A href=\"javascript:history.back()\">BACK</A><br>\n");		
		// Content goes inside pre so its spacing and line breaks show as given.
		htmlContent.append("<pre>\n");
		htmlContent.append(content);		
		htmlContent.append("\n</pre>\n<br>\n<A href=\"javascript:history.back()\">BACK</A>");
		htmlContent.append("</font>\n</body>\n</html>\n");
		return htmlContent.toString();
	}

	/**
	 * Every failure returns "<path> not found" instead of throwing: a null path gives "null not
	 * found", and a missing file or a read error gives the same form.
	 */
	public static String readFile(String path) {
		StringBuffer htmlBuffer=new StringBuffer();
		BufferedReader fileReader=null;
		if (path==null || path.equals("")) return path + " not found";
		try {
			fileReader=new BufferedReader(new FileReader(path));
		} catch (FileNotFoundException e) {
			return path + " not found";
		}
		if (fileReader==null) return path + " not found";
		String line=null;
		try {
			while ((line=fileReader.readLine())!=null) {
				htmlBuffer.append(line + EOL);
			}
		} catch (IOException e) {
			return path + " not found";
		} finally {
			// Runs even when a read error has already chosen the return value, so the reader is
			// always closed once opened.
			try {
				fileReader.close();
			} catch (IOException e) {
				FrameworkLogger.adapterLog.warn("Unable to close " + path, e);
			}
		}
		return htmlBuffer.toString();
	}

	public static String formatHtmlResponse(int rc, String header, String body, ArrayList alerts) {
		StringBuffer htmlContent=new StringBuffer();
		// The alerts list must be non-null, since its iterator is taken first. Alerts are appended
		// as-is under an "Alerts:" heading that appears only when the list is non-empty.
		Iterator i=alerts.iterator();
		htmlContent.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<HTML>\n<HEAD>\n");
		htmlContent.append("<style type='text/css' media='screen'>\n<!-- #form1 { border : 1px solid #000; padding : 0px;} -->\n</style>\n" );
		htmlContent.append("\n</HEAD>\n");
		htmlContent.append("<BODY bgcolor=#d5d5d5 link=#0000a0 vlink=#0000a0>\n<font face='Arial'>\n");
		htmlContent.append("<h2>" + header + "</h2>\n");
		htmlContent.append("<A href=\"javascript:history.back()\">BACK</A><br>\n");
		if (body!=null && body.trim().length()>0) {
			htmlContent.append("<pre>\n");
			htmlContent.append(body);
			htmlContent.append("</pre>\n");
		}
		if (alerts.size()>0) {
			htmlContent.append("<h2>Alerts:<h2>\n");
		}
		while (i.hasNext()) {
			htmlContent.append( (String)i.next() );
		}
		htmlContent.append("\n<br>\n<A href=\"javascript:history.back()\">BACK</A>");
		htmlContent.append("</font>\n</body>\n</html>\n");
		return htmlContent.toString();
	}

	/**
	 * rc is always written, while desc and data appear only when non-null and non-empty. For
	 * example, rc 0, empty desc, data "x" and no alerts give <rc>0</rc><data>x</data> inside
	 * <response>, after the XML declaration.
	 */
	public static String formatXmlResponse(int rc, String desc, String data, ArrayList alerts) {
		StringBuffer xml=new StringBuffer();
		Iterator i=alerts.iterator();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<response>");
		xml.append("<rc>");
		xml.append(String.valueOf(rc));
		xml.append("</rc>");
		if(desc != null && !desc.equals("")){
			xml.append("<desc>");
			xml.append(desc);
			xml.append("</desc>");
		}
		if(data!=null && !data.equals("")){
			xml.append("<data>");
			xml.append(data);
			xml.append("</data>");
		}
		while(i.hasNext())
		{
			xml.append("<alert>");
			xml.append((String)i.next());
			xml.append("</alert>");
		}
		xml.append("</response>");
		FrameworkLogger.adapterLog.debug(xml.toString());
		return xml.toString();
	}

	/**
	 * The result holds only data, when it is not blank, followed directly by each alert with no
	 * separator.
	 */
	public static String formatSimpleResponse(int rc, String desc, String data, ArrayList alerts) {
		StringBuffer response=new StringBuffer();
		Iterator i=alerts.iterator();
		if (data!=null && data.trim().length()>0) {
			response.append(data);
		}
		while (i.hasNext()) {
			response.append( (String)i.next() );
		}
		FrameworkLogger.adapterLog.debug(response.toString());
		return response.toString();
	}
		
	
	/**
	 * Tests run in order and the first match wins. The indexOf tests match anywhere, so
	 * "app.log.1" gives text/plain and "/command/list.txt" gives text/plain, not command. A null
	 * name throws NullPointerException.
	 */
	public static String guessContentTypeFromName(String name) {
		if (name.indexOf(".html")!=-1 || name.indexOf(".htm")!=-1) {
			return "text/html";
		} else if (name.indexOf(".cmd")!=-1) {
			return "command";
		} else if (name.endsWith(".txt") || name.endsWith(".java")) {
			return "text/plain";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.indexOf(".log")!=-1) {
			return "text/plain";
		} else if (name.endsWith(".class")) {
			return "application/octet-stream";
		} else if (name.indexOf("/command/")!=-1) {
			return "command";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else { 
			return "text/plain";
		}
	}


}

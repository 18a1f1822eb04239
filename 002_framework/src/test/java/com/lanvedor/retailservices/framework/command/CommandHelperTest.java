package com.lanvedor.retailservices.framework.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvedor.retailservices.framework.exception.UtilException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CommandHelperTest {

	@Test(timeout = 20000)
	public void commandGivesItsExitCodeThenItsOutput() throws Exception {
		assertEquals("0hello\r\n", CommandHelper.execute("echo hello"));
		assertTrue(CommandHelper.execute("ls /no/such/folder").startsWith("2"));
		// about 130 KB of error lines, more than the pipe holds
		StringBuilder missing = new StringBuilder("ls");
		for (int i = 0; i < 3000; i++) {
			missing.append(" /no/such/folder/").append(i);
		}
		assertTrue(CommandHelper.execute(missing.toString()).startsWith("2"));
		try {
			CommandHelper.execute("no-such-command-here");
			fail("cannot run");
		} catch (UtilException expected) {
		}
	}

	@Test
	public void repliesAreFormatted() {
		ArrayList<String> alerts = new ArrayList<String>(Arrays.asList("low paper"));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><rc>0</rc><desc>OK</desc><data>42</data><alert>low paper</alert></response>",
				CommandHelper.formatXmlResponse(0, "OK", "42", alerts));
		assertEquals("42low paper", CommandHelper.formatSimpleResponse(0, "OK", "42", alerts));
		String html = CommandHelper.formatHtmlResponse(0, "Totals", "42", alerts);
		assertTrue(html.contains("<h2>Totals</h2>") && html.contains("<pre>\n42</pre>") && html.contains("Alerts:"));
		assertEquals("text/html", CommandHelper.guessContentTypeFromName("index.html"));
		assertEquals("image/jpeg", CommandHelper.guessContentTypeFromName("sig.jpg"));
		assertEquals("command", CommandHelper.guessContentTypeFromName("/command/restart"));
		assertEquals("/no/such/file not found", CommandHelper.readFile("/no/such/file"));
		assertTrue(CommandHelper.readFile("configs/global.properties").contains("sendersXml="));
	}

	@Test
	public void readingAFileLeavesNoFileOpen() {
		int before = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++) {
			CommandHelper.readFile("configs/global.properties");
		}
		assertTrue(new File("/proc/self/fd").list().length < before + 50);
	}
}

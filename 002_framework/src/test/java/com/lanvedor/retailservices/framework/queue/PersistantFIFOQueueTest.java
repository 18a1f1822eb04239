/*
 * Tests PersistantFIFOQueue with file persistence in a new temporary folder for each test, with
 * queue, archive and invalid subfolders set in the config. The helpers build a request for store
 * 1234 and register 7, read the message back from an element, and give the dated archive folder.
 * The tests cover adds during concurrent reloads, order and persistence across a second queue on
 * the same folder, and archiving the head normally, by name, as invalid or as bad. They also cover
 * rollover under a taken archive name and the message-only archive handler.
 */
package com.lanvedor.retailservices.framework.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class PersistantFIFOQueueTest {

	private File dir;

	private ParamsMap config;

	@Before
	public void configure() throws Exception {
		dir = Files.createTempDirectory("queue").toFile();
		config = new ParamsMap();
		config.put("persistenceClassName", FilePersistenceImpl.class.getName());
		config.put("queueLocation", dir + "/queue");
		config.put("archiveLocation", dir + "/archive");
		config.put("invalidArchiveLocation", dir + "/invalid");
	}

	/**
	 * Each call makes a new queue over the same config, so two queues in one test share the same
	 * files.
	 */
	private PersistantFIFOQueue queue() throws Exception {
		PersistantFIFOQueue queue = new PersistantFIFOQueue();
		queue.init("test", config);
		return queue;
	}

	private static RequestBean request(String message) {
		RequestBean request = new RequestBean();
		request.setMessage(message.getBytes());
		request.setStoreNumber("1234");
		request.setRegisterNumber("7");
		return request;
	}

	private static String message(QueueElement element) {
		return new String(((RequestBean) element.getObject()).getMessage());
	}

	private File dayFolder(String base) {
		// Store 1234 and register 7 appear padded as 01234 and 007, followed by today's date as
		// yyyy-MM-dd.
		return new File(dir, base + "/01234/007/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	@Test(timeout = 60000)
	public void keysAddedWhileTheKeyListIsReloadedAreKept() throws Exception {
		PersistantFIFOQueue queue = queue();
		// Reloads in a tight loop until interrupted, and an exception from reload also stops it.
		Thread reloader = new Thread(() -> {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					queue.reload();
				}
			} catch (Exception stopped) {
			}
		});
		reloader.start();
		for (int i = 0; i < 300; i++) {
			queue.add(request("element " + i));
		}
		reloader.interrupt();
		reloader.join();
		// Every add must survive the reloads running alongside it.
		assertEquals(300, queue.size());
	}

	@Test
	public void elementsComeOutInOrderAndSurviveANewQueue() throws Exception {
		PersistantFIFOQueue queue = queue();
		for (String message : new String[] { "first", "second", "third" }) {
			queue.add(request(message));
		}
		assertEquals(3, new File(dir, "queue").list().length);
		// Queue file names are 17 digits followed by .que.
		assertTrue(new File(dir, "queue").list()[0].matches("\\d{17}\\.que"));

		PersistantFIFOQueue reopened = queue();
		assertEquals(3, reopened.size());
		assertEquals("first", message(reopened.peek()));
		// peek and read leave the head in place, while grab takes it out, so the next read gives
		// second.
		assertEquals("first", message(reopened.read()));
		assertEquals("first", message(reopened.grab()));
		assertEquals("second", message(reopened.read()));
		// remove drops the element just read, leaving third at the head.
		reopened.remove(reopened.read());
		assertEquals("third", message(reopened.peek()));

		// removeAll returns how many elements it dropped, here the one left, and deletes its file.
		assertEquals(1, reopened.removeAll());
		assertEquals(0, reopened.size());
		assertEquals(0, new File(dir, "queue").list().length);
	}

	@Test
	public void archiveMovesTheFirstElementToItsFolder() throws Exception {
		PersistantFIFOQueue queue = queue();
		for (String message : new String[] { "archived", "renamed", "invalid", "bad" }) {
			queue.add(request(message));
		}
		String key = queue.peek().getKey();
		// Without a name, the archive file is named by the element's key.
		queue.archiveCurrent();
		assertTrue(new File(dayFolder("archive"), key).isFile());

		queue.archiveCurrent("by-name");
		assertTrue(new File(dayFolder("archive"), "by-name").isFile());

		key = queue.peek().getKey();
		queue.archiveCurrentAsInvalid();
		// An invalid element goes under the invalid folder's store, register and date path, as
		// key.que.invalid.
		assertTrue(new File(dayFolder("invalid"), key + ".que.invalid").isFile());

		// an unreadable element is bad
		key = queue.peek().getKey();
		// Overwriting the element's file with non-object bytes makes read throw
		// BadElementException.
		Files.write(new File(dir, "queue/" + key + ".que").toPath(), "not an object".getBytes());
		try {
			queue.read();
			fail("the element cannot be read");
		} catch (BadElementException expected) {
		}
		queue.archiveCurrentAsBad();
		// A bad element lands directly in the invalid folder's date folder, with no store or
		// register level, as key.que.bad.
		assertTrue(new File(dir, "invalid/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/" + key + ".que.bad").isFile());
		// Four elements went in, and each archive call removed one.
		assertEquals(0, queue.size());
	}

	@Test
	public void archivingUnderATakenNameRollsTheEarlierArchivesOver() throws Exception {
		config.put("archiveHandler", RequestBeanMessageArchiver.class.getName());
		PersistantFIFOQueue queue = queue();
		for (int i = 0; i < 13; i++) {
			queue.add(request("message " + i));
		}
		for (int i = 0; i < 13; i++) {
			// After thirteen archives under one name, the newest holds TXN-0001 and the earlier
			// ones are numbered .0 to .11 in the order they were archived.
			queue.archiveCurrent("TXN-0001");
		}
		assertEquals("message 12", new String(Files.readAllBytes(new File(dayFolder("archive"), "TXN-0001").toPath())));
		for (int i = 0; i < 12; i++) {
			assertEquals("message " + i, new String(Files.readAllBytes(new File(dayFolder("archive"), "TXN-0001." + i).toPath())));
		}
	}

	@Test
	public void messageArchiverKeepsOnlyTheMessage() throws Exception {
		config.put("archiveHandler", RequestBeanMessageArchiver.class.getName());
		config.put("archiveFileExtension", ".msg");
		PersistantFIFOQueue queue = queue();
		queue.add(request("the message"));
		String key = queue.peek().getKey();
		queue.archiveCurrent();
		// This handler writes only the message bytes, and the configured extension follows the
		// key.
		assertArrayEquals("the message".getBytes(), Files.readAllBytes(new File(dayFolder("archive"), key + ".msg").toPath()));
	}
}

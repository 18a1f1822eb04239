/*
 * Registers one anonymous observer for the creation of ObservableException, and, with the callback
 * context "sender", for the creation of SenderException. It then creates one of each plus an
 * unrelated exception. The plain callback records the target and the context variant records the
 * context, so the list shows which registration fired and in what order. An event the service did
 * not make must be refused with UnsupportedEventException.
 */
package com.lanvedor.retailservices.framework.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lanvedor.retailservices.framework.exception.ObservableException;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.exception.UnsupportedEventException;
import com.lanvedor.retailservices.framework.observer.exception.ExceptionObservationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExceptionObservationServiceTest {

	@Test
	public void observerIsToldOnceOfEachExceptionCreated() throws Exception {
		List<Object> seen = new ArrayList<Object>();
		Observer observer = new Observer() {
			public void eventOccured(Object target, ObservableEvent event, EventContext<Object, Object> context) {
				seen.add(target);
			}

			public void eventOccured(Object target, ObservableEvent event, EventContext<Object, Object> context, Object callbackContext) {
				seen.add(callbackContext);
			}
		};
		ExceptionObservationService service = ExceptionObservationService.getInstance();
		service.registerObserver(observer, service.createObservableExceptionCreationEvent(ObservableException.class));
		service.registerObserver(observer, service.createObservableExceptionCreationEvent(SenderException.class), "sender");

		ObservableException observable = new ObservableException("observed");
		new SenderException("send failed");
		new IllegalStateException("not observed");
		// The unrelated exception adds nothing, and each observed one adds exactly one entry.
		assertEquals(2, seen.size());
		assertSame(observable, seen.get(0));
		assertEquals("sender", seen.get(1));

		try {
			service.registerObserver(observer, new ObservableEvent() {
			});
			// Reached only if registration wrongly succeeds, and it fails the test.
			assertEquals("an unknown event is refused", 0, 1);
		} catch (UnsupportedEventException expected) {
		}
	}
}

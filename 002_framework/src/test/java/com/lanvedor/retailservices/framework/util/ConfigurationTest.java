/*
 * Parses an XML widget section into a map of ParamsMap keyed by element name, creates configured
 * objects from the same XML through a Factory reading a file, and creates, fills and invokes
 * objects through ClassHelper. The XML constant feeds the first two tests. Counter expects
 * configure to be called, and Registry, a SingletonModel, is expected back as the same instance
 * from both Factory and ClassHelper.
 */
package com.lanvedor.retailservices.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.exception.UtilException;
import com.lanvedor.retailservices.framework.factory.Factory;
import com.lanvedor.retailservices.framework.factory.SingletonModel;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

/** XML configuration into parameter maps, and objects created from it. */
public class ConfigurationTest {

	/**
	 * Counter carries an attribute, a child element holding a ${rs.test.size} placeholder, and a
	 * limits element typed HashMap. Registry carries only a className. Nameless has no className,
	 * so the factory must fail on it.
	 */
	private static final String XML = "<config><widgets>"
			+ "<Counter className='" + ConfigurationTest.class.getName() + "$Counter' Color='red'><Size>${rs.test.size}</Size>"
			+ "<limits type='HashMap'><low>1</low><high>9</high></limits></Counter>"
			+ "<Registry className='" + ConfigurationTest.class.getName() + "$Registry'/>"
			+ "<Nameless color='blue'/></widgets></config>";

	/**
	 * configure asks for "color" while the XML attribute is "Color", so the tests expect key
	 * lookups to ignore case.
	 */
	public static class Counter implements Configurable {
		private String color;
		private String size;

		public void configure(Configuration configuration) throws ConfigurationException {
			color = configuration.getString("color");
		}

		/**
		 * The third test expects "size" from a ParamsMap given to ClassHelper.setValues to land
		 * here.
		 */
		public void setSize(String size) {
			this.size = size;
		}

		/**
		 * Invoked by reflection in the third test, where configure never ran, so color is null and
		 * the result is "#null/small".
		 */
		public String describe(String prefix) {
			return prefix + color + "/" + size;
		}
	}

	public static class Registry implements SingletonModel {
	}

	@Test
	@SuppressWarnings("unchecked")
	public void xmlLoadsIntoParameterMaps() throws Exception {
		// The property must be set before parsing so the placeholder resolves to "large".
		System.setProperty("rs.test.size", "large");
		HashMap<String, ParamsMap> widgets = XMLHelper.loadParamsMap("widgets", XMLHelper.createDocument(new ByteArrayInputStream(XML.getBytes())));
		ParamsMap counter = widgets.get("Counter");
		assertEquals("red", counter.get("COLOR"));
		assertEquals("large", counter.get("size"));
		// An element with type='HashMap' becomes a nested HashMap of its child elements' texts, so
		// high is "9".
		assertEquals("9", ((HashMap<String, String>) counter.get((Object) "limits")).get("high"));
		// encode turns <, & and the double quote into entities, and decode must restore the exact
		// input.
		assertEquals("a &lt; b &amp; &quot;c&quot;", XMLHelper.encode("a < b & \"c\""));
		assertEquals("a < b & \"c\"", XMLHelper.decode(XMLHelper.encode("a < b & \"c\"")));
	}

	@Test
	public void factoryCreatesConfiguredObjects() throws Exception {
		// Factory reads from a path, so the XML is written to a temp file that is deleted when the
		// JVM exits.
		File file = File.createTempFile("widgets", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), XML.getBytes());
		Factory<Object> factory = new Factory<Object>("widgets", file.getPath()) {
			public boolean singletonCreated() {
				return false;
			}
		};
		Counter counter = (Counter) factory.create("Counter");
		assertEquals("red", counter.color);
		// Counter is not a SingletonModel, so each create gives a new object, while Registry comes
		// back as the same instance.
		assertNotSame(counter, factory.create("Counter"));
		assertSame(factory.create("Registry"), factory.create("Registry"));
		try {
			// Without a className attribute there is no class to build, and create must throw
			// FactoryException.
			factory.create("Nameless");
			fail("no class name");
		} catch (FactoryException expected) {
		}
	}

	@Test
	public void classHelperCreatesSetsAndInvokes() throws Exception {
		Counter counter = (Counter) ClassHelper.newInstance(Counter.class.getName());
		ParamsMap values = new ParamsMap();
		values.put("size", "small");
		ClassHelper.setValues(counter, values);
		assertEquals("#null/small", ClassHelper.invokeMethod(counter, ClassHelper.getMethod(counter, "describe"), new Object[] { "#" }));
		// a field the map does not name keeps its value
		ClassHelper.setValues(counter, new ParamsMap());
		assertEquals("#null/small", counter.describe("#"));
		// ClassHelper also returns one shared instance for SingletonModel classes.
		assertSame(ClassHelper.newInstance(Registry.class.getName()), ClassHelper.newInstance(Registry.class.getName()));
		try {
			ClassHelper.newInstance("no.such.Widget");
			fail("no such class");
		} catch (UtilException expected) {
		}
		try {
			// The test fixes no split between getMethod and invokeMethod, but an unknown method
			// must end in a UtilException whose message contains "not found".
			ClassHelper.invokeMethod(counter, ClassHelper.getMethod(counter, "noSuchMethod"), new Object[0]);
			fail("no such method");
		} catch (UtilException expected) {
			assertTrue(expected.getMessage().contains("not found"));
		}
	}
}

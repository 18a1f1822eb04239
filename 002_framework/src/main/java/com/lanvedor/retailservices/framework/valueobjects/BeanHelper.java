/*
 * Renders any object as XML-like text by reflection. toString walks the object's class and then
 * each superclass, and writes one tag per declared field whose name has no "$", filled by
 * getValue. getValue converts the value by field type. Any exception while reading a field becomes
 * an error element inside the output rather than being thrown.
 */
package com.lanvedor.retailservices.framework.valueobjects;

import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public class BeanHelper {

	
	public static String toString(Object obj) {
		StringBuffer sb = new StringBuffer();
		String className = obj.getClass().getName();
		Field[] fields = obj.getClass().getDeclaredFields();
		Class<? extends Object> c = obj.getClass();
		// Keeps the text after the last dot, e.g. "a.b.Count" becomes "Count".
		String shortClassName = className.substring(className.lastIndexOf(".") + 1);
		sb.append("\n<" + shortClassName + ">\n");

		// Walks up to Object, subclass fields first, so inherited and static fields such as
		// serialVersionUID are listed too.
		while (c != null) {
			fields = c.getDeclaredFields();
			AccessibleObject.setAccessible(fields, true);
			for (int i = 0; i < fields.length; i++) {
				String fname = fields[i].getName();
				// Names containing "$" are skipped, which leaves out compiler-generated fields
				// such as this$0.
				if (fname != "" && fname.indexOf( "$" ) == -1) {
					sb.append("\t<" + fname + ">" + getValue(fname, fields[i], obj)
							+ "</" + fname + ">\n");
				}
			}

			c = c.getSuperclass();
		}
		sb.append("</" + shortClassName + ">\n");
		return sb.toString();
	}

	private static String getValue(String fname, Field fld, Object obj) {
		try {
			if (fld.getType().getName().equals("java.lang.String")){
				// A null String is returned as null, and the caller's concatenation prints it as
				// "null".
				return (String) fld.get(obj);
			} else if (fld.getType().getName().equals("java.util.HashMap")) {
				return fld.get(obj).toString();
			} else if (fld.getType().getName().equals("[C")) {
				return new String((char[]) fld.get(obj));
			} else if (fld.getType().getName().equals("[B")) {
				// Byte arrays and single bytes are decoded with the platform default charset.
				return new String((byte[]) fld.get(obj));
			} else if (fld.getType().getName().equals("byte")) {
				byte bs[] = new byte[1];
				bs[0] = fld.getByte(obj);//invoke field.getByte
				return new String(bs);
			} else {
				Object value =  fld.get(obj);
				if(value == null){
					return null;
				}
				return value.toString();
			}
		} catch (Exception e) {
			// The field still gets a tag, with the exception message wrapped in an error element.
			return "<error>" + e.getLocalizedMessage() + "</error>";
		}
	}
	
	/**
	 * Logs at debug level each superclass name, nearest first, ending with java.lang.Object.
	 */
	static void printSuperclasses(Object obj){
		Class<? extends Object> c = obj.getClass();
		Class<? extends Object> s = c.getSuperclass();
		while(s != null){
			String className = s.getName();
			FrameworkLogger.retailServicesLog.debug(className);
			s = s.getSuperclass();
		
		}
	}
	
}

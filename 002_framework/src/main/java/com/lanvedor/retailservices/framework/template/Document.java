/*
 * Marker type for rendered output that templates produce; it adds only Serializable.
 */
package com.lanvedor.retailservices.framework.template;

import java.io.Serializable;

public interface Document extends Serializable {
	
}

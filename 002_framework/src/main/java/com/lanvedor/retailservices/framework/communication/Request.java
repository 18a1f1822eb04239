package com.lanvedor.retailservices.framework.communication;

/**
 * <tt>Request</tt> is an interface for all communications beans
 * 
 */
public interface Request
{
  // marker interface, definition doesn't contain anything general
  // enough to abstract.
}

package com.lanvedor.retailservices.framework.communication;

import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * <tt>Sender</tt> is an interface for all senders in the application. Each
 * "sender" is responsible for providing logic to send a message to the
 * respective application
 * 
 */
public interface Sender
{
  /**
   * init
   * 
   * @param request
   * @param parms
   * 
   * This init method is used to initialize the sender.
   * This will retrieve all parms for the sender such as endpoint, queue name, factory etc...
   */
  public void init(
      RequestBean request,
      ParamsMap parms );

  /**
   * send
   * 
   * @return
   * @throws SenderException
   */
  public ResponseBean send( )
      throws SenderException;

}

package com.lanvedor.retailservices.framework.util;

import com.lanvedor.retailservices.framework.exception.AbstractException;

/**
 * <p>
 * Title: UtilException
 * </p>
 * <p>
 * Description: Thrown by complex functions of the Util library
 * </p>
 *
 */
public class UtilException extends AbstractException {
  /**
   * Keep this serialVersionUID fixed so that serialized instances stay readable across builds
   * while the fields stay compatible.
   */
  private static final long serialVersionUID = -7625179852834642661L;

  /**
   * No argument constructor
   */
  public UtilException() {
    super();
  }

  /**
   * @param s
   */
  public UtilException(String s) {
    super(s);
  }

  /**
   * @param cause
   */
  public UtilException(Throwable cause) {
    super(cause);
  }

  /**
   * @param message
   * @param cause
   */
  public UtilException(String message, Throwable cause) {
    super(message, cause);
  }

}

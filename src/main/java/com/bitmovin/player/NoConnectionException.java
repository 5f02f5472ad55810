package com.bitmovin.player;

/**
 * Checked exception for an operation that needs a network connection while there is none.
 */
public class NoConnectionException extends Exception {

  public NoConnectionException(String message) {
    super(message);
  }
}

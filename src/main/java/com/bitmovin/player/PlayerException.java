package com.bitmovin.player;

/**
 * Checked exception. One constructor has no message or cause, the other only wraps a cause.
 */
public class PlayerException extends Exception {

  public PlayerException() {
    super();
  }

  public PlayerException(Throwable cause) {
    super(cause);
  }
}

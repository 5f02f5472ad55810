package com.bitmovin.player;

/**
 * Checked exception for an operation that the current state does not allow.
 */
public class IllegalOperationException extends Exception {

  public IllegalOperationException(String message) {
    super(message);
  }
}

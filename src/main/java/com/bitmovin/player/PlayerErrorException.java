package com.bitmovin.player;

import com.bitmovin.player.api.event.data.ErrorEvent;

/**
 * Unchecked, so callers don't have to declare it. Abstract, so only subclasses such as
 * ErrorEventException are ever created.
 */
abstract class PlayerErrorException extends RuntimeException {

  /**
   * Stored as given. The constructor does not check it for null.
   */
  private final ErrorEvent errorEvent;

  public PlayerErrorException(ErrorEvent errorEvent) {
    this.errorEvent = errorEvent;
  }

  public ErrorEvent getErrorEvent() {
    return errorEvent;
  }
}

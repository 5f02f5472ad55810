package com.bitmovin.player;

import com.bitmovin.player.api.event.data.ErrorEvent;

/**
 * Concrete subclass that carries the given ErrorEvent without changing it.
 */
class ErrorEventException extends PlayerErrorException {
  public ErrorEventException(ErrorEvent errorEvent) {
    super(errorEvent);
  }
}

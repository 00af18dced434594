package com.syladex.frame.conf;

import com.syladex.frame.exception.LException;

/**
 * Thrown by Configuration when a setting is missing, malformed or cannot be loaded.
 */
public class ConfigurationException extends LException {
  private static final long serialVersionUID = 1L;

  public ConfigurationException() {
    super();
  }

  public ConfigurationException(String inMessage) {
    super(inMessage);
  }

  public ConfigurationException(String inMessage, Throwable ewRoot) {
    super(inMessage, ewRoot);
  }
}

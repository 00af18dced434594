package com.syladex.frame.conf;

/**
 * Unchecked error of {@link Config}: a configuration file that can't be read or encoded.
 */
public class ConfigException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}

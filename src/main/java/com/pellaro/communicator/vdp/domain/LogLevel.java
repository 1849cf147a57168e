package com.pellaro.communicator.vdp.domain;

/**
 * The eight syslog severities of a log message, from the most to the least severe.
 */
public enum LogLevel {
    /**
     * Keep this order: it runs from most to least severe. JsonProtocol writes each name in lower
     * case, so WARNING goes out as "warning".
     */
    EMERGENCY, ALERT, CRITICAL, ERROR, WARNING, NOTICE, INFO, DEBUG
}

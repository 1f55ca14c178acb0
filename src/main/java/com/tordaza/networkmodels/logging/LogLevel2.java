/*
 * ERROR goes to the platform log at error priority, INFO at info priority.
 */
package com.tordaza.networkmodels.logging;

public enum LogLevel2 {
    INFO,
    ERROR
}

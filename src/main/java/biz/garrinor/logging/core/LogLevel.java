/*
 * Levels a log message can carry; ERROR is the only one.
 */
package biz.garrinor.logging.core;

public enum LogLevel {
    ERROR
}

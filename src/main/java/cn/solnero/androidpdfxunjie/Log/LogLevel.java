/*
 * Two logging levels, FULL and NONE; LogConfig defaults to FULL.
 */
package cn.solnero.androidpdfxunjie.Log;

public enum LogLevel {
    FULL,
    NONE
}

// Stand-in for the Adjust SDK's LogLevel; see README.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}

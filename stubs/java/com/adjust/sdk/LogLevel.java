// Stand-in for the Adjust SDK (an attribution service): no request.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}

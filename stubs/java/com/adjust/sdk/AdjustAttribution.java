// Stand-in for the Adjust SDK (an attribution service): no request.
package com.adjust.sdk;

/**
 * An attribution result. This stand-in asks no server, so it never produces one.
 */
public class AdjustAttribution {
}

package ad.mobo.log

/**
 * Log level of the ad library. AppUtils.logDebug prints when (logLevel and 7) >= 1.
 */
object AdLogBroadcast {
    var logLevel: Int = 0
}

/*
 * A callback that receives each ParsedMessage once parsing has produced it.
 */
package com.taldatec.push.parse

interface MessageListener {
    fun onMessage(message: ParsedMessage)
}

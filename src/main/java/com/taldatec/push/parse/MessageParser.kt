/*
 * Turns a raw push payload of any type into a ParsedMessage.
 */
package com.taldatec.push.parse

interface MessageParser {
    fun parse(src: Any): ParsedMessage
}

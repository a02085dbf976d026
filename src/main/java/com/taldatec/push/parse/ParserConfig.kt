/*
 * Holds the push key prefixes and a parser map that starts as null.
 */
package com.taldatec.push.parse

class ParserConfig {
    var remotePrefix = "push.remote."
    val parserPrefix = "parser."
    val topicPrefix = "topic."
    var parsers: HashMap<String, String>? = null
}

/*
 * A mutable holder for a parsed push message; every field starts as null.
 */
package com.taldatec.push.parse

class ParsedMessage {
    var messageId: String? = null
    var title: String? = null
    var content: String? = null
    var type: String? = null
    var url: String? = null
    var extra: String? = null
}

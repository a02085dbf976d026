package com.taldatec.push.manager

import com.taldatec.push.parse.MessageListener
import com.taldatec.push.parse.MessageParser
import com.taldatec.push.parse.ParsedMessage
import com.taldatec.push.parse.ParserConfig

class ParserRegistry {
    /**
     * config.parsers maps a message type to the class name of its MessageParser; types without
     * one use defaultParser.
     */
    val config = ParserConfig()
    var defaultParser: MessageParser = DataParser()

    /**
     * Message type -> listener. Null until the first listener is registered.
     */
    var listeners: HashMap<String, MessageListener>? = null

    fun getParser(type: String): MessageParser {
        val className = config.parsers?.get(type) ?: return defaultParser
        return Class.forName(className).getDeclaredConstructor().newInstance() as MessageParser
    }

    /**
     * Reads a message's data map: each ParsedMessage field comes from the key of the same name
     * (messageId, title, content, type, url, extra); a missing key leaves the field null.
     */
    class DataParser : MessageParser {
        override fun parse(src: Any): ParsedMessage {
            val data = src as? Map<*, *> ?: emptyMap<Any, Any>()
            val message = ParsedMessage()
            message.messageId = data["messageId"]?.toString()
            message.title = data["title"]?.toString()
            message.content = data["content"]?.toString()
            message.type = data["type"]?.toString()
            message.url = data["url"]?.toString()
            message.extra = data["extra"]?.toString()
            return message
        }
    }
}

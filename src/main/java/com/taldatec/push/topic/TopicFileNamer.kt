/*
 * Builds a marker file name as topic, dash, type; for example, topic news with type gcm gives
 * news-gcm.
 */
package com.taldatec.push.topic

class TopicFileNamer {
    val filePrefix = "remote-push-top"
    val separator = "-"
    var directory: String = ""

    fun buildFileName(bean: TopicBean): String {
        return "${bean.topic}$separator${bean.type}"
    }
}

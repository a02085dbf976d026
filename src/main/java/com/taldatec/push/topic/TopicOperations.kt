/*
 * Subscribe and unsubscribe operations, each of which reports its outcome through a TopicCallback.
 */
package com.taldatec.push.topic

interface TopicOperations {
    fun subscribe(topic: TopicBean, callback: TopicCallback)
    fun unsubscribe(topic: TopicBean, callback: TopicCallback)
}

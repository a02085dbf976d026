/*
 * Reports the outcome of an operation, where add is true for subscribe and false for unsubscribe.
 */
package com.taldatec.push.topic

interface TopicCallback {
    fun onSuccess(bean: TopicBean, add: Boolean)
    fun onFailure(bean: TopicBean, add: Boolean)
}

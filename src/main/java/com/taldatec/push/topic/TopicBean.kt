/*
 * Pairs a topic name with its push type; equality and the hash both use the two fields, so equal
 * beans match as list entries and map keys.
 */
package com.taldatec.push.topic

class TopicBean(mTopic: String, mType: String) {
    /**
     * Both fields are vars; changing one after the bean is used as a HashMap key makes that entry
     * impossible to find.
     */
    var topic: String = mTopic
    var type: String = mType

    override fun equals(other: Any?): Boolean {
        return if (other is TopicBean) {
            type == other.type && topic == other.topic
        } else false
    }

    override fun hashCode(): Int {
        return type.hashCode() * 31 + topic.hashCode()
    }

    override fun toString(): String {
        return "TopicBean(mTopic=$topic, mType=$type)"
    }
}

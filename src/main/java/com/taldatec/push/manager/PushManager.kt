package com.taldatec.push.manager

import android.content.Context
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.taldatec.push.PushSettings
import com.taldatec.push.parse.MessageListener
import com.taldatec.push.topic.TopicBean
import com.taldatec.push.topic.TopicCallback
import com.taldatec.push.topic.TopicManager
import java.io.File

object PushManager {
    const val TAG = "PushManager"
    /**
     * Type of the topics subscribed through Firebase, and of messages whose data names no type.
     */
    const val TYPE_GCM = "gcm"

    val parserRegistry = ParserRegistry()
    val topicManager = TopicManager()

    /**
     * Puts the topic marker files in <filesDir>/push_topics and reloads the topics they mark, so
     * a subscription made in an earlier run is known at start.
     */
    fun init(context: Context) {
        val dir = File(context.filesDir, "push_topics")
        dir.mkdirs()
        val namer = topicManager.fileNamer
        namer.directory = dir.path
        // A marker is named "<topic>-<type>"; the type holds no separator.
        dir.listFiles()?.forEach { file ->
            val i = file.name.lastIndexOf(namer.separator)
            if (i > 0) {
                topicManager.topics.addIfAbsent(
                    TopicBean(file.name.substring(0, i), file.name.substring(i + namer.separator.length))
                )
            }
        }
    }

    fun log(type: String, msg: String) {
        Log.d(TAG, "[$type] $msg")
    }

    /**
     * Messages of this type go to the listener, replacing any earlier one.
     */
    fun register(key: String, listener: MessageListener) {
        if (parserRegistry.listeners == null) {
            parserRegistry.listeners = HashMap()
        }
        parserRegistry.listeners?.put(key, listener)
        log(key, "listener registered")
    }

    /**
     * Subscribes to a Firebase topic. TopicManager keeps the topic (list and marker file) on
     * success and then tells the callback, if any.
     */
    fun subscribe(topic: String, callback: TopicCallback?) {
        val bean = TopicBean(topic, TYPE_GCM)
        if (callback != null) {
            topicManager.callbacks[bean] = callback
        }
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener { success ->
            if (success) {
                topicManager.callback.onSuccess(bean, true)
            } else {
                topicManager.callback.onFailure(bean, true)
            }
        }
    }

    /**
     * An incoming message: its type is data["type"] (TYPE_GCM when absent); the parser for that
     * type turns the data into a ParsedMessage, which goes to the listener registered for it.
     */
    fun onMessageReceived(data: Map<String, String>, from: String?) {
        val type = data["type"] ?: TYPE_GCM
        if (!PushSettings.enabled) {
            log(type, "push disabled, message from $from dropped")
            return
        }
        val message = parserRegistry.getParser(type).parse(data)
        if (message.type == null) {
            message.type = type
        }
        val listener = parserRegistry.listeners?.get(type)
        if (listener == null) {
            log(type, "no listener, message from $from dropped")
            return
        }
        log(type, "message ${message.messageId} from $from")
        listener.onMessage(message)
    }
}

/*
 * Tracks subscribed topics both in memory and as empty marker files. The shared callback receives
 * the outcome of each add or remove, updates topics and the file under fileNamer.directory, and
 * then hands the result to the caller's callback stored in callbacks. That stored callback is
 * removed as it is called, so it fires at most once.
 */
package com.taldatec.push.topic

import com.taldatec.push.manager.PushManager
import java.io.File
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

class TopicManager {
    val topics = CopyOnWriteArrayList<TopicBean>()
    var fileNamer: TopicFileNamer = TopicFileNamer()
    /**
     * One pending callback per bean; registering an equal bean again replaces the earlier
     * callback.
     */
    var callbacks = HashMap<TopicBean, TopicCallback>()

    val callback = object : TopicCallback {
        override fun onFailure(bean: TopicBean, add: Boolean) {
            PushManager.log(
                bean.type, "${if (add) "add" else "remove"} mTopic ${bean.topic} failed!"
            )
            //notify
            callbacks.remove(bean)?.onFailure(bean, add)
        }

        override fun onSuccess(bean: TopicBean, add: Boolean) {
            PushManager.log(
                bean.type, "${if (add) "add" else "remove"} mTopic ${bean.topic} success!"
            )
            //save file to disk
            if (add) {
                // A duplicate add leaves both the list and the file unchanged.
                if (!topics.contains(bean)) {
                    topics.add(bean)
                    val file = File(fileNamer.directory + File.separator + fileNamer.buildFileName(bean))
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                }
            } else {
                // The file is deleted only when the bean was actually in the list.
                if (topics.remove(bean)) {
                    val file = File(fileNamer.directory + File.separator + fileNamer.buildFileName(bean))
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
            callbacks.remove(bean)?.onSuccess(bean, add)
        }
    }
}

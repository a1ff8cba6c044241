// Stand-in for Firebase In-App Messaging: click listeners, and the SDK's side that delivers a click to them.
package com.google.firebase.inappmessaging

import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage
import java.util.concurrent.CopyOnWriteArrayList

fun interface FirebaseInAppMessagingClickListener {
  fun messageClicked(inAppMessage: InAppMessage, action: Action)
}

class FirebaseInAppMessaging private constructor() {
  private val clickListeners = CopyOnWriteArrayList<FirebaseInAppMessagingClickListener>()

  fun addClickListener(listener: FirebaseInAppMessagingClickListener) {
    clickListeners += listener
  }

  /** The SDK's side: a person tapped an action of a shown message. */
  fun messageClicked(inAppMessage: InAppMessage, action: Action) {
    clickListeners.forEach { it.messageClicked(inAppMessage, action) }
  }

  companion object {
    private val instance = FirebaseInAppMessaging()

    @JvmStatic
    fun getInstance(): FirebaseInAppMessaging = instance
  }
}

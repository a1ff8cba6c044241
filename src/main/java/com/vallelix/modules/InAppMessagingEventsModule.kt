/*
 * Passes Firebase in-app message clicks to JavaScript as inAppMessageClicked events that carry the
 * action URL. JS subscriptions are counted through addListener and removeListeners, and
 * startListeningIfHasListeners adds one Firebase click listener only once that count is positive.
 * The companion keeps the module most recently built by create, so native code can reach it
 * through getInstance.
 */
package com.vallelix.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.model.Action

class InAppMessagingEventsModule(
    private var reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Net JS subscription count: each addListener adds one, removeListeners subtracts its argument
     * with no clamping, so a zero or negative count keeps the Firebase listener from being added.
     */
    private var listenerCount: Int = 0
    private var isListening: Boolean = false

    @ReactMethod
    fun addListener(eventName: String) {
        listenerCount++
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        this.listenerCount = this.listenerCount - count
    }

    @Synchronized
    fun startListeningIfHasListeners() {
        // One click listener per module, registered only once JS listens.
        if (listenerCount > 0 && !isListening) {
            // Never reset, so repeated calls, for example on every resume, add the click listener
            // at most once per module, and it stays after JS removes its listeners.
            isListening = true
            FirebaseInAppMessaging.getInstance().addClickListener { _, action -> onMessageClicked(action) }
        }
    }

    private fun onMessageClicked(action: Action) {
        val eventParams: WritableMap = Arguments.createMap()
        eventParams.putString("actionUrl", action.actionUrl)

        // An emit failure is printed and not rethrown, as in AppStateModule.
        try {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("inAppMessageClicked", eventParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getName(): String {
        return "InAppMessagingEvents"
    }

    companion object {
        /**
         * Replaced on every create call, so it holds the module of the newest React context.
         */
        private var instance: InAppMessagingEventsModule? = null

        @Synchronized
        fun create(reactApplicationContext: ReactApplicationContext): InAppMessagingEventsModule {
            val module = InAppMessagingEventsModule(reactApplicationContext)
            instance = module
            return module
        }

        @Synchronized
        fun getInstance(): InAppMessagingEventsModule? {
            return instance
        }
    }
}

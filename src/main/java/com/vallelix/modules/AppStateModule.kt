/*
 * Bridges the Android activity's lifecycle state to JavaScript: native code calls changeState on
 * the module stored by create, which records the state and, while JS listeners are counted, emits
 * it as an androidMainActivityState event; JS can also read it synchronously through getState.
 */
package com.vallelix.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class AppStateModule(
    private var reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Raised by each JS addListener and lowered by removeListeners; changeState emits only while
     * it is above zero.
     */
    private var listenerCount: Int = 0
    private var currentState: String = "resume"

    @ReactMethod
    fun addListener(eventName: String) {
        listenerCount++
    }

    fun changeState(state: String) {
        currentState = state
        if (listenerCount > 0) {
            val eventParams: WritableMap = Arguments.createMap()
            eventParams.putString("state", state)

            // Emission failures are printed and swallowed, so callers of changeState never see
            // them.
            try {
                reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("androidMainActivityState", eventParams)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getName(): String {
        return "AppStateAndroid"
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getState(): String {
        return currentState
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        this.listenerCount = this.listenerCount - count
    }

    companion object {
        private var instance: AppStateModule? = null

        @Synchronized
        fun create(reactApplicationContext: ReactApplicationContext): AppStateModule {
            val module = AppStateModule(reactApplicationContext)
            // Each create replaces the stored module; getInstance returns the latest one, or null
            // before any create.
            instance = module
            return module
        }

        @Synchronized
        fun getInstance(): AppStateModule? {
            return instance
        }
    }
}

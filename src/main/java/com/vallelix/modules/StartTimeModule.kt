/*
 * Gives JavaScript, under the name StartTime, a timestamp fixed when the module is built;
 * getStartTime is synchronous, so JS gets the value as a plain return.
 */
package com.vallelix.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class StartTimeModule(
    reactContext: ReactApplicationContext,
    private val startTimeMillis: Long
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "StartTime"
    }

    // Milliseconds since the epoch at which MainApplication's class loaded.
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getStartTime(): Double {
        // The bridge carries numbers as doubles; epoch milliseconds are far below 2^53, so the
        // conversion is exact.
        return startTimeMillis.toDouble()
    }
}

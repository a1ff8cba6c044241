/*
 * Carries one start timestamp into every React context: each createNativeModules call wraps the
 * same startTimeMillis in a new StartTimeModule, so a recreated context reports the same time.
 */
package com.vallelix.modules

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class StartTimePackage(
    private val startTimeMillis: Long
) : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(StartTimeModule(reactContext, startTimeMillis))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}

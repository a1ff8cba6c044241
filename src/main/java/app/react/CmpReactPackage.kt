/*
 * Exposes CmpSdkModule to React Native as this package's single native module.
 */
package app.react

import com.cmpsdk.CmpSdkModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * ReactNative Package to provide the CMP SDK Bridge
 *
 */
class CmpReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(CmpSdkModule(reactContext))
    }

    /**
     * Returns an empty list, so the package adds no native view managers.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }

}

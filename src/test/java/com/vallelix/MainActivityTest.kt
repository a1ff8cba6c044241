/*
 * Robolectric tests of MainActivity against the stubbed React engine. Creation loads the app
 * through Expo's delegate wrapper and places the app's modules in the React context. A rotation
 * keeps that context, while a locale change replaces it, and the activity survives both. App-state
 * and in-app message events reach the JsSide recorder only while JS has listeners.
 */
package com.vallelix

import android.content.res.Configuration
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage
import com.vallelix.modules.AppStateModule
import com.vallelix.modules.InAppMessagingEventsModule
import com.vallelix.modules.StartTimeModule
import expo.modules.ReactActivityDelegateWrapper
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val controller = Robolectric.buildActivity(MainActivity::class.java)

  @Test
  fun createLoadsTheReactAppThroughExposDelegate() {
    val delegate = controller.create().get().reactActivityDelegate as ReactActivityDelegateWrapper
    assertTrue(delegate.delegate is DefaultReactActivityDelegate)
    assertEquals("main", delegate.mainComponentName)

    val reactContext = JsSide.reactContext()
    // Each module's getInstance must give the very object held by the context, which shows that
    // create recorded the module it returned.
    assertSame(AppStateModule.getInstance(), reactContext.getNativeModule(AppStateModule::class.java))
    assertSame(InAppMessagingEventsModule.getInstance(), reactContext.getNativeModule(InAppMessagingEventsModule::class.java))
    assertNotNull(reactContext.getNativeModule(StartTimeModule::class.java))
  }

  @Test
  fun onlyALocaleChangeRecreatesTheReactContext() {
    val activity = controller.setup().get()
    val startContext = JsSide.reactContext()

    val rotated = Configuration(activity.resources.configuration)
    rotated.orientation = Configuration.ORIENTATION_LANDSCAPE
    controller.configurationChange(rotated)
    // The same object after the change shows the activity handled the rotation itself and was not
    // recreated.
    assertSame(activity, controller.get())
    assertSame(startContext, JsSide.reactContext())

    val french = Configuration(rotated)
    french.setLocale(Locale.FRANCE)
    controller.configurationChange(french)
    assertSame(activity, controller.get())
    assertNotSame(startContext, JsSide.reactContext())
  }

  @Test
  fun appStateReachesJsOnlyWhileItListens() {
    controller.create()
    val js = JsSide.register()
    val appState = AppStateModule.getInstance()!!

    controller.start().resume()
    // With no JS listener, resume emits nothing, but the state is still recorded.
    assertEquals(emptyList<Any>(), js.events)
    assertEquals("resume", appState.getState())
    // JS gets a return value only from a synchronous bridge method.
    assertTrue(AppStateModule::class.java.getMethod("getState").getAnnotation(ReactMethod::class.java)!!.isBlockingSynchronousMethod)

    appState.addListener("androidMainActivityState")
    controller.pause()
    // With one listener, the pause is emitted as a map holding the key state.
    assertEquals(listOf("androidMainActivityState" to mapOf("state" to "pause")), js.events)

    appState.removeListeners(1)
    controller.stop()
    // Back at zero listeners the stop is not emitted, but getState still reports it.
    assertEquals(1, js.events.size)
    assertEquals("stop", appState.getState())
  }

  @Test
  fun appStateEmitFailureIsNotThrownAndTheStateKept() {
    controller.create()
    AppStateModule.getInstance()!!.addListener("androidMainActivityState")
    // No JS side registered: the emit fails as before the bundle runs.
    controller.start().resume()
    // getJSModule threw for the missing emitter, yet the state was still updated and nothing
    // escaped.
    assertEquals("resume", AppStateModule.getInstance()!!.getState())
  }

  @Test
  fun inAppMessageClicksReachJsOnceListenedFor() {
    controller.create()
    val js = JsSide.register()
    InAppMessagingEventsModule.getInstance()!!.addListener("inAppMessageClicked")
    // Resuming twice must not add a second Firebase click listener, or the single click below
    // would be recorded twice.
    controller.start().resume().pause().resume()

    FirebaseInAppMessaging.getInstance().messageClicked(InAppMessage(), Action("https://example.com/offer"))
    assertEquals(listOf("inAppMessageClicked" to mapOf("actionUrl" to "https://example.com/offer")), js.events)
  }

  @Test
  fun inAppMessageClicksAreNotListenedForWithoutJsListeners() {
    controller.create()
    val js = JsSide.register()
    controller.start().resume()

    FirebaseInAppMessaging.getInstance().messageClicked(InAppMessage(), Action("https://example.com/offer"))
    // With a zero count, no Firebase listener was ever added, so the click produces no event.
    assertEquals(emptyList<Any>(), js.events)
  }
}

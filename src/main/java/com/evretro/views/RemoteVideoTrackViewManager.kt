/*
 * Registers a native view with React under the name "RemoteVideoTrackView" and lets JavaScript
 * choose a remote video track by its sid, set mirroring and set scaling. Each prop setter converts
 * its JavaScript value and passes it to the VideoTrackView. The track is looked up through
 * TwilioVideoModule each time the sid prop changes.
 */
package com.evretro.views

import com.facebook.react.uimanager.annotations.ReactProp

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.evretro.TwilioVideoModule
import com.evretro.models.videoScaleTypeFromReactScaleType
import com.twilio.video.VideoScaleType

class RemoteVideoTrackViewManager(private val context: ReactApplicationContext) :
  SimpleViewManager<VideoTrackView>() {
  override fun createViewInstance(reactContext: ThemedReactContext): VideoTrackView {
    return VideoTrackView(reactContext)
  }

  override fun getName(): String {
    return "RemoteVideoTrackView"
  }

  @ReactProp(name = "mirror")
  fun setMirror(view: VideoTrackView, mirror: Boolean?) {
    view.setMirror(mirror ?: false)
  }

  @ReactProp(name = "sid")
  fun setName(view: VideoTrackView, sid: String?) {
    // A null sid clears the view's track. An unresolved sid, or a missing module, also gives null
    // through the safe call.
    val videoTrack = if (sid == null)
      null
    else context.getNativeModule(TwilioVideoModule::class.java)?.findRemoteVideoTrack(sid)
    view.setVideoTrack(videoTrack)
  }

  @ReactProp(name = "scaleType")
  fun setScaleType(view: VideoTrackView, scaleType: String?) {
    val videoScaleType = videoScaleTypeFromReactScaleType(scaleType)
    // When the conversion gives null, the view falls back to ASPECT_FIT.
    view.setVideoScaleType(videoScaleType ?: VideoScaleType.ASPECT_FIT)
  }
}

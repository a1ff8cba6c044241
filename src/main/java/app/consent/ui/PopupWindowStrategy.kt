/*
 * Shows a consent web view inside a PopupWindow over an Activity. The flow starts with show, which
 * moves to the UI thread. There showConsentView disposes any earlier state, creates the web view
 * with a PopupEventListener and builds the popup, either as a touch-blocking overlay or as a plain
 * sized panel. The popup only appears once the web view reports onOpenRequest. Closing comes from
 * the web view, from closeConsentView, or from the user dismissing the popup, and every path ends
 * in dispose(), which clears the three shared fields.
 */
package app.consent.ui

import consentcallbacks.ConsentCallbacks
import consentcore.ConsentLogger
import consentcore.ConsentUtils
import consentcore.UseCase
import consentview.ConsentWebView
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import java.lang.ref.WeakReference
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.consentmanager.sdk.consentlayer.model.CmpConfig
import net.consentmanager.sdk.consentlayer.model.CmpUIConfig
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent

/**
 * Implementation of [WindowStrategy] that uses popup windows to show consent layer UI.
 */
internal class PopupWindowStrategy : WindowStrategy {
    /**
     * These fields are filled for each show and reset by dispose(); the activity is held weakly so
     * this object does not keep it alive.
     */
    private var webView: ConsentWebView? = null
    private var popupWindow: PopupWindow? = null
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Turns web view events into popup actions, keeping the use case so open callbacks can depend
     * on it.
     */
    private inner class PopupEventListener(private val useCase: UseCase) : CmpLayerAppEventListenerInterface {
        override fun onOpenRequest() {
            val currentActivity = activityRef?.get()
            // A gone, finishing or destroyed activity gets no popup attached to its window.
            if (currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) return
            currentActivity.runOnUiThread {
                showWhenOpened(useCase, currentActivity)
            }
        }

        /**
         * Errors are reported to the app and logged, then all popup and web view state is torn
         * down.
         */
        override fun onError(error: CmpError, message: String) {
            ConsentCallbacks.triggerErrorCallback(error, message)
            ConsentLogger.error(error.toString())
            dispose()
        }

        override fun onCloseRequest() {
            this@PopupWindowStrategy.closeConsentView()
        }
    }

    private fun showWhenOpened(useCase: UseCase, activity: Activity) {
        // Repeated open requests while visible return here, so the open callback fires at most
        // once per display.
        if (popupWindow?.isShowing == true) return
        
        // Only the NORMAL use case notifies the app that the layer opened.
        if (useCase == UseCase.NORMAL) {
            ConsentCallbacks.triggerOpenCallback()
        }
        
        if (popupWindow?.isShowing != true) {
            // Anchored to the activity's decor view using the configured gravity and x/y offsets.
            popupWindow?.showAtLocation(
                activity.window.decorView,
                CmpUIConfig.positionGravity,
                CmpUIConfig.xOffset,
                CmpUIConfig.yOffset
            )
        }
    }

    private fun createEventListener(useCase: UseCase): PopupEventListener =
        PopupEventListener(useCase)

    private fun loadConsentView(context: Context, url: String, useCase: UseCase) {
        // A non-Activity context returns here without creating a web view.
        val activity = context as? Activity ?: return
        activityRef = WeakReference(activity)
        webView = ConsentWebView(context.applicationContext).apply {
            serviceEnabled = true
            initialize(createEventListener(useCase), url, useCase)
        }
    }

    private fun onPopupDismissed() {
        // This runs only through the dismiss listener, which dispose() removes first, so only user
        // or system dismissals report close and the b_2 button event.
        if (popupWindow != null) {
            ConsentCallbacks.triggerCloseCallback()
            ConsentCallbacks.triggerButtonClickedCallback(CmpButtonEvent.b_2)
        }
        dispose()
    }

    /**
     * Builds a full-screen transparent container that swallows touches. The web view sits in an
     * inner frame sized CmpUIConfig.width by height, placed by gravity with left and top margins
     * of xOffset and yOffset.
     */
    private fun showOverlayPopup(activity: Activity) {
        val container = FrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            isClickable = true
        }

        val webViewContainer = FrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(CmpUIConfig.width, CmpUIConfig.height).apply {
                gravity = CmpUIConfig.positionGravity
                setMargins(CmpUIConfig.xOffset, CmpUIConfig.yOffset, 0, 0)
            }
            addView(webView)
        }
        container.addView(webViewContainer)

        popupWindow = PopupWindow(container, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            isFocusable = CmpUIConfig.isFocusable
            isOutsideTouchable = CmpUIConfig.isOutsideTouchable
            CmpUIConfig.backgroundDrawable?.let { setBackgroundDrawable(it) }
            animationStyle = CmpUIConfig.windowAnimations

            // With a non-focusable popup, the activity window is made non-focusable too; the
            // dismiss listener below, or dispose(), restores it.
            if (!isFocusable) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }

            setOnDismissListener {
                if (!CmpUIConfig.isFocusable) {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
                onPopupDismissed()
            }
        }

        container.apply {
            isFocusable = CmpUIConfig.isFocusable
            isClickable = CmpUIConfig.isOutsideTouchable
            // Consuming every touch on the outer container keeps taps from reaching the activity
            // beneath the overlay.
            setOnTouchListener { _, _ -> true }
        }

        webViewContainer.apply {
            isFocusable = true
            isClickable = true
        }
    }

    /**
     * Builds the popup without an overlay; the window itself takes the configured width and
     * height, overriding the MATCH_PARENT passed to the constructor.
     */
    private fun showPopup(activity: Activity) {
        val container = FrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            addView(webView)
        }

        popupWindow = PopupWindow(container, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            height = CmpUIConfig.height
            width = CmpUIConfig.width
            isFocusable = CmpUIConfig.isFocusable
            isOutsideTouchable = CmpUIConfig.isOutsideTouchable
            windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            CmpUIConfig.backgroundDrawable?.let { setBackgroundDrawable(it) }
            animationStyle = CmpUIConfig.windowAnimations

            setOnDismissListener { onPopupWithoutOverlayDismissed(container) }
        }

        // Posted so focus is requested after the content view has been laid out.
        popupWindow?.contentView?.post { requestContentFocus() }
    }

    private fun onPopupWithoutOverlayDismissed(container: FrameLayout) {
        container.clearFocus()
        onPopupDismissed()
    }

    private fun requestContentFocus() {
        popupWindow?.contentView?.requestFocus()
    }

    /**
     * All view work runs on the activity's UI thread; other contexts are only logged.
     */
    override fun show(context: Context, url: String, useCase: UseCase) {
        if (context is Activity) {
            context.runOnUiThread {
                showConsentView(context, url, useCase)
            }
        } else {
            ConsentLogger.error("Context provided is not an Activity context.")
        }
    }

    private fun showConsentView(context: Context, url: String, useCase: UseCase) {
        try {
            ConsentLogger.debug("show Consent View in PopupWindow")

            // Clears any earlier popup and web view without firing close callbacks, so a second
            // show replaces the first.
            dispose()
            loadConsentView(context, url, useCase)

            if (CmpUIConfig.popupInteractionBlockingOverlay) {
                showOverlayPopup(context as Activity)
            } else {
                showPopup(context as Activity)
            }
        } catch (e: RuntimeException) {
            ConsentUtils.handleException(e)
        }
    }

    /**
     * Back navigates the web view's history only while the current page is on the configured
     * domain. It returns true when consumed and false so the caller handles back otherwise.
     */
    override fun onBackPressed(): Boolean {
        webView?.let { view ->
            if (view.canGoBack() && ConsentUtils.isSameDomain(view.url.toString(), CmpConfig.domain)
            ) {
                view.goBack()
                return true
            }
        }
        return false
    }

    /**
     * Each step is null-guarded and the fields are nulled, so a second call finds nothing left to
     * do.
     */
    fun dispose() {
        webView?.cancelAllOperations()
        popupWindow?.apply {
            // Detached before dismissing, so a programmatic close does not fire close callbacks or
            // re-enter dispose(); the activity window is made focusable again here instead.
            setOnDismissListener(null)
            if (!isFocusable) activityRef?.get()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dismiss()
            popupWindow = null
        }
        webView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            view.onDestroy()
            webView = null
        }
        activityRef?.clear()
        activityRef = null
    }

    /**
     * Reports close if the popup is showing, otherwise a not-open action. dispose() then removes
     * the dismiss listener, so onPopupDismissed does not report the close a second time.
     */
    fun closeConsentView() {
        popupWindow?.let {
            if (it.isShowing) {
                ConsentCallbacks.triggerCloseCallback()
            } else {
                ConsentCallbacks.triggerNotOpenActionCallback()
            }
        } ?: run {
            ConsentCallbacks.triggerNotOpenActionCallback()
        }

        dispose()
    }
}

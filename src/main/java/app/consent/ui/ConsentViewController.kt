/*
 * Picks one window strategy per controller from the requested UI strategy and hands every show
 * call to it. The strategy is fixed at construction, and each show first registers it as the
 * back-press callback.
 */
package app.consent.ui

import consentcore.UseCase
import consentmodel.UiStrategy
import android.content.Context
import androidx.fragment.app.FragmentActivity
import net.consentmanager.sdk.consentlayer.model.CmpUIConfig
import net.consentmanager.sdk.consentlayer.ui.window.CmpFragmentWindowStrategy

/**
 * A controller that manages the display of consent views using different strategies.
 */
class ConsentViewController(uiStrategy: UiStrategy) {
    private val strategy: WindowStrategy = when (uiStrategy) {
        UiStrategy.POPUP -> PopupWindowStrategy()
        UiStrategy.DIALOG -> DialogWindowStrategy()
        // FRAGMENT falls back to the popup unless a positive container id is configured; an id of
        // 0 yields PopupWindowStrategy.
        UiStrategy.FRAGMENT -> if (CmpUIConfig.fragmentContainerId > 0) {
            CmpFragmentWindowStrategy()
        } else {
            PopupWindowStrategy()
        }

        UiStrategy.ACTIVITY -> ActivityWindowStrategy()
    }

    fun show(context: Context?, url: String?, useCase: UseCase?) {
        // Registered before the check below, so it is set even when that check throws.
        CmpUIConfig.backPressCallback = strategy

        // The fragment strategy requires a FragmentActivity; any other context gets an
        // IllegalArgumentException here.
        if (strategy is CmpFragmentWindowStrategy && context !is FragmentActivity) {
            throw IllegalArgumentException("Context must be an instance of FragmentActivity when using FRAGMENT strategy.")
        }

        strategy.show(context!!, url!!, useCase!!)
    }

}

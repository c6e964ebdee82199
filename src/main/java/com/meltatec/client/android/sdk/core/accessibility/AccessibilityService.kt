/*
 * Wraps the system AccessibilityManager taken from the cached application context, forwarding
 * state queries and listener registration so callers can read whether accessibility and touch
 * exploration are on and hear about changes.
 */
package com.meltatec.client.android.sdk.core.accessibility

import android.content.Context
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityManager.AccessibilityStateChangeListener
import android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
import com.meltatec.client.android.sdk.core.ApplicationCache

class AccessibilityService(applicationCache: ApplicationCache) {

    /**
     * Looked up once at construction from the context held by ApplicationCache, so every call on
     * this wrapper goes to the same manager instance.
     */
    private val accessibilityManager =
        applicationCache.get().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    fun addAccessibilityStateChangeListener(listener: AccessibilityStateChangeListener) {
        accessibilityManager.addAccessibilityStateChangeListener(listener)
    }

    fun addTouchExplorationStateChangeListener(listener: TouchExplorationStateChangeListener) {
        accessibilityManager.addTouchExplorationStateChangeListener(listener)
    }

    fun isAccessibilityEnabled(): Boolean {
        return accessibilityManager.isEnabled
    }

    fun isTouchExplorationEnabled(): Boolean {
        return accessibilityManager.isTouchExplorationEnabled
    }

    /**
     * Removal needs the same listener instance that was passed to the add method, so callers must
     * keep that reference to unregister it.
     */
    fun removeAccessibilityStateChangeListener(listener: AccessibilityStateChangeListener) {
        accessibilityManager.removeAccessibilityStateChangeListener(listener)
    }

    fun removeTouchExplorationStateChangeListener(listener: TouchExplorationStateChangeListener) {
        accessibilityManager.removeTouchExplorationStateChangeListener(listener)
    }
}

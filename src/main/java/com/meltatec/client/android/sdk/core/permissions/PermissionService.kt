/*
 * Answers whether a named Android permission is granted, checking against the cached Application
 * or a passed one, and returns false when the cache has none.
 */
package com.meltatec.client.android.sdk.core.permissions

import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.meltatec.client.android.sdk.core.ApplicationCache

class PermissionService(private val applicationCache: ApplicationCache)
{
    fun hasPermission(permission:String):Boolean
    {
        applicationCache.tryGet()?.run { return hasPermission(permission, this)}
        return false
    }

    fun hasPermission(permission:String, application: Application): Boolean{
        val result = ContextCompat.checkSelfPermission(application, permission)
        // Any result other than PERMISSION_GRANTED, such as a denial, counts as false.
        return result == PackageManager.PERMISSION_GRANTED
    }
}

/*
 * Runs compliance-related data changes for the SDK by handing each one to the shared TaskManager
 * instead of doing the work inline. clearData and the ad-id methods read SdkConfig and resolve the
 * repository through StorageProvider inside the queued task, so the config in effect when the task
 * runs is the one used. clearData removes cached data, the user session and geofences. The other
 * methods store tracking flags or delegate to separate work classes. Nothing is returned, so
 * callers cannot tell when or whether a change finished.
 */
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.SdkConfig
import com.moengage.core.internal.analytics.AnalyticsHelper
import com.moengage.core.internal.executor.TaskManager
import com.moengage.core.internal.executor.Work
import com.moengage.core.internal.location.GeoManager
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.ComplianceType
import com.moengage.core.internal.storage.StorageProvider
import com.moengage.core.model.FeatureStatus

class ComplianceHelper {
    private val tag = "Core_ComplianceHelper"

    fun clearData(context: Context, complianceType: ComplianceType) {
        TaskManager.getInstance().execute(object : Work {
            override fun doWork() {
                Logger.v("$tag clearData() : Clearing data")
                // One try block covers all three steps, so if clearing cached data throws, the
                // session deletion and geofence removal are skipped as well.
                try {
                    val sdkConfig = SdkConfig.getConfig()
                    StorageProvider.getRepository(context, sdkConfig).clearCachedData()

                    // A GDPR request keeps the user session; every other compliance type also
                    // deletes it.
                    if (complianceType != ComplianceType.GDPR) {
                        AnalyticsHelper.getInstance(context).deleteUserSession()
                    }

                    GeoManager.getInstance().removeGeoFences(context)
                } catch (e: Exception) {
                    Logger.e("$tag clearData() : ", e)
                }
            }
        })
    }

    fun updateFeatureStatus(context: Context, featureStatus: FeatureStatus) {
        TaskManager.getInstance().execute(FeatureStatusUpdate(context, featureStatus))
    }

    internal fun enableAndroidIdTracking(context: Context) {
        try {
            TaskManager.getInstance().executeRunnable(EnableAndroidIdTracking(context))

        } catch (e: Exception) {
            Logger.e("$tag enableAndroidIdTracking(): ", e)
        }
    }

    internal fun disableAndroidIdTracking(context: Context) {
        try {
            TaskManager.getInstance().executeRunnable(DisableAndroidIdTracking(context))
        } catch (e: Exception) {
            Logger.e("$tag disableAndroidIdTracking(): ", e)
        }
    }

    internal fun enableAdIdTracking(context: Context) {
        // SdkConfig is read inside the runnable, so the flag is stored with the config current
        // when the task runs, not when it was queued.
        TaskManager.getInstance().executeRunnable {
            try {
                val sdkConfig: SdkConfig = SdkConfig.getConfig()
                StorageProvider.getRepository(
                    context,
                    sdkConfig
                ).storeAdIdTrackingState(true)
            } catch (e: Exception) {
                Logger.e("$tag enableAdIdTracking(): ", e)
            }
        }
    }

    internal fun disableAdIdTracking(context: Context) {
        TaskManager.getInstance().executeRunnable {
            try {
                val sdkConfig: SdkConfig = SdkConfig.getConfig()
                StorageProvider.getRepository(
                    context,
                    sdkConfig
                ).storeAdIdTrackingState(false)
            } catch (e: Exception) {
                Logger.e("$tag disableAdIdTracking(): ", e)
            }
        }
    }
}

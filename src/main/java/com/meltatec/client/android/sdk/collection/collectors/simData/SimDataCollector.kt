/*
 * Reads the SIM's country code, operator name and combined operator code from the system
 * TelephonyManager on each collection run and returns them as a SimDataModel. The combined code is
 * split into MCC and MNC, and each becomes -1 when the operator string is null or empty.
 */
package com.meltatec.client.android.sdk.collection.collectors.simData

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector

class SimDataCollector(application: Application) : OnDemandCollector<SimDataModel>() {

    private val telephonyManager: TelephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    override fun getConfigKey() = ConfigKeys.enableSimDataFeature

    override fun getCollectorID() = CollectorID.SimData

    override fun getFriendlyName() = "sim_data"

    override fun runCollection(): SimDataModel {
        val simRegionCode = telephonyManager.simCountryIso

        // MCC followed by MNC
        val simSummaryString = telephonyManager.simOperator

        val simOperatorName = telephonyManager.simOperatorName
        val mcc = getMcc(simSummaryString)
        val mnc = getMnc(simSummaryString)

        return SimDataModel(simOperatorName, mcc, mnc, simRegionCode)
    }

    private fun getMcc(simSummary: String?) =
        if (simSummary.isNullOrEmpty()) {
            -1
        } else {
            // The MCC is always the first three digits, so "310260" gives 310.
            simSummary.substring(0, 3).toInt()
        }

    private fun getMnc(simSummary: String?) =
        if (simSummary.isNullOrEmpty()) {
            -1
        } else {
            // Everything after the MCC is the MNC, so it can be two or three digits; "310260"
            // gives 260.
            simSummary.substring(3).toInt()
        }
}

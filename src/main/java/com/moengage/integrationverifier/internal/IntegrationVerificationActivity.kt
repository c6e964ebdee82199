/*
 * Shows a screen that lets a user register or unregister this device for integration verification
 * through VerificationViewModel, which reports back through the Callback methods. onStart attaches
 * the callback and asks for the current status, and onStop detaches it and dismisses any loading
 * dialog. A button click shows a progress dialog and sends the request opposite to
 * isRegisteredForValidation. networkResult and isDeviceRegisteredForValidation then update the
 * button text, the message and that flag on the UI thread.
 */
package com.moengage.integrationverifier.internal

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.rest.ApiResult
import com.moengage.integrationverifier.R
import com.moengage.integrationverifier.internal.model.NetworkResult
import com.moengage.integrationverifier.internal.model.RequestType

class IntegrationVerificationActivity : AppCompatActivity(), Callback {

    private val tag = "IntVerify_IntegrationVerificationActivity"

    private lateinit var viewModel: VerificationViewModel

    /**
     * Set in onStart and cleared in onStop; status replies that arrive while it is false are
     * dropped.
     */
    private var isActivityInForeground: Boolean = false
    private var dialog: ProgressDialog? = null
    private lateinit var messageWidget: TextView
    private lateinit var buttonWidget: Button
    /**
     * Chooses what a click sends: false means register, true means unregister. Only status replies
     * and successful network results change it.
     */
    private var isRegisteredForValidation: Boolean = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_integration_verification)
        // init runs before viewModel is assigned, which works because the click listener reads
        // viewModel only when clicked, after onCreate has returned.
        init()
        val repository = InjectionUtils.getRepository(applicationContext)
        viewModel = VerificationViewModel(repository)
    }

    private fun init() {

        messageWidget = findViewById(R.id.message)
        buttonWidget = findViewById(R.id.button)

        buttonWidget.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.v(tag + " init() : Button clicked, will attempt register/un-register. isRegisteredForValidation: " + isRegisteredForValidation)
                // Only networkResult or onStop dismisses this dialog; a status reply leaves it
                // showing.
                showLoadingDialog(applicationContext.getString(R.string.loading))
                if (!isRegisteredForValidation) {
                    viewModel.registerDevice()
                    // The button stays disabled until networkResult or a status reply re-enables
                    // it, so only one register or unregister request is in flight.
                    buttonWidget.isEnabled = false
                } else {
                    viewModel.unregisterDevice()
                    buttonWidget.isEnabled = false
                }
            }
        })

    }

    override fun onStart() {
        super.onStart()
        isActivityInForeground = true
        viewModel.registerCallback(this)
        // Asks for the registration status every time the activity starts, so the screen reflects
        // the current state after returning from the background.
        viewModel.isRegisteredForVerification()
    }

    override fun onStop() {
        super.onStop()
        isActivityInForeground = false
        viewModel.unregisterCallback();
        dialog?.dismiss()
    }

    override fun isDeviceRegisteredForValidation(isRegisteredForValidation: Boolean) {
        // The foreground check runs on the calling thread before anything is posted, so a reply
        // that arrives after onStop is ignored.
        if (!isActivityInForeground) {
            return
        }
        runOnUiThread(object : Runnable {
            override fun run() {
                try {
                    this@IntegrationVerificationActivity.isRegisteredForValidation =
                        isRegisteredForValidation
                    if (isRegisteredForValidation) {
                        buttonWidget.text = applicationContext.getString(R.string.moe_unregister)
                        messageWidget.text =
                            applicationContext.getString(R.string.moe_message_to_unregister)
                    } else {
                        buttonWidget.text = applicationContext.getString(R.string.moe_register)
                        messageWidget.text =
                            applicationContext.getString(R.string.moe_message_to_register)
                    }
                    // Only this method sets the button and message visible, so they are shown once
                    // the first status reply arrives.
                    buttonWidget.visibility = View.VISIBLE
                    messageWidget.visibility = View.VISIBLE
                    buttonWidget.isEnabled = true
                } catch (e: Exception) {
                    Logger.e(tag + " isDeviceRegisteredForValidation() : ", e)
                }
            }
        })
    }

    override fun networkResult(networkResult: NetworkResult) {
        dialog?.dismiss()
        this@IntegrationVerificationActivity.runOnUiThread(object : Runnable {
            override fun run() {
                try {
                    // Re-enabled for every result kind, so the user can retry after a failed or
                    // interrupted request.
                    buttonWidget.isEnabled = true
                    when (networkResult.apiResult) {
                        ApiResult.SUCCESS -> {
                            Logger.v(tag + " networkResult() : inside success")

                            if (networkResult.requestType == RequestType.REGISTER_DEVICE) {
                                buttonWidget.text = applicationContext.getString(R.string.moe_unregister)
                                messageWidget.text = applicationContext.getString(R.string.moe_message_to_unregister)
                                isRegisteredForValidation = true
                            }
                            else if (networkResult.requestType == RequestType.UNREGISTER_DEVICE) {
                                buttonWidget.text = applicationContext.getString(R.string.moe_register)
                                messageWidget.text = applicationContext.getString(R.string.moe_message_to_register)
                                isRegisteredForValidation = false
                            }
                        }
                        // On failure the flag is left unchanged and the texts are restored for the
                        // state before the request; for example, a failed REGISTER_DEVICE shows
                        // the register prompt again.
                        ApiResult.FAILURE -> {
                            Logger.v(tag + " networkResult() : inside failure")
                            if (networkResult.requestType == RequestType.REGISTER_DEVICE) {
                                buttonWidget.text = applicationContext.getString(R.string.moe_register)
                                messageWidget.text = applicationContext.getString(R.string.moe_message_to_register)
                            }
                            else if (networkResult.requestType == RequestType.UNREGISTER_DEVICE) {
                                buttonWidget.text = applicationContext.getString(R.string.moe_unregister)
                                messageWidget.text = applicationContext.getString(R.string.moe_message_to_unregister)
                            }
                        }
                        // Network and unknown errors only replace the message; the button text and
                        // isRegisteredForValidation keep their values from before the request.
                        ApiResult.IO_EXCEPTION -> {
                            messageWidget.text = applicationContext.getString(R.string.error_message_no_internet_connection)
                        }
                        ApiResult.SOMETHING_WENT_WRONG -> {
                            messageWidget.text = applicationContext.getString(R.string.error_message_something_went_wrong)
                        }
                    }
                }catch (e: Exception){
                    Logger.v(tag + " networkResult() : ", e)
                }
            }
        })
    }

    private fun showLoadingDialog(message: String) {
        // Shows an indeterminate dialog with an empty title; the reference is kept so
        // networkResult and onStop can dismiss it.
        dialog = ProgressDialog.show(this, "", message, true);
    }
}

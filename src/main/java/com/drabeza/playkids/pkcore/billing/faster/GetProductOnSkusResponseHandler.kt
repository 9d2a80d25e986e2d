package com.drabeza.playkids.pkcore.billing.faster

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dravivan.afterme.UnityPlayerActivity
import com.google.gson.Gson

/**
 * Answers Unity on [looper]'s thread: a [SUCCESS] message sends the product (or products), as Gson JSON, to the success
 * method; a [FAILURE] message sends its error text to the error method.
 */
open class GetProductOnSkusResponseHandler(
    private val callbackInfo: FasterBillingPlugin.UnityCallbackInfo,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        if (msg.what == SUCCESS) {
            UnityPlayerActivity.sendMessageToUnity(
                callbackInfo.objectName,
                callbackInfo.successMethodName,
                Gson().toJson(msg.obj)
            )
        } else {
            UnityPlayerActivity.sendMessageToUnity(
                callbackInfo.objectName,
                callbackInfo.errorMethodName,
                msg.obj.toString()
            )
        }
    }

    companion object {
        const val SUCCESS = 0
        const val FAILURE = 1
    }
}

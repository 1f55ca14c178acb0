package com.torvenor.digioupi.callback

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import com.torvenor.digioupi.events.TorvenorEventResponse
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import org.json.JSONObject

@Keep
class TorvenorCallback {

    private val transaction: MutableLiveData<TorvenorResponse>
    private val transactionEvents: MutableLiveData<TorvenorEventResponse>

    /**
     * private constructor creates instance for transaction lifecyle events.
     */
    private constructor() {
        transaction = MutableLiveData()
        transactionEvents = MutableLiveData()
    }

    /**
     *  Instance of callback object
     */
    companion object {
        /**
         * Volatile makes a write by one thread visible to the unlocked read in register on other
         * threads.
         */
        @Volatile
        private var instance: TorvenorCallback? = null

        /**
         * public method to create or get an instance of callback object
         */
        @Keep
        fun register(): TorvenorCallback {
            // The second null check inside synchronized stops two threads that both saw null from
            // each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: TorvenorCallback()
                    .also { instance = it }
            }
        }
    }

    /** Broadcasts the message as a gateway event to the own application package */
    private fun sendUpdateEvent(message: Any?, context: Context?) {
        val intent = Intent()
        val json = JSONObject()
        // A null message removes the key, so the event then carries an empty JSON object.
        json.put("message", message)
        val event = GatewayEvent(json)
        intent.action = "in.torvenor.sdk.gateway.event"
        intent.putExtra("updateGatewayEvent", event.toString())
        // Limits delivery to receivers in the app's own package; with a null context nothing is
        // broadcast.
        intent.setPackage(context?.packageName)
        context?.sendBroadcast(intent)
    }

    /** Notifies applications about lifecycle events - Accepts lifecycle event as an Object
     *
     *  Along with this event a push gateway event is being broadcasted on the custom action `in.torvenor.sdk.gateway.event`,
     *  Receivers of this can register a [android.content.BroadcastReceiver] with this particular action to listen to gateway events.
     *  and applications can utilize this information / message if they want to.
     * */
    fun onEvent(message: Any?, context: Context?) {
        sendUpdateEvent(message, context)
        // LiveData value must be set on the main thread, here and in onSuccess, onFailure and
        // onPartial; elsewhere it throws.
        transactionEvents.value = TorvenorEventResponse(message)
    }

    /** Notifies application for successful transaction - Accepts response data as an Object */
    fun onSuccess(message: Any?) {
        transaction.value = TorvenorResponse(TorvenorTransactionStatus.SUCCESS, message)
    }

    /** Notifies application for failed transaction - Accepts error data as an Object */
    fun onFailure(message: Any?) {
        transaction.value = TorvenorResponse(TorvenorTransactionStatus.FAILURE, message)
    }

    /** Notifies application for partially completed transaction - Accepts data as an Object */
    fun onPartial(message: Any?) {
        transaction.value = TorvenorResponse(TorvenorTransactionStatus.PARTIAL, message)
    }

}

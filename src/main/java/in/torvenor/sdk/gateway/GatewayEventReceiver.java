/*
 * Turns a broadcast carrying a JSON string under the "updateGatewayEvent" extra into a
 * GatewayEvent and passes it to the success/failure listener that the Torvenor instance holds
 * through a weak reference. Intents without that extra are ignored. The event is parsed before the
 * listener is checked, so a malformed body throws even when nobody is listening.
 */
package in.torvenor.sdk.gateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.torvenor.sdk.gateway.event.model.GatewayEvent;
import in.torvenor.sdk.gateway.interfaces.TorvenorSuccessFailureInterface;

import java.lang.ref.Reference;

/** Forwards gateway update broadcasts to the registered success/failure listener. */
public final class GatewayEventReceiver extends BroadcastReceiver {
    public final Torvenor torvenor;

    public GatewayEventReceiver(Torvenor torvenor) {
        this.torvenor = torvenor;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("updateGatewayEvent")) {
            String stringExtra = intent.getStringExtra("updateGatewayEvent");
            // An extra that is present but null becomes an empty JSON object, so an event is still
            // built and delivered instead of parsing failing.
            if (stringExtra == null) {
                stringExtra = "{}";
            }
            GatewayEvent gatewayEvent;
            try {
                gatewayEvent = new GatewayEvent(new org.json.JSONObject(stringExtra));
            } catch (org.json.JSONException e) {
                // A body that is not JSON is thrown on, unchecked, as before.
                throw new IllegalArgumentException(e);
            }
            // The reference is read on every broadcast; a null field or a listener that has
            // already been collected means the event is dropped silently.
            Reference reference = this.torvenor.torvenorSuccessFailureInterfaceWeakRef;
            if (reference != null) {
                TorvenorSuccessFailureInterface torvenorSuccessFailureInterface = (TorvenorSuccessFailureInterface) reference.get();
                if (torvenorSuccessFailureInterface != null) {
                    torvenorSuccessFailureInterface.onUpdateEvent(gatewayEvent);
                }
            }
        }
    }
}

/*
 * Handles taps on a TorvenorActivity's toolbar items. Action 0 only broadcasts a FAQ click, and
 * any other action value broadcasts a close click, records a user-cancel response and finishes the
 * activity. Both broadcasts carry the view model's current state.
 */
package `in`.torvenor.sdk.gateway

import android.content.Intent
import android.view.View

import androidx.core.os.bundleOf

import java.io.Serializable

class ToolbarClickListener(private val activity: TorvenorActivity, private val action:Int) : View.OnClickListener {
   override fun onClick(view: View?) {
       when(action){
           0 ->{
               // FAQ item: only notify listeners
               val intent = Intent()
               intent.action = "toolbar_item_click"
               intent.putExtra("itemClick", "faq")
               // The state is attached only if it is Serializable; otherwise as? yields null and
               // the extra holds null.
               intent.putExtra("currentState", activity.getViewModel().currentState.get() as? Serializable)
               // Limits delivery to receivers inside the app's own package.
               intent.setPackage(activity.packageName)
               activity.sendBroadcast(intent)
           }
           else ->{
               // Close item: notify listeners and end the flow as cancelled by the user
               val intent = Intent()
               intent.action = "toolbar_item_click"
               intent.putExtra("itemClick", "close")
               intent.putExtra("currentState", activity.getViewModel().currentState.get() as? Serializable)
               intent.setPackage(activity.packageName)
               activity.sendBroadcast(intent)

               val responseBundle = bundleOf(
                   "response_code" to -1000,
                   "message" to activity.resources.getString(R.string.user_cancel)
               )
               // The response is set before finish(), and -1000 is the code this flow uses for a
               // user cancel.
               activity.setResponse(responseBundle)
               activity.finish()
           }
       }

   }

}

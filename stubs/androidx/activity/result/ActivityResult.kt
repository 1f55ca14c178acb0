// Stand-in for androidx.activity (AAR): androidx.activity.result.ActivityResult, the result code
// and data an activity launched for a result gave back.
package androidx.activity.result

import android.content.Intent

class ActivityResult(val resultCode: Int, val data: Intent?)

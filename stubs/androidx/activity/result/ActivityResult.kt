package androidx.activity.result

import android.content.Intent

/** Stand-in for androidx.activity.result.ActivityResult: the result code and data of a finished activity. */
class ActivityResult(val resultCode: Int, val data: Intent?)

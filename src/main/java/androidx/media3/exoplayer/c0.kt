/*
 * Implements many single-method callback interfaces in one class that stores a target object and
 * an integer kind, and every callback casts that target to the type it expects before forwarding
 * to it. Methods with several bodies (accept, onComplete, onSuccess, onActivityResult, invoke)
 * branch on the kind, while the others ignore it and assume one target type. Media extractor
 * output, codec matching, location tasks, camera frames, activity results and player listener
 * events all pass through the same stored pair. A kind paired with a target of the wrong type
 * fails at the cast, with ClassCastException or NullPointerException.
 */
package androidx.media3.exoplayer

import android.content.Context
import android.location.Location
import android.util.Log

import androidx.camera.core.g2
import androidx.media3.extractor.mp4.r

import com.torvenor.torvenor_permissions.PermissionsActivity
import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.events.TorvenorUPIEvents
import com.torvenor.digioupi.ui.pennydrop.TorvenorPennyDropSheet
import com.torvenor.digioupi.ui.upiscreen.TorvenorUPIBottomSheet
import com.torvenor.esignMandate.EsignMandateActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode

import java.io.IOException

class c0(target: Any?, kind: Int) : androidx.media3.common.util.g, androidx.media3.exoplayer.mediacodec.y, androidx.media3.extractor.g, com.google.common.base.i, androidx.media3.common.util.c, androidx.sqlite.db.c, OnCompleteListener<Any?>, OnSuccessListener<Any?>, OnFailureListener, androidx.activity.result.b {

    // Selects which of the merged callback bodies this instance runs.
    @JvmField
    val a_3: Int = kind

    /**
     * The object every callback acts on; it is nullable, and most branches cast it with !!, so a
     * null target throws at the first use.
     */
    @JvmField
    val b_3: Any? = target

    /**
     * Builds an open helper in the Context held as the target; a missing callback or a null or
     * empty name throws IllegalArgumentException before any helper is made.
     */
    override fun k(configuration: androidx.sqlite.db.b): androidx.sqlite.db.d {
        val context = (this.b_3 as Context?)!!
        val callback = configuration.e as androidx.camera.camera2.internal.concurrent.a?
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.")
        }
        val name = configuration.d as String?
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        androidx.sqlite.db.b(context, name, callback, true, true)
        return androidx.sqlite.db.framework.i(context, name, callback, true, true)
    }

    /**
     * Kind 14 appends the extracted text to the output's c_2 list and may deliver it at once; any
     * other kind hands the item to the target's a method unchanged.
     */
    override fun accept(item: Any?) {
        val input = item as androidx.media3.extractor.text.a?
        when (this.a_3) {
            14 -> {
                val textOutput = this.b_3 as androidx.media3.extractor.text.h?
                textOutput!!
                // The entry takes the item's b as its time and the value io.perfmark.c.m returns
                // for its a and c fields.
                val entry = androidx.media3.extractor.text.g(input!!.b, io.perfmark.c.m(input.a, input.c))
                textOutput.c_2.add(entry)
                val threshold = textOutput.j
                // Delivery is immediate when j holds the sentinel -9223372036854775807 or when b
                // is at or after j; with j = 5000, b = 5000 is delivered but b = 4999 is only
                // stored, and both stay in c_2.
                if (threshold == -9223372036854775807L || input.b >= threshold) {
                    textOutput.a(entry)
                }
            }

            else -> {
                (this.b_3 as com.google.common.collect.i0?)!!.a(input)
            }
        }
    }

    /**
     * Kind 18 reports whether location is usable; any other kind closes the image proxy when the
     * task finishes, whether it succeeded or failed.
     */
    override fun onComplete(task: Task<Any?>) {
        when(this.a_3) {
            18 -> {
                val listener = this.b_3 as com.baseflow.geolocator.location.c
                if (task.isSuccessful) {
                    val response = task.getResult() as com.google.android.gms.location.t?
                    if (response != null) {
                        val states = response.a.b
                        // Sends true when states is non-null and either flag a or b is set; a null
                        // states sends false, not an error.
                        listener.a.success((states != null && states.a) || (states != null && states.b))
                    } else {
                        // A successful task with a null result gets the same error as a failed
                        // task.
                        val errorCode = com.baseflow.geolocator.errors.c.locationServicesDisabled
                        val code = errorCode.toString()
                        val description = errorCode.toDescription()
                        listener.a.error(code, description, null)
                    }
                } else {
                    val errorCode = com.baseflow.geolocator.errors.c.locationServicesDisabled
                    val code = errorCode.toString()
                    val description = errorCode.toDescription()
                    listener.a.error(code, description, null)
                }
            }
        
            else -> {
                val imageProxy = this.b_3 as g2
                imageProxy.close()
            }            
        }

    }

    /**
     * Kind 19 calls h on the target with its own f_2, 20 forwards the possibly null Location, 22
     * passes the item to the datastore target, and any other kind to the navigation target.
     */
    override fun onSuccess(item: Any?) {
        when(this.a_3) {
            19 -> {
                // Only a type check: a non-null item of another type throws ClassCastException
                // here, and the item is not used after it.
                item as com.google.android.gms.location.t?
                (this.b_3 as com.baseflow.geolocator.location.g).h(
                    (this.b_3 as com.baseflow.geolocator.location.g).f_2
                )
            }
        
            20 -> (this.b_3 as com.baseflow.geolocator.g).a((item as Location?))
            22 -> {
                val state = PermissionsActivity.g
                (this.b_3 as androidx.datastore.core.o0).invoke(item)
            }
        
            else -> {
                (this.b_3 as androidx.navigation.s).invoke(item)
            }
        }
    }

    /**
     * Ignores both the kind and the exception, logs a fixed message and reports
     * errorWhileAcquiringPosition, so any failure source given this object must hold that target
     * type.
     */
    override fun onFailure(e: Exception) {
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        (this.b_3 as com.baseflow.geolocator.g).b(com.baseflow.geolocator.errors.c.errorWhileAcquiringPosition)
    }

    override fun onActivityResult(item: Any?) {
        // Field a of the result is read as the result code and b as the returned Intent in every
        // branch below.
        val activityResult = item as androidx.activity.result.a
        when(this.a_3) {
            25 -> {
                EsignMandateActivity.b
                val activity = this.b_3 as EsignMandateActivity
                val data = activityResult.b
                // Starts from failure: the code stays 1104 with the failure message unless the
                // response extra parses to a SUCCESS status, which switches it to 1103; a missing
                // Intent, a missing extra, a parse exception or any other status all keep the
                // defaults.
                var resultCode = 1104
                var message = "UPI authentication failure"
                var success = false
                if (data != null) {
                    val response = data.getStringExtra("response")
                    if (response != null) {
                        try {
                            val action = androidx.work.impl.model.f.T(response)
                            when (action.transactionStatus) {
                                com.torvenor.esignMandate.model.a.SUCCESS -> {
                                    message = "Mandate created successfully"
                                    resultCode = 1103
                                    success = true
                                }

                                else -> {}
                            }
                        } catch (ex: Exception) {
                        }
                    }
                }
                // Reached on every path, so the activity gets exactly one report per result.
                activity.g(resultCode, message, success)
            }

            // Sets the sheet's j flag, then only a stored response in STARTED or SUCCESS is
            // replaced by a RETURNED one before a() runs; any other status, or none, is left
            // alone.
            23 -> {
                (this.b_3 as TorvenorPennyDropSheet).r.j.a(true)
                if ((this.b_3 as TorvenorPennyDropSheet).r.n?.status == com.torvenor.digioupi.data.remote.e.STARTED || (this.b_3 as TorvenorPennyDropSheet).r.n?.status == com.torvenor.digioupi.data.remote.e.SUCCESS) {
                    (this.b_3 as TorvenorPennyDropSheet).r.n = ApiResponse(com.torvenor.digioupi.data.remote.e.RETURNED, null, null, null)
                    (this.b_3 as TorvenorPennyDropSheet).r.a()
                }
            }

            // Same pattern for the payment sheet, but a returned-back event is sent first and the
            // status test is STARTED or PARTIAL instead of SUCCESS.
            24 -> {
                (this.b_3 as TorvenorUPIBottomSheet).r.k.a(true)
                TorvenorCallback.Companion.register().onEvent(TorvenorUPIEvents("UPI_APP", "RETURNED_BACK"), (this.b_3 as TorvenorUPIBottomSheet).requireContext())
                if ((this.b_3 as TorvenorUPIBottomSheet).r.p?.status == com.torvenor.digioupi.data.remote.e.STARTED || (this.b_3 as TorvenorUPIBottomSheet).r.p?.status == com.torvenor.digioupi.data.remote.e.PARTIAL) {
                    (this.b_3 as TorvenorUPIBottomSheet).r.p = ApiResponse(com.torvenor.digioupi.data.remote.e.RETURNED, null, null, null)
                    (this.b_3 as TorvenorUPIBottomSheet).r.a()
                }
            }

            26 -> {
                val mlKitCameraActivity = (this.b_3 as com.torvenor.kyc_ml.mlkit.k)
                val resultCode = activityResult.a
                // The crop extra is read only when s equals 203, and s is reset to -1 afterwards
                // on every path, so a later result is not taken as a crop.
                if (mlKitCameraActivity.s == 203) {
                    val image = activityResult.b?.getParcelableExtra<com.torvenor.digioimageprocess.cropper.a>("CROP_IMAGE_EXTRA_RESULT")
                    if (resultCode == android.app.Activity.RESULT_OK) {
                        val cameraWorkFlowViewModel = mlKitCameraActivity.a_3
                        // On RESULT_OK the crop extra must be present, since a missing one throws
                        // NullPointerException here.
                        cameraWorkFlowViewModel.c = image!!.b
                        mlKitCameraActivity.j()
                    }
                }
                mlKitCameraActivity.s = -1
            }

            else -> {
                // On RESULT_OK the camera provider is awaited on the main executor; otherwise the
                // permissions extra, possibly null, goes out with TORVENOR_PERMISSIONS_REQUIRED.
                if (activityResult.a == android.app.Activity.RESULT_OK) {
                    val provider = androidx.camera.lifecycle.h.b((this.b_3 as com.torvenor.kyc_ml.video.e).requireContext())
                    provider.addListener(com.torvenor.kyc_ml.video.b(0, (this.b_3 as com.torvenor.kyc_ml.video.e), provider), 
androidx.core.content.a.getMainExecutor((this.b_3 as com.torvenor.kyc_ml.video.e).requireContext()))
                } else {
                    val errorCode = TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED
                    (this.b_3 as com.torvenor.kyc_ml.video.e).i(
                        errorCode.errorCode, 
errorCode.message, 
errorCode.errorCode, 
activityResult.b?.getStringExtra("permissions"))
                }
            }
        }
    }


    /**
     * Returns the input unchanged; the only effect is that a null target throws
     * NullPointerException.
     */
    override fun apply_2(item: Any?): Any? {
        val value = item as r?
        (this.b_3 as androidx.media3.extractor.mp4.k?)!!
        return value
    }

    /**
     * Scales the microsecond time by the target's e per second and passes 0 and j - 1 as bounds to
     * u.k; with e = 44100 and timeUs = 10000 the scaled value is 10000 * 44100 / 1000000 = 441.
     */
    override fun b(timeUs: Long): Long {
        val info = this.b_3 as androidx.media3.extractor.u?
        return androidx.media3.common.util.u.k(timeUs * info!!.e / 1000000L, 0L, info.j - 1L)
    }

    /**
     * Kinds 0 to 2 forward data to a player listener, kinds 4 to 6 update a stats object, and
     * every other kind, including 7, only checks that the item is non-null.
     */
    override fun invoke(item: Any?) {
        when(this.a_3) {
            0 -> (item as androidx.media3.common.p0?)!!.onCues(this.b_3 as androidx.media3.common.text.c?)
            1 -> (item as androidx.media3.common.p0?)!!.onMediaMetadataChanged((this.b_3 as f0?)!!.a.L)
            2 -> (item as androidx.media3.common.p0?)!!.onMetadata(this.b_3 as androidx.media3.common.i0?)
            4 -> {
                // Adds the target's g to x and its e to y, so with x = 3 and g = 2 the count
                // becomes 5; the counts add up over repeated calls.
                val stats = item as androidx.media3.exoplayer.analytics.j?
                val count = stats!!.x
                val counters = this.b_3 as androidx.media3.exoplayer.g?
                stats.x = count + counters!!.g
                stats.y += counters.e
            }

            5 -> (item as androidx.media3.exoplayer.analytics.j?)!!.n = (this.b_3 as n?)
            6 -> {
                val stats = item as androidx.media3.exoplayer.analytics.j?
                stats!!
                stats.v = (this.b_3 as androidx.media3.exoplayer.rtsp.reader.g?)!!.a_3
            }

            else -> (item as androidx.media3.exoplayer.analytics.j?)!!
        }
    }

    /**
     * Returns 1 when the codec's b equals the format's m, or else the value z.b gives for the
     * format, and c(format, false) also accepts it; otherwise it returns 0.
     */
    override fun a(item: Any?): Int {
        val codecInfo = item as androidx.media3.exoplayer.mediacodec.m?
        var matches: Boolean
        var supported: Boolean
        codecInfo!!
        val format = this.b_3 as androidx.media3.common.q?
        matches = codecInfo.b.equals(format!!.m)
        if (!matches) {
            val decoderInfo = androidx.media3.exoplayer.mediacodec.z.b(format)
            matches = codecInfo.b.equals(decoderInfo)
        }
        supported = false
        // Short-circuit evaluation means c is called only after a name match.
        if (matches && codecInfo.c(format, false)) {
            supported = true
        }
        return if (supported) 1 else 0
    }

    /**
     * Keeps only the target and fixes the kind at 6, so invoke copies the target's a_3 into the
     * stats object's v.
     */
    constructor(analytics: androidx.media3.exoplayer.analytics.a?, source: androidx.media3.exoplayer.source.x?, target: androidx.media3.exoplayer.rtsp.reader.g?, error: IOException?, flag: Boolean) : this(target, 6)

    /**
     * Drops the analytics argument and keeps the caller's kind.
     */
    constructor(analytics: androidx.media3.exoplayer.analytics.a?, target: Any?, kind: Int) : this(target, kind)

    /**
     * Drops the analytics argument and the Long and fixes the kind at 7, which makes invoke only
     * null-check its item.
     */
    constructor(analytics: androidx.media3.exoplayer.analytics.a?, target: Any?, value: Long) : this(target, 7)
}

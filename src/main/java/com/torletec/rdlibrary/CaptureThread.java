package com.torletec.rdlibrary;

import android.content.Intent;
import android.util.Base64;

/**
 * The capture thread of ECSBioCaptureActivity: builds the PidOptions XML from the activity's
 * settings and starts the RD service app, fingerprint and iris with PID_OPTIONS (request 1), face
 * with "request" (request 3). A failure ends the activity through finishWithError.
 */
final class CaptureThread extends Thread {
    private final ECSBioCaptureActivity activity;

    CaptureThread(ECSBioCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * The request: the counts and types go to the modality of deviceType; without WADH, a
     * fingerprint or iris e-KYC (operation K) gets the Base64 of generateWadh over the KYC version.
     */
    PidOptions buildOptions() throws Exception {
        ECSBioCaptureActivity a = activity;
        boolean iris = "I".equals(a.deviceType);
        boolean finger = !iris && !a.faceMode;
        PidOptions options = new PidOptions();
        options.env = a.uidaiEnvironment;
        PidOptions.Opts opts = options.opts;
        opts.fCount = finger ? orDefault(a.bCount, "1") : "0";
        opts.fType = finger ? orDefault(a.bType, "0") : "0";
        opts.iCount = iris ? orDefault(a.bCount, "1") : "0";
        opts.iType = iris ? orDefault(a.bType, "0") : "0";
        opts.pCount = "0";
        opts.pType = "0";
        opts.format = orDefault(a.format, "0");
        opts.pidVer = orDefault(a.pidVer, "2.0");
        opts.timeout = orDefault(a.timeout, "10000");
        opts.otp = orDefault(a.otp, "");
        opts.posh = orDefault(a.posh, "UNKNOWN");
        opts.wadh = a.wadh;
        if (opts.wadh == null && "K".equals(a.operation) && !a.faceMode) {
            byte[] hash = ECSBioCaptureActivity.generateWadh(a.kycVersion, finger, iris, a.otp != null, false, a.dedupeEnabled, a.pfrRequired, a.liveRecord);
            opts.wadh = Base64.encodeToString(hash, Base64.NO_WRAP);
        }
        if (a.customPots != null) {
            for (Object param : a.customPots) {
                options.custOpts.add((PidOptions.Param) param);
            }
        }
        if (a.faceMode && a.language != null) {
            options.custOpts.add(new PidOptions.Param("language", a.language));
        }
        return options;
    }

    private static String orDefault(String value, String fallback) {
        return value != null ? value : fallback;
    }

    @Override
    public void run() {
        try {
            String xml = ECSBioCaptureActivity.toXml(buildOptions());
            Intent intent;
            int requestCode;
            if (activity.faceMode) {
                intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                intent.putExtra("request", xml);
                requestCode = 3;
            } else {
                intent = new Intent("I".equals(activity.deviceType) ? "in.gov.uidai.rdservice.iris.CAPTURE" : "in.gov.uidai.rdservice.fp.CAPTURE");
                intent.putExtra("PID_OPTIONS", xml);
                requestCode = 1;
            }
            if (activity.packageName != null) {
                intent.setPackage(activity.packageName);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> activity.finishWithError(e.getMessage()));
        }
    }
}

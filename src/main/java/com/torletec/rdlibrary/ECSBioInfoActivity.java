/*
 * Gathers device information from every installed fingerprint and iris RD service and returns it
 * as JSON. onCreate asks the package manager for activities answering each INFO action, starts
 * each one for a result and records a PackageDeviceInfo per launch under a request id.
 * onActivityResult parses each RD_SERVICE_INFO reply into its record and counts the launch as
 * finished whatever the outcome. When the count reaches zero, sendDeviceInfos returns the records
 * that got an answer under DEVICE_INFOS. If no service is found, the activity ends at once with
 * result code -999 and an ERROR_MESSAGE.
 */
package com.torletec.rdlibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import com.torletec.rdlibrary.response.PackageDeviceInfo;
import com.torletec.rdlibrary.response.RdServiceInfo;
import com.google.gson.Gson;

import org.simpleframework.xml.core.Persister;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ECSBioInfoActivity extends Activity {
    /**
     * Maps each request id, as an Integer, to the PackageDeviceInfo of the package launched with
     * it.
     */
    public final HashMap deviceInfos = new HashMap();
    /**
     * Counts launches still awaiting a result. It also supplies the request ids, so ids start at 1
     * and stay unique across both actions.
     */
    public final AtomicInteger pendingRequests = new AtomicInteger(0);
    public boolean logEnabled = false;

    /**
     * Returns how many services were launched for this action. Each launch gets request code 100
     * plus its id, so the first launch uses 101.
     */
    public final int requestDeviceInfos(String requestCode) {
        int counter = 0;
        Intent initialIntent = new Intent(requestCode);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(initialIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo appInfo : pkgAppsList) {
            Intent intent = new Intent(requestCode);
            // Setting the package directs each launch at that one package rather than every match
            // for the action.
            intent.setPackage(appInfo.activityInfo.packageName);
            int requestId = pendingRequests.incrementAndGet();
            PackageDeviceInfo deviceInfo = new PackageDeviceInfo();
            deviceInfo.packageName = appInfo.activityInfo.packageName;
            // The record is stored before the launch so the result can find it by request id.
            deviceInfos.put(requestId, deviceInfo);

            if (logEnabled)
                Log.e("***DBG***", "Calling getDeviceInfo on package " + appInfo.activityInfo.packageName);

            startActivityForResult(intent, 100 + requestId);
            counter++;
        }
        return counter;
    }

    /**
     * Skips records whose deviceInfo stayed null, so services that failed or returned nothing are
     * left out. An empty list is still sent, as "[]" with RESULT_OK.
     */
    public final void sendDeviceInfos() {
        if (logEnabled)
            Log.e("***DBG***", "Processing ProcessDeviceInfoCompletion - Num DeviceInfos = " + deviceInfos.values().size());

        ArrayList infosList = new ArrayList();
        for (Object objInfo : deviceInfos.values()) {
            PackageDeviceInfo info = (PackageDeviceInfo) objInfo;

            if (logEnabled)
                Log.e("***DBG***", "Processing ProcessDeviceInfoCompletion - " + info.packageName);

            if (info.deviceInfo != null)
                infosList.add(info);
            else if (logEnabled)
                Log.e("***DBG***", "Processing ProcessDeviceInfoCompletion - " + info.packageName + " - DeviceInfo is NULL");
        }

        if (logEnabled)
            Log.e("***DBG***", "ProcessDeviceInfoCompletion - Serializing DeviceInfos");
        try {
            if (logEnabled)
                Log.e("***DBG***", "ProcessDeviceInfoCompletion - DeviceInfos is " + new Gson().toJson(infosList));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();

        Bundle b = new Bundle();
        // Gson writes each kept record's fields, including packageName and the parsed deviceInfo,
        // as one JSON array.
        b.putString("DEVICE_INFOS", new Gson().toJson(infosList));
        intent.putExtras(b);
        setResult(-1, intent);
        finish();

        // finish only schedules closing, so this log still runs.
        if (logEnabled)
            Log.e("***DBG***", "ProcessDeviceInfoCompletion - DeviceInfos sent to calling app");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (logEnabled)
            Log.e("***DBG***", "OnActivityResult - requestCode: " + requestCode + ", resultCode: " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        // Every path through this method decrements pendingRequests exactly once, whether the
        // launch succeeded, returned no XML or failed.
        if (resultCode == -1) {
            try {
                // A null data Intent throws here and is caught below, so it is handled like a
                // failed parse.
                String serviceInfoXML = data.getStringExtra("RD_SERVICE_INFO");
                if (serviceInfoXML == null) {
                    if (logEnabled)
                        Log.e("***DBG***", "OnActivityResult - serviceInfoXML is NULL");
                    int numPending = pendingRequests.decrementAndGet();
                    if (logEnabled)
                        Log.e("***DBG***", "Number of Requests pending: " + pendingRequests.get());
                    if (numPending == 0)
                        sendDeviceInfos();
                    return;
                }

                if (logEnabled)
                    Log.e("***DBG***", "OnActivityResult - serviceInfoXML: " + serviceInfoXML);

                ((PackageDeviceInfo) deviceInfos.get(requestCode - 100)).deviceInfo = new Persister().read(RdServiceInfo.class, new StringReader(serviceInfoXML));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a successful parse or a caught exception; the id is requestCode minus
            // 100, and a failed parse leaves that package's deviceInfo null.
            int numPending = pendingRequests.decrementAndGet();
            if (logEnabled)
                Log.e("***DBG***", "Number of Requests pending: " + pendingRequests.get());
            if (numPending == 0)
                sendDeviceInfos();
        } else {
            int numPending = pendingRequests.decrementAndGet();
            if (logEnabled)
                Log.e("***DBG***", "Number of Requests pending: " + pendingRequests.get());
            if (numPending == 0)
                sendDeviceInfos();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle extras = getIntent().getExtras();
        if ((extras != null) && (extras.containsKey("LOG")))
            logEnabled = extras.getBoolean("LOG");
        // Both actions are queried inside onCreate, before any result is delivered to
        // onActivityResult, so the counter cannot reach zero early.
        int num = requestDeviceInfos("in.gov.uidai.rdservice.fp.INFO");
        num += requestDeviceInfos("in.gov.uidai.rdservice.iris.INFO");

        if (logEnabled)
            Log.e("***DBG***", "Number of Requests: " + pendingRequests.get());

        // With no matching activity for either action, nothing will call back, so the activity has
        // to finish here.
        if (num == 0) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("ERROR_MESSAGE", "No Fingerprint or Iris RD Services installed on this device");
            intent.putExtras(b);
            setResult(-999, intent);
            finish();
        }
    }
}

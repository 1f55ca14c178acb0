/*
 * Decides which iris capture devices the user may choose when a view is clicked. It gathers the
 * packages that handle the RD service iris CAPTURE intent and the manufacturer names of attached
 * USB devices. It then branches on whether the activity reports a device ready and whether its
 * model is supported. Supported models get a dialog offering the built-in scanner plus any
 * matching USB scanner, while unsupported models get a dialog listing only matching USB scanners.
 * Selection handling is left to the radio listeners attached to the dialog.
 */
package com.ixrotia.egov.esignaar;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DeviceSelectClickListener implements View.OnClickListener {
    public final IrisAuthenticationActivity activity;

    public DeviceSelectClickListener(IrisAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String manufacturerName;
        String messageText;
        IrisAuthenticationActivity activity = this.activity;
        // Each installed package whose activity handles the iris CAPTURE action is recorded by
        // package name; an empty list means no such service is installed.
        List<ResolveInfo> packages = activity.getPackageManager().queryIntentActivities(new Intent("in.gov.uidai.rdservice.iris.CAPTURE"), 0);
        ArrayList arrayList = new ArrayList();
        for (ResolveInfo resolveInfo : packages) {
            arrayList.add(resolveInfo.activityInfo.packageName);
        }
        UsbManager usbManager = (UsbManager) activity.getSystemService("usb");
        HashMap<String, UsbDevice> connectedDevices = usbManager.getDeviceList();
        // With several USB devices attached, the manufacturers of all of them are kept together.
        if (connectedDevices.size() > 0) {
            manufacturerName = "";
            // Names are joined with trailing spaces, e.g. IriTech and MANTRA devices give "IriTech
            // MANTRA ", so later contains() checks can match either vendor; devices without a
            // manufacturer name are skipped.
            for (String key : connectedDevices.keySet()) {
                String name = connectedDevices.get(key).getManufacturerName();
                if (name != null) {
                    manufacturerName = manufacturerName + name + " ";
                }
            }
        } else {
            manufacturerName = "";
        }
        // There are four cases: ready and supported, ready and unsupported, not ready but
        // supported (status 1), and not ready and unsupported (toast).
        if (activity.isDeviceReady() && BaseActivity.isSupportedModel(activity.deviceModel)) {
            String deviceName = activity.deviceModel;
            Dialog irisDeviceDialog = new Dialog(activity);
            // Feature 1 is Window.FEATURE_NO_TITLE; because the dialog is not cancelable, back
            // presses and outside touches do not close it.
            irisDeviceDialog.requestWindowFeature(1);
            irisDeviceDialog.setCancelable(false);
            irisDeviceDialog.setContentView(R.layout.iris_device_dialog);
            TextView deviceTitle = irisDeviceDialog.findViewById(R.id.txt_device_title);
            Button closeButton = irisDeviceDialog.findViewById(R.id.button_close);
            RadioButton inbuildRadio = irisDeviceDialog.findViewById(R.id.radio_inbuild);
            RadioButton wiredDeviceRadio = irisDeviceDialog.findViewById(R.id.radio_wired);
            RadioButton mantraRadio = irisDeviceDialog.findViewById(R.id.radio_wired_mantra);
            // 8 is View.GONE; the USB options stay hidden until both an RD service package and a
            // matching manufacturer are found.
            wiredDeviceRadio.setVisibility(8);
            mantraRadio.setVisibility(8);
            // Masking screenLayout with 15 (SCREENLAYOUT_SIZE_MASK) and comparing with 3
            // (SCREENLAYOUT_SIZE_LARGE) enlarges margins, text and the close button only on large
            // screens.
            if (3 == (activity.getResources().getConfiguration().screenLayout & 15)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) deviceTitle.getLayoutParams();
                layoutParams.setMargins(20, 20, 0, 20);
                deviceTitle.setLayoutParams(layoutParams);
                inbuildRadio.setTextSize(20.0f);
                wiredDeviceRadio.setTextSize(20.0f);
                mantraRadio.setTextSize(20.0f);
                deviceTitle.setTextSize(25.0f);
                closeButton.getLayoutParams().height = 60;
                closeButton.getLayoutParams().width = 60;
            }
            if (!arrayList.isEmpty()) {
                // On the SM-T116IR model without a valid licence, the built-in option is hidden
                // and the title reports a USB device instead.
                if (activity.deviceModel.equals("SM-T116IR") && !activity.isLicenceValid()) {
                    inbuildRadio.setVisibility(8);
                    deviceTitle.setText("USB device connected");
                }
                inbuildRadio.setText("Inbuild : " + deviceName);
                // flag counts matched USB scanners; an option becomes visible (0 is View.VISIBLE)
                // only when its RD service package is installed and the manufacturer string
                // contains the vendor name.
                int flag = 0;
                if (arrayList.contains("com.iritech.rdservice") && manufacturerName.contains("IriTech")) {
                    flag = 0 + 1;
                    wiredDeviceRadio.setVisibility(0);
                    wiredDeviceRadio.setText("USB : IriShield 2120UL");
                }
                if (arrayList.contains("com.mantra.mis100v2.rdservice") && manufacturerName.contains("MANTRA")) {
                    flag++;
                    mantraRadio.setVisibility(0);
                    mantraRadio.setText("USB : Mantra MIS 100V2");
                }
                // With no USB match, the title shows a licence message for an unlicensed SM-T116IR
                // and otherwise shows the model name followed by "connected".
                if (flag == 0) {
                    if (activity.deviceModel.equals("SM-T116IR") && !activity.isLicenceValid()) {
                        messageText = "Please pass valid licence key \n to perform IRIS functionality.";
                    } else {
                        messageText = deviceName + " connected";
                    }
                    deviceTitle.setText(messageText);
                }
            } else {
                // With no CAPTURE handler installed, the dialog is never shown; the activity shows
                // status 1 instead, and the return skips attaching listeners.
                irisDeviceDialog.dismiss();
                wiredDeviceRadio.setChecked(false);
                mantraRadio.setChecked(false);
                activity.showStatus(1);
                return;
            }
            // Each radio listener receives the dialog and the two other radios, so a selection is
            // handled with access to its siblings.
            closeButton.setOnClickListener(new DismissDialogClickListener(irisDeviceDialog));
            inbuildRadio.setOnClickListener(new InbuildRadioClickListener(activity, wiredDeviceRadio, mantraRadio, irisDeviceDialog));
            wiredDeviceRadio.setOnClickListener(new WiredRadioClickListener(activity, inbuildRadio, mantraRadio, irisDeviceDialog));
            mantraRadio.setOnClickListener(new MantraRadioClickListener(activity, inbuildRadio, wiredDeviceRadio, irisDeviceDialog));
            irisDeviceDialog.show();
        } else if (activity.isDeviceReady() && !BaseActivity.isSupportedModel(activity.deviceModel)) {
            Dialog irisDeviceDialog = new Dialog(activity);
            irisDeviceDialog.requestWindowFeature(1);
            irisDeviceDialog.setCancelable(false);
            irisDeviceDialog.setContentView(R.layout.iris_device_dialog);
            TextView deviceTitle = irisDeviceDialog.findViewById(R.id.txt_device_title);
            Button btnClose = irisDeviceDialog.findViewById(R.id.button_close);
            RadioButton rb_inbuild = irisDeviceDialog.findViewById(R.id.radio_inbuild);
            RadioButton rb_wired = irisDeviceDialog.findViewById(R.id.radio_wired);
            RadioButton rb_wired_mantra = irisDeviceDialog.findViewById(R.id.radio_wired_mantra);
            rb_inbuild.setVisibility(8);
            rb_wired.setVisibility(8);
            rb_wired_mantra.setVisibility(8);
            if (3 == (activity.getResources().getConfiguration().screenLayout & 15)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) deviceTitle.getLayoutParams();
                layoutParams.setMargins(20, 20, 0, 20);
                deviceTitle.setLayoutParams(layoutParams);
                rb_inbuild.setTextSize(20.0f);
                rb_wired.setTextSize(20.0f);
                rb_wired_mantra.setTextSize(20.0f);
                deviceTitle.setTextSize(25.0f);
                btnClose.getLayoutParams().height = 60;
                btnClose.getLayoutParams().width = 60;
            }
            // Screens that are not large get the same message with manual line breaks inserted.
            if (arrayList.isEmpty()) {
                if (3 != (activity.getResources().getConfiguration().screenLayout & 15)) {
                    messageText = "Connected device not \nsupported by Installed RD \nService or may be USB permission denied by User. Or connected device not Registered";
                } else {
                    messageText = "Connected device not supported by Installed RD Service or may be USB permission denied by User. Or connected device not Registered";
                }
                deviceTitle.setText(messageText);
            } else {
                // Each match overwrites the title; when both scanners match (flag 2), the title
                // becomes a prompt to choose one.
                int flag = 0;
                if (arrayList.contains("com.iritech.rdservice") && manufacturerName.contains("IriTech")) {
                    flag = 0 + 1;
                    deviceTitle.setText("IriShield 2120UL Connected");
                    rb_wired.setVisibility(0);
                    rb_wired.setText("USB : IriShield 2120UL");
                }
                if (arrayList.contains("com.mantra.mis100v2.rdservice") && manufacturerName.contains("MANTRA")) {
                    flag++;
                    deviceTitle.setText("Mantra MIS 100V2 Connected");
                    rb_wired_mantra.setVisibility(0);
                    rb_wired_mantra.setText("USB : Mantra MIS 100V2");
                }
                if (flag == 2) {
                    deviceTitle.setText("Detected multiple devices.\nPlease select one of them.");
                }
                // No installed service matched an attached vendor, so the same unsupported-device
                // message is shown as when no service is installed.
                if (flag == 0) {
                    if (3 != (activity.getResources().getConfiguration().screenLayout & 15)) {
                        messageText = "Connected device not \nsupported by Installed RD \nService or may be USB permission denied by User. Or connected device not Registered";
                    } else {
                        messageText = "Connected device not supported by Installed RD Service or may be USB permission denied by User. Or connected device not Registered";
                    }
                    deviceTitle.setText(messageText);
                }
            }
            // This dialog uses different listener classes from the supported-model branch, and the
            // built-in radio gets no listener because it stays hidden.
            btnClose.setOnClickListener(new DialogDismissListener(irisDeviceDialog));
            rb_wired.setOnClickListener(new WiredRadioSelectListener(activity, rb_wired_mantra, irisDeviceDialog));
            rb_wired_mantra.setOnClickListener(new MantraRadioSelectListener(activity, rb_wired, irisDeviceDialog));
            irisDeviceDialog.show();
        } else if (BaseActivity.isSupportedModel(activity.deviceModel)) {
            activity.showStatus(1);
        } else {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, "Please connect IRIS device.", 0).show();
        }
    }
}

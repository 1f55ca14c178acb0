package com.ixrotia.egov.esignaar;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torletec.cdslutils.DismissDialogListener;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The eSign screens' base: the key slice, the prefilled Aadhaar, the ESP's service URL and the
 * dialogs they share.
 */
public class BaseActivity extends Activity {
    /** The ESP server's form URL; the setting points it at this machine. */
    public static final String SERVICE_URL_PROPERTY = "esignaar.service.url";

    /** The key is the characters keyOffset up to keyMultiplier * keyOffset of its resource. */
    public int keyOffset = 0;
    public int keyMultiplier = 3;
    public boolean isAadhaarPrefilled = false;
    public String prefilledAadhaar = "";
    public String serviceUrl = System.getProperty(SERVICE_URL_PROPERTY, "http://127.0.0.1:8481/esign");
    /** The screen's one request queue, made on its first request and stopped when the screen is destroyed. */
    private RequestQueue requestQueue;

    /** Sends [request] on this screen's request queue. */
    protected void addToRequestQueue(Request<?> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /** A ciphertext resource as its bytes (Base64). */
    public static byte[] decodeBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] toBytes(String text) {
        return decodeBytes(text);
    }

    /** A tablet with a built-in iris device (its RD app comes with it). */
    public static boolean isSupportedModel(String model) {
        return "SM-T116IR".equals(model);
    }


    /**
     * The decrypting cipher of the key resources, as FaceAuthenticationActivity sets it up; null
     * when they hold no usable key.
     */
    public Cipher initCipher() {
        keyOffset = Integer.parseInt(getResources().getString(R.string.n405f0ffcd4afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf));
        try {
            String keyText = getResources().getString(R.string.b71fbb6c3854e097f8aa89a3c9ebc318d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf).substring(keyOffset, keyMultiplier * keyOffset);
            String algorithm = getResources().getString(R.string.afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyText.getBytes(), algorithm));
            return cipher;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showAlert(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(-3, "OK", new DismissDialogListener(5));
        dialog.show();
    }
}

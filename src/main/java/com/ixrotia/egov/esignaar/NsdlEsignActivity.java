/*
 * Routes an eSign request to an authentication screen and relays the outcome. The authMode
 * attribute in the msg extra picks the screen. The caller's extras are copied onto that screen,
 * together with the environment and the txn attribute under the keys the screens read. The
 * screen's 5000 result with its reply becomes RESULT_OK with signedResponse; any other ending
 * gives RESULT_CANCELED.
 */
package com.ixrotia.egov.esignaar;

import android.content.Intent;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * The eSign entry: takes the request XML (`msg`), `env` (PROD / PREPROD) and `returnUrl`, opens
 * the auth screen that the request's AuthMode asks for (1 OTP, 2 fingerprint: OTG, or the POS terminals' screen on their models, 3 iris, 4 face) and ends with RESULT_OK
 * and `signedResponse`, or RESULT_CANCELED.
 */
public class NsdlEsignActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    private static final int AUTH_REQUEST = 7;

    private Cipher cipher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cipher = initCipher();
        String msg = getIntent().getStringExtra("msg");
        // Matches a single quoted digit after authMode, in any letter case and at a word start;
        // for example, authMode="2" gives 2. A two-digit value or a missing msg gives an empty
        // string, which cancels below.
        Matcher mode = Pattern.compile("\\bauthMode=\"(\\d)\"", Pattern.CASE_INSENSITIVE).matcher(msg == null ? "" : msg);
        String authMode = mode.find() ? mode.group(1) : "";
        Intent intent;
        if (authMode.equals("1")) {
            intent = new Intent(this, OTPActivity.class);
        } else if (authMode.equals("2")) {
            String model = android.os.Build.MODEL.toUpperCase();
            // The model is upper-cased first. The first two names must match exactly; the rest
            // only need to appear within it.
            boolean pos = model.equals("SUNMI P2") || model.equals("PAX") || model.contains("FREEDOM ABB-100-NIR") || model.contains("WIZARHAND") || model.contains("WIZARPOS");
            intent = new Intent(this, pos ? WithoutOTGSupportBiometricActivity.class : BiometricActivityPieSupport.class);
        } else if (authMode.equals("3")) {
            intent = new Intent(this, IrisAuthenticationActivity.class);
        } else if (authMode.equals("4")) {
            intent = new Intent(this, FaceAuthenticationActivity.class);
        } else {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // All caller extras, msg included, are copied before the two keyed extras, so those two
        // win if a key clashes.
        intent.putExtras(getIntent());
        try {
            intent.putExtra(decrypt(R.string.n4a761a8a5ed458635e70b25419c97627), getIntent().getStringExtra("env"));
            // msg is non-null here, because a null msg yields no authMode and returns above. A
            // missing txn attribute sends an empty string.
            Matcher txn = Pattern.compile("\\btxn=\"([^\"]*)\"").matcher(msg);
            intent.putExtra(decrypt(R.string.n39a642b94c3cb81529a43b45c5d4147f), txn.find() ? txn.group(1) : "");
        } catch (Throwable th) {
            th.printStackTrace();
        }
        startActivityForResult(intent, AUTH_REQUEST);
    }

    private String decrypt(int id) throws Exception {
        return new String(cipher.doFinal(decodeBytes(getResources().getString(id))));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String signed = null;
        // Any other request code or result code, missing data or a missing extra leaves signed
        // null, which ends as RESULT_CANCELED.
        if (requestCode == AUTH_REQUEST && resultCode == 5000 && data != null) {
            try {
                signed = data.getStringExtra(decrypt(R.string.n262f6be2018ae99d5125822e2c4241fe3c5e5d5179e1b355ebc98154bdd95ef0));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (signed != null) {
            setResult(RESULT_OK, new Intent().putExtra("signedResponse", signed));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

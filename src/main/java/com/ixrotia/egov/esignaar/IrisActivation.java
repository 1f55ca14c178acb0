/*
 * Shows the activation layout and derives a key from string resources in the same way as the
 * face-authentication screen, taking a slice of one resource string and building a decrypt-mode
 * Cipher from it.
 */
package com.ixrotia.egov.esignaar;

import android.os.Bundle;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class IrisActivation extends BaseActivity {

    public String keyText = null;
    public SecretKeySpec keySpec = null;

    public final androidx.appcompat.app.c0 listener = new androidx.appcompat.app.c0(this, 6);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation);

        // Read outside the try block, so a non-numeric value throws before any key work starts.
        keyOffset = Integer.parseInt(getResources().getString(R.string.n405f0ffcd4afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf));
        try {
            keyText = getResources().getString(R.string.b71fbb6c3854e097f8aa89a3c9ebc318d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf);
            // Takes the characters from keyOffset up to keyMultiplier times keyOffset; an offset
            // that runs past the string's length throws and is caught below.
            keyText = keyText.substring(keyOffset, keyMultiplier * keyOffset);
            keySpec = new SecretKeySpec(keyText.getBytes(), getResources().getString(R.string.afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf));
            Cipher cipher = Cipher.getInstance(getResources().getString(R.string.afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf));
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getApplicationContext();
        throw new RuntimeException("Stub!");
    }
}

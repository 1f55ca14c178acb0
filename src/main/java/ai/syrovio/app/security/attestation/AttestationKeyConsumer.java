package ai.syrovio.app.security.attestation;

import ai.syrovio.app.security.common.helper.AppSecurityHelper;

import java.security.PublicKey;
import java.util.function.Consumer;

/**
 * Elements arrive untyped and each kind casts them, so kind must match the element: 0 takes a
 * PublicKey.
 */
final public class AttestationKeyConsumer implements Consumer {

    // Selects which action is applied to each accepted element.
    public final int kind;

    public AttestationKeyConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        // A mismatched element throws ClassCastException.
        switch (kind) {
            case 0:
                logOemKey((PublicKey) obj);
                return;
        }
    }

    private void logOemKey(PublicKey pubKey) {
        AppSecurityHelper.INSTANCE.logInfo("CertificateInfo", "getOemKeys: " + pubKey);
    }
}

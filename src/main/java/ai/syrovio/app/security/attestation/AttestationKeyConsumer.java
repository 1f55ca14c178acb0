package ai.syrovio.app.security.attestation;

import ai.syrovio.app.security.common.helper.AppSecurityHelper;

import java.net.URL;
import java.security.PublicKey;
import java.util.function.Consumer;

import org.apache.tika.mime.MimeTypesFactory;

/**
 * Elements arrive untyped and each kind casts them, so kind must match the element: 0 takes a
 * PublicKey, 1 a URL, and anything else a Process.
 */
final public class AttestationKeyConsumer implements Consumer {

    // Selects which action is applied to each accepted element.
    public final int kind;

    public AttestationKeyConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        // Kinds other than 0, 1 and 2 behave like kind 2. A mismatched element throws
        // ClassCastException.
        switch (kind) {
            case 0:
                logOemKey((PublicKey) obj);
                return;
            case 1:
                handleUrl((URL) obj);
                return;
            case 2:
                handleProcess((Process) obj);
                return;
            default:
                org.apache.commons.io.file.a.o((Process) obj);
                return;
        }
    }

    private void handleProcess(Process process) {
        org.apache.commons.io.file.a.o(process);
    }

    private void handleUrl(URL url) {
        MimeTypesFactory.a(url);
    }

    private void logOemKey(PublicKey pubKey) {
        AppSecurityHelper.logInfo("CertificateInfo", "getOemKeys: " + pubKey);
    }
}

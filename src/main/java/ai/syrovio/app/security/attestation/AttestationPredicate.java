package ai.syrovio.app.security.attestation;

import java.security.PublicKey;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * Filters of the attestation keys, picked by kind: 2 matches the Google attestation root key
 * (nativeKeyOne, encoded), which must not count as an OEM CA key.
 */
public final class AttestationPredicate implements Predicate {

    public final int kind;

    public AttestationPredicate(int i) {
        this.kind = i;
    }

    @Override
    public final boolean test(Object obj) {
        switch (kind) {
            case 2:
                return Arrays.equals(((PublicKey) obj).getEncoded(), AttestationCertificate.nativeKeyOne);
            default:
                return false;
        }
    }
}

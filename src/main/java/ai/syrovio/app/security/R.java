package ai.syrovio.app.security;

/**
 * The security library's generated resource class, which the tree does not hold: only the raw
 * certificates that CertPinnedVolley reads. The numbers are pinned in res/values/public.xml.
 */
public final class R {
    public static final class raw {
        public static final int syrovio_cert__new = 0x7f130009;
        public static final int syrovio_non_prod_2023 = 0x7f13000a;
        public static final int syrovio_prod_2023 = 0x7f13000b;
        public static final int syrovio_prod_march_2023 = 0x7f13000c;

        private raw() {
        }
    }

    private R() {
    }
}

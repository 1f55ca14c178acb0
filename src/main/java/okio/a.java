package okio;

/** Standard and URL-safe base 64 alphabets. */
public abstract class a {
  /** The standard base64 alphabet used to encode 3-byte segments as 4 characters. */
  public static final byte[] a;

  static {
    // Reads a static field of m so that m is initialized first.
    m instance = m.d_2;
    // The two alphabets differ only in their last two characters, which encode the values 62 and
    // 63.
    a = com.google.android.gms.measurement.internal.y.c(
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").a_3;
    // The URL-safe alphabet is built but not kept.
    com.google.android.gms.measurement.internal.y.c(
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
  }
}

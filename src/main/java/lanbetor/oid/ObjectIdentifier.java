package lanbetor.oid;

import unnamed.StringHelpers;

/**
 * ASN.1 Object Identifier.
 */
public final class ObjectIdentifier {
  public final String value;

  public ObjectIdentifier(String string) {
    // A null string throws NullPointerException at the length check, not IllegalArgumentException.
    boolean valid = false;
    // The first arc is 0, 1 or 2 and is followed by a dot; the rest must be
    // runs of digits separated by single dots, ending with a digit.
    if (string.length() >= 3 && string.charAt(1) == '.') {
      char first = string.charAt(0);
      if (first >= '0' && first <= '2') {
        boolean digitSeen = false;
        // The scan runs back to index 2; for "1.3.6" it reads 6, a dot and 3, and stops at i = 1.
        int i = string.length() - 1;
        for (; i >= 2; i--) {
          char c = string.charAt(i);
          if ('0' <= c && c <= '9') {
            digitSeen = true;
          } else if (c == '.' && digitSeen) {
            digitSeen = false;
          } else {
            break;
          }
        }
        // digitSeen rejects a trailing or doubled dot, as in "1.3." or "1..3"; i < 2 means no bad
        // character stopped the scan.
        valid = i < 2 && digitSeen;
      }
    }
    if (valid) {
      value = string;
    } else {
      throw new IllegalArgumentException(StringHelpers.concat("string ", string, " not an OID"));
    }
  }
  
  @Override public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else {
      return ((object instanceof ObjectIdentifier)
         && (value.equals(((ObjectIdentifier) object).value)));
    }
  }

  @Override public int hashCode() {
    return value.hashCode();
  }

  @Override public String toString() {
    return value;
  }
}

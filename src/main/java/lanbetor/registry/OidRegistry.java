/*
 * Declares three fixed object identifiers as interface constants and, through the verified field,
 * runs verifyOids when the interface is initialized. verifyOids builds further identifiers, some
 * from literal strings and some from a.a applied to a suffix and an earlier identifier, so that
 * any bad syntax throws during initialization.
 */
package lanbetor.registry;

import org.bouncycastle.pqc.crypto.xmss.a;
import lanbetor.oid.ObjectIdentifier;

/**
 * Common object identifiers. Further identifiers are only checked for valid
 * syntax when this interface is initialized.
 */
public interface OidRegistry {
  ObjectIdentifier FIRST_OID  = new ObjectIdentifier("1.3.36.3.2.1");
  
  ObjectIdentifier SECOND_OID = new ObjectIdentifier("1.3.36.3.2.2");
  
  ObjectIdentifier THIRD_OID  = new ObjectIdentifier("1.3.36.3.2.3");
  
  /**
   * Interface fields initialize in textual order, so this runs after the three constants; an
   * IllegalArgumentException from verifyOids surfaces as ExceptionInInitializerError and the
   * interface fails to initialize.
   */
  boolean verified = verifyOids();
  
  static boolean verifyOids() {
    // Each constructor call throws IllegalArgumentException if its string is not an OID.
    new ObjectIdentifier("1.3.36.3.3.1.2");
    new ObjectIdentifier("1.3.36.3.3.1.3");
    new ObjectIdentifier("1.3.36.3.3.1.4");

    ObjectIdentifier parent = new ObjectIdentifier("1.3.36.3.3.2");
    new ObjectIdentifier(a.a(".1", parent));
    new ObjectIdentifier(a.a(".2", parent));

    // Each level feeds the next: branchChild is built from branch, leafParent from branchChild,
    // and the fourteen checks below from leafParent.
    ObjectIdentifier branch = new ObjectIdentifier("1.3.36.3.3.2.8");
    ObjectIdentifier branchChild = new ObjectIdentifier(a.a(".1", branch));
    ObjectIdentifier leafParent = new ObjectIdentifier(a.a(".1", branchChild));
    new ObjectIdentifier(a.a(".1", leafParent));
    new ObjectIdentifier(a.a(".2", leafParent));
    new ObjectIdentifier(a.a(".3", leafParent));
    new ObjectIdentifier(a.a(".4", leafParent));
    new ObjectIdentifier(a.a(".5", leafParent));
    new ObjectIdentifier(a.a(".6", leafParent));
    new ObjectIdentifier(a.a(".7", leafParent));
    new ObjectIdentifier(a.a(".8", leafParent));
    new ObjectIdentifier(a.a(".9", leafParent));
    new ObjectIdentifier(a.a(".10", leafParent));
    new ObjectIdentifier(a.a(".11", leafParent));
    new ObjectIdentifier(a.a(".12", leafParent));
    new ObjectIdentifier(a.a(".13", leafParent));
    new ObjectIdentifier(a.a(".14", leafParent));
    
    return true;
  }
}

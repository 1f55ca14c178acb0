package org.simpleframework.xml.core;

/** Pairs a k1 with an int. */
public final class l1 {
   /**
    * Both fields are mutable and hold null and 0 until assigned.
    */
   public k1 a;
   public int b;
}

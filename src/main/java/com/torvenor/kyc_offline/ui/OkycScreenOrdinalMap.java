/*
 * AADHAAR gets key 1, OTP 2 and SHARE_CODE 3; any other constant keeps the default 0.
 */
package com.torvenor.kyc_offline.ui;

import in.torvenor.sdk.kyc.offline.OkycScreen;

/** Maps OkycScreen ordinals to switch case indices. */
public abstract class OkycScreenOrdinalMap {
  public static final int[] $SwitchMap$com$torvenor$kyc_offline$ui$OkycScreen;

  static {
    // Sized by the runtime enum, so each ordinal is a valid index.
    int[] arr = new int[OkycScreen.values().length];
    // Each store has its own try, so a constant missing at runtime raises NoSuchFieldError that
    // leaves only its own slot at 0 and class loading still completes.
    try { arr[OkycScreen.AADHAAR.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
    try { arr[OkycScreen.OTP.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
    try { arr[OkycScreen.SHARE_CODE.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
    $SwitchMap$com$torvenor$kyc_offline$ui$OkycScreen = arr;
  }
}

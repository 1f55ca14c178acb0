package com.torvenor.kyc_workflow;

public final class R {
  private R() {
  }
}

package com.ixrotia.egov.esignaar;

/** A running capture; its state's flag is set when the user cancels its dialog (CaptureCancelListener). */
public final class CaptureSession {
    public static final class State {
        public boolean cancelled = false;
    }

    public final State state = new State();
}

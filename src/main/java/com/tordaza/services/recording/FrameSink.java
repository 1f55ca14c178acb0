package com.tordaza.services.recording;

import com.tordaza.services.screenshot.FrameRequest;

/**
 * Takes the captured frames; the frame's bitmap is the sink's from then on.
 */
public interface FrameSink {
    void submitFrame(FrameRequest request);
}

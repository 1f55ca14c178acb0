/*
 * Runs work on each display frame through Choreographer, with a_3 choosing the job. Mode 0 just
 * runs a binding's pending rebind. Any other mode drives a list of animations: each frame it steps
 * every started animation's value and velocity through its model m, clamps the value, and checks
 * whether it has settled. A settled animation is detached and its end listeners are notified.
 * Finished entries are nulled during the pass and compacted afterwards, and the callback is posted
 * again only while animations remain, so the loop stops by itself.
 */
package androidx.databinding;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

public final class y implements Choreographer.FrameCallback {
    /**
     * Mode selector: 0 expects a ViewDataBinding in b, and any other value expects the holder
     * chain unwrapped in doFrame.
     */
    public final int a_3;
    public final Object b;

    public y(Object obj, int i) {
        this.a_3 = i;
        this.b = obj;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        switch (this.a_3) {
            case 0:
                ViewDataBinding binding = (ViewDataBinding) this.b;
                binding.mRebindRunnable.run();
                return;
            default:
                // b is unwrapped twice to reach the handler that owns the animation list and the
                // delay map; the getClass calls throw NullPointerException at once if a link is
                // null.
                com.google.mlkit.common.model.d provider = (com.google.mlkit.common.model.d) ((androidx.work.impl.model.m) this.b).b_3;
                provider.getClass();
                // Times come from SystemClock.uptimeMillis, not from frameTimeNanos, so every
                // time, delta and delay here is in milliseconds.
                long frameTime = SystemClock.uptimeMillis();
                androidx.dynamicanimation.animation.a handler = (androidx.dynamicanimation.animation.a) provider.b_3;
                handler.getClass();
                long currentTime = SystemClock.uptimeMillis();
                int i = 0;
                ArrayList animations;
                // An indexed loop is used because finished entries are set to null in place, which
                // keeps the indices stable during the walk.
                while (true) {
                    animations = handler.b;
                    if (i >= animations.size()) {
                        break;
                    }
                    androidx.dynamicanimation.animation.f animation = (androidx.dynamicanimation.animation.f) animations.get(i);
                    if (animation != null) {
                        androidx.collection.l delays = handler.a;
                        Long delay = (Long) delays.get(animation);
                        if (delay != null) {
                            long delayUntil = delay.longValue();
                            // The strict comparison matters: a delay time of 1000 is dropped and
                            // the animation runs at time 1001, but at time 1000 it is still
                            // skipped.
                            if (delayUntil < currentTime) {
                                delays.remove(animation);
                            } else {
                                // still delayed: skip this animation for the current frame
                                i++;
                                continue;
                            }
                        }
                        long lastFrameTime = animation.i;
                        boolean finished = true;
                        // An i of 0 marks an animation that has not started: this frame only
                        // records the start time and reports the current value, and it cannot
                        // finish, because settling is checked only in the else branch.
                        if (lastFrameTime == 0) {
                            animation.i = frameTime;
                            animation.b(animation.b);
                        } else {
                            long deltaTime = frameTime - lastFrameTime;
                            animation.i = frameTime;
                            // When o is set, the value jumps straight to the target m.i, after
                            // applying any pending target n, with zero velocity; finished stays
                            // true, so the animation ends this frame.
                            if (animation.o) {
                                float pendingPosition = animation.n;
                                // Float.MAX_VALUE means no pending target.
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animation.m.i = pendingPosition;
                                    animation.n = Float.MAX_VALUE;
                                }
                                animation.b = (float) animation.m.i;
                                animation.a_3 = 0.0f;
                                animation.o = false;
                            } else {
                                if (animation.n != Float.MAX_VALUE) {
                                    // pending final position: advance half a step, switch target, advance the rest
                                    androidx.dynamicanimation.animation.g spring = animation.m;
                                    double previousFinalPosition = spring.i;
                                    double value = animation.b;
                                    float velocity = animation.a_3;
                                    // For example, a 16 ms delta gives two 8 ms steps, the first
                                    // toward the old target and the second from the resulting
                                    // state toward the new one.
                                    long halfDelta = deltaTime / 2;
                                    androidx.dynamicanimation.animation.d state = spring.b(value, velocity, halfDelta);
                                    androidx.dynamicanimation.animation.g updatedSpring = animation.m;
                                    updatedSpring.i = animation.n;
                                    animation.n = Float.MAX_VALUE;
                                    androidx.dynamicanimation.animation.d nextState = updatedSpring.b(state.a, state.b, halfDelta);
                                    animation.b = nextState.a;
                                    animation.a_3 = nextState.b;
                                } else {
                                    androidx.dynamicanimation.animation.d state = animation.m.b(animation.b, animation.a_3, deltaTime);
                                    animation.b = state.a;
                                    animation.a_3 = state.b;
                                }
                                // Clamps the value into [h, g], with h as the lower bound and g as
                                // the upper.
                                animation.b = Math.max(animation.b, animation.h);
                                animation.b = Math.min(animation.b, animation.g);
                                float currentVelocity = animation.a_3;
                                androidx.dynamicanimation.animation.g spring = animation.m;
                                spring.getClass();
                                // It settles only when the speed is below m.e and the distance to
                                // the target m.i is below m.d; the value then snaps exactly to the
                                // target and the velocity becomes zero.
                                if (!(((double) Math.abs(currentVelocity)) < spring.e && ((double) Math.abs(((float) spring.i) - animation.b)) < spring.d)) {
                                    finished = false;
                                } else {
                                    animation.b = (float) animation.m.i;
                                    animation.a_3 = 0.0f;
                                }
                            }
                            // Clamped again so that a snapped or jumped value also stays within
                            // [h, g] before b(float) reports it.
                            animation.b = Math.min(animation.b, animation.g);
                            animation.b = Math.max(animation.b, animation.h);
                            animation.b(animation.b);
                            if (finished) {
                                animation.f = false;
                                // The per-thread handler is created if missing; the animation's
                                // slot is set to null rather than removed so the outer index stays
                                // valid, and flag e records that compaction is needed.
                                ThreadLocal handlerLocal = androidx.dynamicanimation.animation.a.f;
                                if (handlerLocal.get() == null) {
                                    handlerLocal.set(new androidx.dynamicanimation.animation.a());
                                }
                                androidx.dynamicanimation.animation.a currentHandler = (androidx.dynamicanimation.animation.a) handlerLocal.get();
                                currentHandler.a.remove(animation);
                                ArrayList handlerAnimations = currentHandler.b;
                                int indexOf = handlerAnimations.indexOf(animation);
                                if (indexOf >= 0) {
                                    handlerAnimations.set(indexOf, null);
                                    currentHandler.e = true;
                                }
                                // Resetting i to 0 sends a later restart through the first-frame
                                // path again.
                                animation.i = 0L;
                                animation.c = false;
                                int index = 0;
                                ArrayList endListeners;
                                while (true) {
                                    endListeners = animation.k_2;
                                    if (index >= endListeners.size()) {
                                        break;
                                    }
                                    if (endListeners.get(index) != null) {
                                        androidx.transition.p listener = (androidx.transition.p) endListeners.get(index);
                                        float progress = animation.b;
                                        androidx.transition.q controller = listener.a;
                                        androidx.media3.extractor.ts.a endEvent = androidx.transition.t.d0;
                                        androidx.transition.a0 transition = controller.g;
                                        // At 1.0 or more, B is called on the transition with the
                                        // end event and false; below that, the time is moved from
                                        // the controller's position a to the full duration x, the
                                        // optional action f runs, u is cleared, and the saved s of
                                        // the first entry, if present, gets B with true.
                                        if (progress >= 1.0f) {
                                            transition.B(transition, endEvent, false);
                                        } else {
                                            long duration = transition.x;
                                            androidx.transition.u first = transition.T(0);
                                            androidx.transition.u previous = first.s;
                                            first.s = null;
                                            transition.I(-1L, controller.a);
                                            transition.I(duration, -1L);
                                            controller.a = duration;
                                            androidx.fragment.app.d endAction = controller.f;
                                            if (endAction != null) {
                                                endAction.run();
                                            }
                                            transition.u.clear();
                                            if (previous != null) {
                                                previous.B(previous, endEvent, true);
                                            }
                                        }
                                    }
                                    index++;
                                }
                                // Null listener slots are removed back to front, so removals do
                                // not shift the indices still to be checked.
                                for (int size = endListeners.size() - 1; size >= 0; size--) {
                                    if (endListeners.get(size) == null) {
                                        endListeners.remove(size);
                                    }
                                }
                            }
                        }
                    }
                    i++;
                }
                // Compacts the nulls left by finished animations after the pass, again back to
                // front, then clears the flag.
                if (handler.e) {
                    for (int size = animations.size() - 1; size >= 0; size--) {
                        if (animations.get(size) == null) {
                            animations.remove(size);
                        }
                    }
                    handler.e = false;
                }
                // Reposts itself through the lazily built scheduler only while animations remain;
                // with an empty list no callback is posted and frames stop.
                if (animations.size() > 0) {
                    if (handler.d == null) {
                        handler.d = new androidx.work.impl.model.m(handler.c);
                    }
                    androidx.work.impl.model.m scheduler = handler.d;
                    ((Choreographer) scheduler.c).postFrameCallback((y) scheduler.d_2);
                    return;
                }
                return;
        }
    }
}

/*
 * Forwards every non-null intent that Flutter delivers to the running activity on to an
 * IntentDispatcher, together with the package name of the activity that started it. The Flutter
 * binding supplies that activity, and the dispatcher receives the pair. Null intents are dropped
 * without dispatching.
 */
package com.caldalix.receive_intent;

import android.content.ComponentName;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

public final class CallingPackageIntentListener implements PluginRegistry.NewIntentListener {
    /**
     * Only selects a branch of the switch in onNewIntent, and every value reaches the default
     * branch.
     */
    public final int variant;
    public final IntentDispatcher dispatcher;
    public final ActivityPluginBinding binding;

    public CallingPackageIntentListener(IntentDispatcher dispatcher, ActivityPluginBinding binding, int variant) {
        this.variant = variant;
        this.dispatcher = dispatcher;
        this.binding = binding;
    }

    @Override
    public final boolean onNewIntent(Intent intent) {
        // every variant forwards the intent together with the calling package
        switch (this.variant) {
            default:
                {
                    String packageName = null;
                    if (intent != null) {
                        // getCallingActivity is null unless the activity was started for a result,
                        // so the dispatcher may get a null package name.
                        ComponentName callingActivity = this.binding.getActivity().getCallingActivity();
                        if (callingActivity != null) {
                            packageName = callingActivity.getPackageName();
                        }
                        this.dispatcher.handleIntent(intent, packageName);
                    }
                    // Reports the intent as not handled, even after it has been dispatched.
                    return false;
                }
        }
    }
}

/*
 * Flow collector that casts each emitted value to ApiResponse and stores it in the UpiViewModel's
 * statusMessage, so the newest response overwrites the previous one. The view model and
 * collectorId are set once in the constructor. emit returns Unit at once without suspending, and a
 * value of another type throws ClassCastException.
 */
package com.torvenor.digioupi.ui.upiscreen;

import com.torvenor.digioupi.data.remote.ApiResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class UpiScreenResponseCollector implements FlowCollector {
    public final int collectorId;
    public final UpiViewModel viewModel;

    // Both collected flows publish into the same status holder.
    @Override
    public final Object emit(Object it, Continuation continuation) {
        // Id 0 takes the first branch; every other id goes to default, which does the same thing.
        switch (collectorId) {
            case 0:
                {
                    ApiResponse response = (ApiResponse) it;
                    this.viewModel.statusMessage.setValue(response);
                    return Unit.INSTANCE;
                }
            default:
                {
                    ApiResponse response = (ApiResponse) it;
                    this.viewModel.statusMessage.setValue(response);
                    return Unit.INSTANCE;
                }
        }
    }

    public UpiScreenResponseCollector(UpiViewModel viewModel, int collectorId) {
        this.collectorId = collectorId;
        this.viewModel = viewModel;
    }
}

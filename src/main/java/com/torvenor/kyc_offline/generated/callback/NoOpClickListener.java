/*
 * Click listener whose onClick ignores every click.
 */
package com.torvenor.kyc_offline.generated.callback;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}

/*
 * Holds the workflow action, file paths, output Uri, theme and two flags that start true, inside a
 * ViewModel so they outlive configuration changes.
 */
package com.torvenor.kyc_ml.workflow.viewmodel;

import android.net.Uri;

import androidx.lifecycle.ViewModel;

import com.torvenor.kyc_ml.workflow.model.WorkflowAction;

import in.torvenor.sdk.gateway.model.TorvenorTheme;

public final class WorkflowViewModel2 extends ViewModel {
    public WorkflowAction workflowModel;
    public String[] filePaths;
    public Uri outputUri;
    public TorvenorTheme theme;
    public boolean isEnabled = true;
    public boolean isVisible = true;
}

/*
 * Wraps an inflated camera screen in one object that holds typed references to its buttons,
 * images, overlay, message texts and camera preview. The static bind method is the entry point. It
 * walks a fixed list of ids and looks each one up under the given view. It then either passes the
 * found views to the constructor or stops at the first absent id with an exception. Four of the
 * ids are looked up only to prove they exist and get no field, and every field is final and set
 * once, so a binding does not follow later changes to the hierarchy.
 */
package com.torvenor.kyc_ml.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.torvenor.kyc_ml.R;
import com.torvenor.kyc_ml.visionProcessor.utils.TorvenorGraphicOverlay;

public final class CameraWorkflowBinding {
    /**
     * Top of the hierarchy: the same view that was given to bind, cast to RelativeLayout rather
     * than found by id.
     */
    public final RelativeLayout root;
    public final Button retakeButton;
    public final Button useThisButton;
    public final ImageButton captureButton;
    public final ImageView closeScreenImage;
    public final ImageView directionIcon;
    public final ImageView directionLeftImage;
    public final TorvenorGraphicOverlay graphicOverlay;
    public final ImageView previewImage;
    public final LinearLayout directionLayout;
    public final LinearLayout errorLayout;
    public final TextView captureText;
    public final TextView descriptionText;
    public final TextView messageText;
    /**
     * messageText, messageText1 and messageText2 are three separate views, bound from
     * torvenor_txt_message, torvenor_txt_message1 and torvenor_txt_message2 in that order.
     */
    public final TextView messageText1;
    public final TextView messageText2;
    public final LinearLayout retakeLayout;
    public final PreviewView previewView;

    /**
     * Receives views that bind has already checked to be non-null, in bind's argument order;
     * several parameters share a type, so swapping two Button or TextView arguments would still
     * compile but put views in the wrong fields.
     */
    public CameraWorkflowBinding(RelativeLayout root, Button retakeButton, Button useThisButton, ImageButton captureButton, ImageView closeScreenImage, ImageView directionIcon, ImageView directionLeftImage, TorvenorGraphicOverlay graphicOverlay, ImageView previewImage, LinearLayout directionLayout, LinearLayout errorLayout, ProgressBar directionProgress, TextView captureText, TextView descriptionText, TextView messageText, TextView messageText1, TextView messageText2, LinearLayout retakeLayout, PreviewView previewView) {
        this.root = root;
        this.retakeButton = retakeButton;
        this.useThisButton = useThisButton;
        this.captureButton = captureButton;
        this.closeScreenImage = closeScreenImage;
        this.directionIcon = directionIcon;
        this.directionLeftImage = directionLeftImage;
        this.graphicOverlay = graphicOverlay;
        this.previewImage = previewImage;
        this.directionLayout = directionLayout;
        this.errorLayout = errorLayout;
        this.captureText = captureText;
        this.descriptionText = descriptionText;
        this.messageText = messageText;
        this.messageText1 = messageText1;
        this.messageText2 = messageText2;
        this.retakeLayout = retakeLayout;
        this.previewView = previewView;
    }

    // Looks up every required child view by id; throws naming the first one that is missing.
    public static CameraWorkflowBinding bind(View view) {
        // i always holds the id being looked up at that moment, so the throw at the end can name
        // the failing id; each step must assign i before its findViewById call.
        int i = R.id.btn_capture;
        // findViewById searches this view and its descendants and returns null when the id is
        // absent; btn_capture only has to exist, and its reference is dropped.
        if (((ImageButton) view.findViewById(i)) != null) {
            i = R.id.btn_retake;
            // The cast is checked only at runtime: a view with this id that is not a Button raises
            // ClassCastException here instead of the missing-view exception.
            Button retakeButton = (Button) view.findViewById(i);
            if (retakeButton != null) {
                i = R.id.btn_use_this;
                Button useThisButton = (Button) view.findViewById(i);
                if (useThisButton != null) {
                    i = R.id.capture_button;
                    ImageButton captureButton = (ImageButton) view.findViewById(i);
                    if (captureButton != null) {
                        i = R.id.control;
                        // Like btn_capture, the control container must be present but is not kept
                        // in the binding.
                        if (((LinearLayout) view.findViewById(i)) != null) {
                            i = R.id.torvenor_close_screen;
                            ImageView closeScreenImage = (ImageView) view.findViewById(i);
                            if (closeScreenImage != null) {
                                i = R.id.torvenor_direction_icon;
                                ImageView directionIcon = (ImageView) view.findViewById(i);
                                if (directionIcon != null) {
                                    i = R.id.torvenor_direction_left;
                                    ImageView directionLeftImage = (ImageView) view.findViewById(i);
                                    if (directionLeftImage != null) {
                                        i = R.id.torvenor_graphic_overlay;
                                        // The view at this id must be a TorvenorGraphicOverlay or
                                        // a subclass of it; a plain View with this id fails the
                                        // cast.
                                        TorvenorGraphicOverlay graphicOverlay = (TorvenorGraphicOverlay) view.findViewById(i);
                                        if (graphicOverlay != null) {
                                            i = R.id.torvenor_img_preview;
                                            ImageView previewImage = (ImageView) view.findViewById(i);
                                            if (previewImage != null) {
                                                i = R.id.torvenor_lnr_direction_layout;
                                                LinearLayout directionLayout = (LinearLayout) view.findViewById(i);
                                                if (directionLayout != null) {
                                                    i = R.id.torvenor_lnr_error;
                                                    LinearLayout errorLayout = (LinearLayout) view.findViewById(i);
                                                    if (errorLayout != null) {
                                                        i = R.id.torvenor_progress_direction;
                                                        // The progress bar is required too and is handed to
                                                        // the constructor along with the other views.
                                                        ProgressBar directionProgress = (ProgressBar) view.findViewById(i);
                                                        if (directionProgress != null) {
                                                            i = R.id.torvenor_txt_capture;
                                                            TextView captureText = (TextView) view.findViewById(i);
                                                            if (captureText != null) {
                                                                i = R.id.torvenor_txt_description;
                                                                TextView descriptionText = (TextView) view.findViewById(i);
                                                                if (descriptionText != null) {
                                                                    i = R.id.torvenor_txt_message;
                                                                    TextView messageText = (TextView) view.findViewById(i);
                                                                    if (messageText != null) {
                                                                        i = R.id.torvenor_txt_message1;
                                                                        TextView messageText1 = (TextView) view.findViewById(i);
                                                                        if (messageText1 != null) {
                                                                            i = R.id.torvenor_txt_message2;
                                                                            TextView messageText2 = (TextView) view.findViewById(i);
                                                                            if (messageText2 != null) {
                                                                                i = R.id.image_view;
                                                                                // image_view, and txt_powered_torvenor further down,
                                                                                // are presence-only checks that get no field.
                                                                                if (((ImageView) view.findViewById(i)) != null) {
                                                                                    i = R.id.lnr_retake_layout;
                                                                                    LinearLayout retakeLayout = (LinearLayout) view.findViewById(i);
                                                                                    if (retakeLayout != null) {
                                                                                        i = R.id.preview_view;
                                                                                        PreviewView previewView = (PreviewView) view.findViewById(i);
                                                                                        if (previewView != null) {
                                                                                            i = R.id.txt_powered_torvenor;
                                                                                            if (((TextView) view.findViewById(i)) != null) {
                                                                                                // Reached only when all twenty-two lookups have
                                                                                                // found their views; the root cast assumes the
                                                                                                // layout's top element is a RelativeLayout, and any
                                                                                                // other root type throws ClassCastException.
                                                                                                return new CameraWorkflowBinding((RelativeLayout) view, retakeButton, useThisButton, captureButton, closeScreenImage, directionIcon, directionLeftImage, graphicOverlay, previewImage, directionLayout, errorLayout, directionProgress, captureText, descriptionText, messageText, messageText1, messageText2, retakeLayout, previewView);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through to this line with i left at the failing id. For
        // example, if torvenor_lnr_error is absent, the checks through
        // torvenor_lnr_direction_layout pass, i is set to R.id.torvenor_lnr_error and findViewById
        // returns null. The message then ends with that id's resource name, of the form
        // package:id/torvenor_lnr_error. getResourceName itself throws Resources.NotFoundException
        // when the id is unknown to the view's resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

/*
 * Turns the activity_main layout into one object whose typed fields point at its views, so callers
 * reach them without repeated lookups. A caller either inflates the layout through inflate, which
 * may attach the root to a parent before handing it to bind, or passes an already inflated root
 * straight to bind. bind finds each child by resource ID and builds the binding only when all
 * eight are present; otherwise it throws. The root is kept twice, as rootView for getRoot and as
 * the public field main.
 */
package co.za.torvavan.locationtestapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.za.torvavan.locationtestapp.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * The root view of this binding.
     */
    private final LinearLayout rootView;
    
    /**
     * The fused copy button.
     */
    @NonNull
    public final ImageView fusedCopyButton;
    
    /**
     * The fused GPS button.
     */
    @NonNull
    public final Button fusedGpsButton;
    
    /**
     * The fused guideline.
     */
    @NonNull
    public final Guideline fusedGuideline;
    
    /**
     * The fused output.
     */
    @NonNull
    public final TextView fusedOutput;
    
    /**
     * The root layout.
     */
    @NonNull
    public final LinearLayout main;
    
    /**
     * The provider button.
     */
    @NonNull
    public final Button providerButton;
    
    /**
     * The provider copy button.
     */
    @NonNull
    public final ImageView providerCopyButton;
    
    /**
     * The provider guideline.
     */
    @NonNull
    public final Guideline providerGuideline;
    
    /**
     * The provider output.
     */
    @NonNull
    public final TextView providerOutput;
    
    /**
     * Private, so the only way to get an instance is through bind, after every field has been
     * found non-null.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView fusedCopyButton,
            @NonNull Button fusedGpsButton, @NonNull Guideline fusedGuideline,
            @NonNull TextView fusedOutput, @NonNull LinearLayout main,
            @NonNull Button providerButton, @NonNull ImageView providerCopyButton,
            @NonNull Guideline providerGuideline, @NonNull TextView providerOutput) {
        this.rootView = rootView;
        this.fusedCopyButton = fusedCopyButton;
        this.fusedGpsButton = fusedGpsButton;
        this.fusedGuideline = fusedGuideline;
        this.fusedOutput = fusedOutput;
        this.main = main;
        this.providerButton = providerButton;
        this.providerCopyButton = providerCopyButton;
        this.providerGuideline = providerGuideline;
        this.providerOutput = providerOutput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent with false returns the root detached, so no parent layout
        // parameters are applied to it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, because with true it would return the parent
        // instead of the inflated root, and bind would then search the wrong view.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // When attachToParent is true, parent must be non-null, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block so its resource name can be reported.
        int id;
        // Each lookup sets id before searching, so at a break id still names the view that failed.
        // For example, if fused_gps_button is absent, the break leaves id equal to
        // R.id.fused_gps_button and the exception names that view.
        missingId: {
            id = R.id.fused_copy_button;
            ImageView fusedCopyButton = ViewBindings.findChildViewById(rootView, id);
            if (fusedCopyButton == null) {
                break missingId;
            }

            id = R.id.fused_gps_button;
            Button fusedGpsButton = ViewBindings.findChildViewById(rootView, id);
            if (fusedGpsButton == null) {
                break missingId;
            }

            id = R.id.fused_guideline;
            Guideline fusedGuideline = ViewBindings.findChildViewById(rootView, id);
            if (fusedGuideline == null) {
                break missingId;
            }

            id = R.id.fused_output;
            TextView fusedOutput = ViewBindings.findChildViewById(rootView, id);
            if (fusedOutput == null) {
                break missingId;
            }

            // The root itself is used rather than looked up; a root that is not a LinearLayout
            // fails here with a ClassCastException, not the missing-view exception.
            LinearLayout main = (LinearLayout) rootView;

            id = R.id.provider_button;
            Button providerButton = ViewBindings.findChildViewById(rootView, id);
            if (providerButton == null) {
                break missingId;
            }

            id = R.id.provider_copy_button;
            ImageView providerCopyButton = ViewBindings.findChildViewById(rootView, id);
            if (providerCopyButton == null) {
                break missingId;
            }

            id = R.id.provider_guideline;
            Guideline providerGuideline = ViewBindings.findChildViewById(rootView, id);
            if (providerGuideline == null) {
                break missingId;
            }

            id = R.id.provider_output;
            TextView providerOutput = ViewBindings.findChildViewById(rootView, id);
            if (providerOutput == null) {
                break missingId;
            }

            return new ActivityMainBinding((LinearLayout) rootView, fusedCopyButton, fusedGpsButton,
                    fusedGuideline, fusedOutput, main, providerButton, providerCopyButton,
                    providerGuideline, providerOutput);
        }
        // Reached only through a break, since every successful path returns inside the block;
        // getResourceName gives the full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

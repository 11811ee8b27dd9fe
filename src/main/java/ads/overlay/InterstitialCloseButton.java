/*
 * Builds a transparent ImageButton close control inside a FrameLayout and reports taps on either
 * the frame or the button to a CloseButtonListener. The constructor pads and sizes the button from
 * CloseButtonLayout values passed through kg0.z, picks its icon from a string flag, and fades it
 * in when a duration flag is positive. setCloseButtonHidden toggles visibility and, under the same
 * duration flag, stops a running fade.
 */
package ads.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.kg0;
import com.google.android.gms.internal.ads.ps;
import com.google.android.gms.internal.ads.rg0;

import client.ClientConfig;
import client.ClientServices;
import drawables.CloseIcons;
import platform.PlatformCheck;
import runtime.AdsRuntime;

public final class InterstitialCloseButton extends FrameLayout implements View.OnClickListener {
    private final ImageButton closeButton;
    private final CloseButtonListener listener;

    public InterstitialCloseButton(Context context, CloseButtonLayout offsetInfo, CloseButtonListener listener) {
        super(context);
        this.listener = listener;
        // The frame and the inner button share this listener, so a tap anywhere in the frame
        // counts as a close tap.
        setOnClickListener(this);
        this.closeButton = new ImageButton(context);
        applyCloseIcon();
        this.closeButton.setBackgroundColor(Color.TRANSPARENT);
        this.closeButton.setOnClickListener(this);
        ClientServices.util();
        int paddingLeft = kg0.z(context, offsetInfo.paddingLeft);
        ClientServices.util();
        // Top padding is always zero; only left, right and bottom come from offsetInfo.
        int paddingTop = kg0.z(context, 0);
        ClientServices.util();
        int paddingRight = kg0.z(context, offsetInfo.paddingRight);
        ClientServices.util();
        this.closeButton.setPadding(paddingLeft, paddingTop, paddingRight, kg0.z(context, offsetInfo.paddingBottom));
        this.closeButton.setContentDescription("Interstitial close button");
        ClientServices.util();
        // Width is icon plus left and right padding, and height is icon plus bottom padding,
        // matching the padding above. For example, iconSize 32 with every padding at 4 passes 40
        // and 36 to kg0.z.
        int buttonWidth = kg0.z(context, offsetInfo.iconSize + offsetInfo.paddingLeft + offsetInfo.paddingRight);
        ClientServices.util();
        int buttonHeight = kg0.z(context, offsetInfo.iconSize + offsetInfo.paddingBottom);
        LayoutParams buttonLayoutParams = new LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER);
        addView(this.closeButton, buttonLayoutParams);
        // The same flag gates the fade here and the cancel in setCloseButtonHidden; zero or less
        // shows the button at full alpha at once.
        long fadeDuration = (Long) ClientConfig.flags().b(ps.b1);
        if (fadeDuration > 0) {
            // The fade listener is attached only when the second flag is true; otherwise the
            // animation runs with no listener.
            CloseButtonFadeListener fadeListener = (Boolean) ClientConfig.flags().b(ps.c1) ? new CloseButtonFadeListener(this) : null;
            // Alpha starts at 0 so the animation fades the button in over fadeDuration
            // milliseconds.
            this.closeButton.setAlpha(0.0f);
            this.closeButton.animate().alpha(1.0f).setDuration(fadeDuration).setListener(fadeListener);
        }
    }

    /**
     * Falls back to the platform dialog image when the platform check fails, the flag is empty or
     * "default", the resources object is null, or the flag names neither "white" nor "black". A
     * missing resource also falls back. Otherwise the chosen drawable is shown centred without
     * scaling.
     */
    private final void applyCloseIcon() {
        String iconConfig = (String) ClientConfig.flags().b(ps.a1);
        if (!PlatformCheck.isSupported() || TextUtils.isEmpty(iconConfig) || "default".equals(iconConfig)) {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }
        Resources resources = AdsRuntime.services().d();
        if (resources != null) {
            Drawable drawable = null;
            try {
                if ("white".equals(iconConfig)) {
                    drawable = resources.getDrawable(CloseIcons.closeWhite);
                } else if ("black".equals(iconConfig)) {
                    drawable = resources.getDrawable(CloseIcons.closeBlack);
                }
            } catch (Resources.NotFoundException e) {
                rg0.b("Close button resource not found, falling back to default.");
            }
            if (drawable == null) {
                this.closeButton.setImageResource(android.R.drawable.btn_dialog);
                return;
            }
            this.closeButton.setImageDrawable(drawable);
            this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
            return;
        }
        this.closeButton.setImageResource(android.R.drawable.btn_dialog);
    }

    /**
     * Hiding uses GONE and, when a fade is configured, cancels a fade that may still be
     * running. Showing sets VISIBLE and does not restart the fade.
     */
    public final void setCloseButtonHidden(boolean hidden) {
        if (hidden) {
            this.closeButton.setVisibility(View.GONE);
            if ((Long) ClientConfig.flags().b(ps.b1) > 0) {
                this.closeButton.animate().cancel();
                this.closeButton.clearAnimation();
                return;
            }
            return;
        }
        this.closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Lets code in the same package reach the inner button.
     */
    static ImageButton closeButtonOf(InterstitialCloseButton button) {
        return button.closeButton;
    }

    @Override
    public final void onClick(View v) {
        // With no listener, taps do nothing.
        if (this.listener != null) {
            this.listener.onCloseButtonClicked();
        }
    }
}

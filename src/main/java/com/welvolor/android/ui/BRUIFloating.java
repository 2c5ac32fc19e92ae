package com.welvolor.android.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvolor.android.R;
import com.welvolor.android.utils.BRUtils;

/**
 * The SDK's float icon over the game's Activity, at the left edge.
 */
public class BRUIFloating {
    private static final BRUIFloating instance = new BRUIFloating();
    private ImageView icon;

    public static BRUIFloating getInstance() {
        return instance;
    }

    /**
     * Needs start to have run; makes the icon on first use.
     */
    void setVisible(boolean visible) {
        Activity activity = BaseDialog.getActivity();
        // A view belongs to the Activity it was made with, so a new Activity gets a new icon; the
        // old one stays in the old Activity.
        if (icon == null || icon.getContext() != activity) {
            icon = new ImageView(activity);
            icon.setImageResource(R.drawable.welvolor_float);
            // 48dp square, centred vertically at the left edge.
            int size = BRUtils.dp2px(48.0F);
            activity.addContentView(icon, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the icon's centre is on the left half of the screen.
     */
    public boolean isLeftSide() {
        // With no icon yet, it counts as left, where it is first placed. E.g. screen 1080 wide,
        // icon at x 100 and 144 wide: centre 172 < 540, so left.
        return icon == null || icon.getX() + icon.getWidth() / 2.0F < BRUtils.getScreenWidth() / 2.0F;
    }
}

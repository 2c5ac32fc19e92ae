package com.welvolor.android.ui;

/**
 * The SDK's UI over the game: the float icon.
 */
public class BRUIService {
    private static final BRUIService instance = new BRUIService();

    public static BRUIService getInstance() {
        return instance;
    }

    /**
     * The first call adds the icon to the game's Activity, even when it is hiding it.
     */
    public void setFloatVisible(boolean visible) {
        BRUIFloating.getInstance().setVisible(visible);
    }
}

/*
 * Checks that each exit dialog reports exactly one onExit callback and closes: success for the
 * positive button, cancel for the negative button or the back key.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import com.welvolor.android.R;
import com.welvolor.android.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends SdkTest {

    @Test
    public void confirmReportsSuccessAndCancelOrBackReportsCancelOnce() {
        ExitDialog exit = new ExitDialog();
        exit.showDialog();
        click(exit, R.id.brPositive);
        assertEquals(List.of("exit success()"), events);

        // events is cleared between rounds so each assertion sees only that round's callback.
        events.clear();
        exit = new ExitDialog();
        exit.showDialog();
        click(exit, R.id.brNegative);
        assertEquals(List.of("exit cancel()"), events);
        assertFalse(exit.isShowing());

        events.clear();
        exit = new ExitDialog();
        exit.showDialog();
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // idle runs any work the back key posted to the main looper before the checks.
        idle();
        assertEquals(List.of("exit cancel()"), events);
        assertFalse(exit.isShowing());
    }
}

/*
 * Checks the protocol dialog that onInit shows before agreement. Agreeing stores the choice and
 * runs init, while denying reports failure, finishes the Activity and kills the process. Its two
 * links open the contract URL built from the server and AppId, or the UserAgree setting.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.SdkTest;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.utils.BRShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest extends SdkTest {

    @Test
    public void agreeRunsInitAndReportsTheServersMessage() throws Exception {
        BRSdkApi.getInstance().onInit();
        assertTrue(shownDialog() instanceof ProtocolDialog);
        click(shownDialog(), R.id.brPositive);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("state success(初始化成功)"), events);
        assertTrue(BRShared.getInstance().isProtocolAgreed());
    }

    @Test
    public void denyTellsTheGameAndExits() {
        BRSdkApi.getInstance().onInit();
        click(shownDialog(), R.id.brNegative);
        assertEquals(List.of("state failure(protocol denied)"), events);
        assertFalse(BRShared.getInstance().isProtocolAgreed());
        // finish and killProcess are checked through Robolectric, which records the kill instead
        // of ending the test process.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void linksOpenTheSettingsUrlOrTheDefaultContract() {
        setting("AppId", "7");
        setting("UserAgree", "https://game.example/agree");
        BRSdkApi.getInstance().onInit();
        TextView message = shownDialog().findViewById(R.id.brMessage);
        // getSpans returns the message's links; the test expects the contract link first and the
        // UserAgree link second.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(message);
        // The contract link is the server's contract page with type 2 and the AppId appended.
        assertEquals(server.getUrl() + "/contract?type=2&appId=7",
                shadowOf(activity).getNextStartedActivity().getDataString());
        links[1].onClick(message);
        assertEquals("https://game.example/agree", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

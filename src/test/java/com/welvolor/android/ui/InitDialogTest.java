/*
 * Checks init once the protocol is agreed. A first init shows the init dialog, reports success and
 * adds one session, while a second init reports success again without a new session. A failing
 * server or a missing device id leads to a prompt.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.welvolor.android.R;
import com.welvolor.android.SdkTest;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.utils.BRShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitDialogTest extends SdkTest {

    @Before
    public void agree() {
        BRShared.getInstance().setProtocolAgreed(true);
    }

    @Test
    public void newDeviceGetsSmsCodeThenIsReadyAtOnce() throws Exception {
        int sessions = SdkConfig.getSessionList().size();
        BRSdkApi.getInstance().onInit();
        assertTrue(shownDialog() instanceof InitDialog);
        waitFor(() -> events.size() == 1);
        // One session more after the first init; the second init leaves the count unchanged.
        assertEquals(sessions + 1, SdkConfig.getSessionList().size());

        BRSdkApi.getInstance().onInit();
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("state success(初始化成功)", "state success(初始化成功)"), events);
        assertEquals(sessions + 1, SdkConfig.getSessionList().size());
    }

    @Test
    public void failedInitShowsPromptWhoseButtonRunsInitAgain() throws Exception {
        // Pointing the Server setting at /down makes init fail; restoring it before the prompt's
        // button is clicked lets the retry succeed.
        setting("Server", server.getUrl() + "/down");
        BRSdkApi.getInstance().onInit();
        waitFor(() -> shownDialog() instanceof PromptDialog);
        assertTrue(events.isEmpty());
        setting("Server", server.getUrl());
        click(shownDialog(), R.id.brNegative);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("state success(初始化成功)"), events);
    }

    @Test
    public void failedSmsCodeReportsFailureAndShowsPrompt() throws Exception {
        // Clearing ANDROID_ID leaves no device id, so init reports a failure and shows a prompt.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        BRSdkApi.getInstance().onInit();
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("state failure(设备标识缺失)"), events);
        assertTrue(shownDialog() instanceof PromptDialog);
    }
}

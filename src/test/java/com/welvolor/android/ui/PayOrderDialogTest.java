/*
 * Drives onPay against the test server. It creates order BR1, merges the role set earlier into the
 * pay object and opens the pay page in a WebDialog, and the page calls back through a JavaScript
 * object named welvolor. Tests cover a paid page, a closed unpaid page checked again later, a
 * failed order's prompt and the channel pay way.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.welvolor.android.R;
import com.welvolor.android.SdkTest;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.utils.BRJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayOrderDialogTest extends SdkTest {
    private final BRSdkPay pay = new BRSdkPay("p1", "Gems", 600, "game-order-1", "s1", "0", "r1", "Hero", "无");

    private WebDialog openPayPage() throws Exception {
        BRSdkApi.getInstance().onPay(pay);
        waitFor(() -> shownDialog() instanceof WebDialog);
        return (WebDialog) shownDialog();
    }

    /**
     * Invokes each public method with the given name on the page's JavaScript object by
     * reflection, as the page's script would, then idles the main looper to run what it posted.
     */
    private static void callPage(Dialog page, String name, Object... args) throws Exception {
        Object js = shadowOf((WebView) page.findViewById(R.id.brWebView)).getJavascriptInterface("welvolor");
        for (Method method : js.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(js, args);
            }
        }
        idle();
    }

    @Test
    public void paidPageReportsSuccessWithTheQuery() throws Exception {
        BRSdkApi.getInstance().setRole(new BRSdkRole("r1", "Hero", "12", "s1", "Server 1"));
        WebDialog page = openPayPage();
        // onPay writes the server's order number into the pay object and copies the role's level
        // and server name into it.
        assertEquals("BR1", pay.getOrderNum());
        assertTrue(BRJson.toJson(pay).contains("\"roleLevel\":\"12\""));
        assertTrue(BRJson.toJson(pay).contains("\"serverName\":\"Server 1\""));
        assertEquals(server.getUrl() + "/pay?order=BR1",
                shadowOf((WebView) page.findViewById(R.id.brWebView)).getLastLoadedUrl());

        // Once the page hides its close button, tapping it does nothing and the page stays open.
        callPage(page, "hideCloseButtonJS");
        click(page, R.id.brClose);
        assertTrue(page.isShowing());

        // The order is marked paid on the server before the page's finish call, so the query that
        // follows finds it paid.
        server.markPaid("BR1");
        callPage(page, "gamePayFinishJS", "BR1", 1);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("pay success()"), events);
        assertTrue(pay.getPayQuery().isSuccess());
        assertFalse(page.isShowing());

        // A second onPay with the same, now paid, pay object reports success(success).
        BRSdkApi.getInstance().onPay(pay);
        waitFor(() -> events.size() == 2);
        assertEquals("pay success(success)", events.get(1));
    }

    @Test
    public void unsetPayFieldDoesNotStopTheRoleMerge() throws Exception {
        BRSdkApi.getInstance().setRole(new BRSdkRole("r1", "Hero", "12", "s1", "Server 1"));
        // The null sixth field must not stop the role's level from being copied in.
        BRSdkPay unnamed = new BRSdkPay("p1", "Gems", 600, "game-order-1", "s1", null, "r1", "Hero", "0");
        BRSdkApi.getInstance().onPay(unnamed);
        waitFor(() -> shownDialog() instanceof WebDialog);
        assertTrue(BRJson.toJson(unnamed).contains("\"roleLevel\":\"12\""));
    }

    @Test
    public void closedUnpaidPageReportsFailureThenCancelAfterRecheck() throws Exception {
        click(openPayPage(), R.id.brClose);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("pay failure()"), events);
        // Moving the main looper's clock on by 60 seconds runs the delayed recheck, which reports
        // cancel after the first failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("pay failure()", "pay cancel()"), events);
    }

    @Test
    public void failedOrderPromptCancelsOrRetries() throws Exception {
        setting("Server", server.getUrl() + "/down");
        BRSdkApi.getInstance().onPay(pay);
        waitFor(() -> shownDialog() instanceof PromptDialog);
        // The negative button reports cancel straight away, with no wait for the server.
        click(shownDialog(), R.id.brNegative);
        assertEquals(List.of("pay cancel()"), events);

        BRSdkApi.getInstance().onPay(pay);
        // Waits until the new prompt is showing, since the latest dialog may still be the first,
        // dismissed prompt.
        waitFor(() -> shownDialog() instanceof PromptDialog && shownDialog().isShowing());
        setting("Server", server.getUrl());
        click(shownDialog(), R.id.brPositive);
        waitFor(() -> shownDialog() instanceof WebDialog);
    }

    @Test
    public void channelOrderGoesToTheChannelBilling() throws Exception {
        // With the channel pay way no page opens; here the payment ends in failure.
        setting("PayWayCode", "channel");
        BRSdkApi.getInstance().onPay(pay);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("pay failure(渠道支付未完成)"), events);
    }
}

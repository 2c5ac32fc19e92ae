/*
 * Checks the cover dialog built from login cover data. It shows only after its image downloads
 * from the test server and hides the floating icon while it is up. It closes and shows the icon
 * again on a tap on a clickable cover or on a failed download.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.welvolor.android.R;
import com.welvolor.android.SdkTest;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.utils.BRJson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverDialogTest extends SdkTest {

    private CoverDialog show(boolean clickable) throws Exception {
        JSONObject data = new JSONObject().put("imageUrl", server.getUrl() + "/cover.png")
                .put("clickable", clickable).put("targetUrl", server.getUrl() + "/contract?type=1");
        CoverDialog cover = new CoverDialog(BRJson.toBean(data, new BRLoginResult.CoverData()));
        cover.showDialog();
        // showDialog returns before the image has arrived, so the dialog is not showing yet;
        // waitFor runs the main looper until it is.
        assertFalse(cover.isShowing());
        waitFor(cover::isShowing);
        return cover;
    }

    private View floatIcon() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child added to the Activity's content view as the floating icon.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void tapOnClickableCoverOpensTargetAndShowsFloatAgain() throws Exception {
        CoverDialog cover = show(true);
        assertEquals(View.GONE, floatIcon().getVisibility());
        click(cover, R.id.brCover);
        // The tap starts an activity whose data is the cover's targetUrl.
        assertEquals(server.getUrl() + "/contract?type=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(cover.isShowing());
        assertEquals(View.VISIBLE, floatIcon().getVisibility());
    }

    @Test
    public void tapOnUnclickableCoverKeepsIt() throws Exception {
        CoverDialog cover = show(false);
        click(cover, R.id.brCover);
        assertTrue(cover.isShowing());
    }

    @Test
    public void failedImageDownloadClosesLoadingAndShowsFloatAgain() throws Exception {
        // Stopping the server first makes the image download fail.
        server.stop();
        JSONObject data = new JSONObject().put("imageUrl", server.getUrl() + "/cover.png");
        CoverDialog cover = new CoverDialog(BRJson.toBean(data, new BRLoginResult.CoverData()));
        cover.showDialog();
        assertEquals(View.GONE, floatIcon().getVisibility());
        // While the image loads, the latest dialog is a LoadingDialog, and its closing marks the
        // end of the failed download.
        LoadingDialog loading = (LoadingDialog) shownDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(cover.isShowing());
        assertEquals(View.VISIBLE, floatIcon().getVisibility());
    }
}

package com.welvolor.example;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.SdkTest;
import com.welvolor.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric against the stand-in server, prints the dialog that
 * shows, agrees to it and prints the callbacks. Run it with: mvn -B test -Dtest=ExampleMain
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        // Set before the Activity is built, because the game's onCreate starts the SDK and runs
        // onInit.
        SdkTest.setting("Server", server.getUrl());
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        // Set after onCreate; init reads the device id only after the agree click.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        Dialog dialog = SdkTest.shownDialog();
        System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.brTitle)).getText());
        System.out.println(((TextView) dialog.findViewById(R.id.brMessage)).getText());
        System.out.println("clicking " + ((TextView) dialog.findViewById(R.id.brPositive)).getText());
        SdkTest.click(dialog, R.id.brPositive);
        // About 3 seconds of idling with no end condition, so the server's replies can arrive and
        // the callbacks print.
        for (int i = 0; i < 300; i++) {
            SdkTest.idle();
            Thread.sleep(10);
        }
        // This class does not extend SdkTest, so nothing else stops the server.
        server.stop();
    }
}

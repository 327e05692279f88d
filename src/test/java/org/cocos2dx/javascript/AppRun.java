package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's run (README): the stand-in server, then AppActivity under Robolectric, and calls as the game script makes
 * them. The engine bridge stand-in prints each script it receives; the screen is saved to target/app-screenshot.png.
 * Not one of the tests (its name matches none of surefire's patterns): started with -Dtest=AppRun.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target", "app-screenshot.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("device id " + tzUtils.getDeviceId() + ", country " + tzUtils.getCountryCode()
                + ", version " + tzUtils.getVersionCode() + ", origin " + tzUtils.getOrigin());
        tzUtils.copyToClipBoard("hello from the game");
        tzUtils.pasteClipBoard();
        AppActivity.initUserId("player-1");
        AppActivity.lorneLixVerify();
        AppActivity.resumeItem();
        AppActivity.checkNewVersion();
        shadowOf(Looper.getMainLooper()).idle();
        tzUtils.hideSplash();

        System.out.println("script calls the bridge received:");
        for (String script : scripts()) System.out.println("  " + script);
        System.out.println("screenshot: " + file.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }
}

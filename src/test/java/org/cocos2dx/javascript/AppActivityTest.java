/*
 * Checks what AppActivity does at startup, as AppTestBase builds it. The event tracker is
 * initialised, and the version code is kept under "_lastVersion_" in the engine's local storage.
 * An image covers the content until tzUtils.hideSplash hides it. The second test covers
 * tzUtils.checkVersion, which compares that stored version with the package's version code.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dt.client.android.analytics.DTEventManager;
import com.medrick.kingdomaffairs.R;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;

public class AppActivityTest extends AppTestBase {

    @Test
    public void startInitialisesTheTrackerKeepsTheVersionAndShowsTheSplashUntilHidden() {
        assertTrue(DTEventManager.getInstance().hasInit);
        assertEquals("1", Cocos2dxLocalStorage.getItem("_lastVersion_"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is taken as the last child of the content view, so this test relies on it
        // being added after the game's own views.
        ImageView splash = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(R.drawable.ic_splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, splash.getVisibility());
        tzUtils.hideSplash();
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void versionCheckRemovesCachedFilesOnlyWhenTheVersionCodeRises() throws Exception {
        File cached = new File(activity.getFilesDir(), "assets/cached.bin");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        File db = new File(activity.getFilesDir(), "jsb.sqlite");
        assertTrue(db.createNewFile());

        // The version is still 1 here, so the cached file must survive; removing it on an
        // unchanged version fails the test.
        tzUtils.checkVersion();
        assertTrue(cached.exists());

        // Both the int and the long version code are raised to 2, so the check sees a rise from
        // the stored "1" whichever field it reads; jsb.sqlite beside the assets folder must
        // survive.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 2;
        info.setLongVersionCode(2);
        tzUtils.checkVersion();
        assertFalse(cached.getParentFile().exists());
        assertTrue(db.exists());
        assertEquals("2", Cocos2dxLocalStorage.getItem("_lastVersion_"));
    }
}

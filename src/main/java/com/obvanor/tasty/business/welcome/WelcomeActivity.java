/*
 * Splash screen that adds a launcher shortcut if needed, then opens either the features screen or
 * the main screen after a 1.5 second delay and closes itself. The shortcut check runs only while
 * the AppPrefs shortcut flag is unset. The delay is posted on the window's decor view, which calls
 * run() on the UI thread.
 */
package com.obvanor.tasty.business.welcome;

import android.content.Intent;
import android.os.Bundle;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.features.FeaturesActivity;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.AppInfo;
import com.obvanor.tasty.util.LauncherUtils;

public class WelcomeActivity extends BaseActivity implements Runnable {
    private WelcomeActivity activity = this;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);

        // The flag is set even when a shortcut already existed, so the launcher is only queried
        // while the flag is unset.
        if (!AppPrefs.isShortcut(activity)) {
            if (!LauncherUtils.hasShortcutForApp(activity))
                LauncherUtils.createShortcut(activity);

            AppPrefs.setShortcut(activity, true);
        }
        // 1500 ms later this activity's run() is called as the posted Runnable.
        getWindow().getDecorView().postDelayed(activity, 1500);
    }

    @Override
    public void run() {
        // If the activity is already finishing when the delay ends, nothing is started.
        if (isFinishing())
            return;

        int lastVersion = AppPrefs.getVersionCode(activity);
        int curVersion = AppInfo.getAppVersion(activity);
        // Features show when the stored version code differs from the installed one (stored 0,
        // installed 5) or when the features flag is unset. Only this branch saves the new version
        // code.
        if (curVersion != lastVersion || !AppPrefs.isFeaturesShown(activity)) {
            //show app features
            startActivity(new Intent(activity, FeaturesActivity.class));
            AppPrefs.setVersionCode(activity, curVersion);
        } else
            startActivity(new Intent(activity, MainActivity.class));
        // Finishing removes the splash, so Back from the next screen does not return here.
        finish();
    }
}

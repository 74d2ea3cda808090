package studio.zalrotia.slideuplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static SettingsActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void launcherIntentOpensSettingsWithItsRows() {
        SettingsActivity activity = launch();
        int[] rows = {R.id.layout_lock_service_settings, R.id.layout_unlock_mode_settings,
                R.id.layout_sound_effect_settings, R.id.layout_wallpaper_set_settings,
                R.id.layout_clock_format_settings, R.id.layout_immersive_settings,
                R.id.layout_buy_pro_settings, R.id.layout_share_app_settings};
        for (int row : rows) {
            assertNotNull(activity.findViewById(row));
        }
        assertEquals("Slide", ((TextView) activity.findViewById(R.id.unlock_mode_comments_text)).getText().toString());
    }
}

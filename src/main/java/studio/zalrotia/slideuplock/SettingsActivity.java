/*
 * Runs the settings screen: tapping a row flips its switch or opens a sub-screen, and every switch
 * change is written to ConfigPrefs at once, while onCreate reads the same keys back to set the
 * switches. Turning the lock service on goes through checkSystemLock, which may first ask the user
 * to remove a secure system lock, and then through verifyLicense, which checks a stored license
 * file with the LicenseChecker built in onStart. Sub-screens report back to onActivityResult,
 * keyed by request code. An interstitial ad loaded in onCreate is shown at most once per instance:
 * when the service is turned on, after the wallpaper screen returns 34882, or on Back.
 */
package studio.zalrotia.slideuplock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.FileUtils;
import studio.zalrotia.utils.LicenseChecker;
import studio.zalrotia.utils.UnlockModes;

public class SettingsActivity extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,Serializable {

    /**
     * Its checked state is set in onCreate from whether the lock service is running. verifyLicense
     * makes it and its row unclickable, so after that, taps on either do nothing.
     */
    Switch lockServiceSwitch;
    private Switch immersiveSwitch;
    private Switch clockFormatSwitch;

    RelativeLayout lockServiceLayout;

    private TextView unlockModeCommentsText;

    /**
     * Holds Calendar.HOUR_OF_DAY or Calendar.HOUR as written by onCheckedChanged; it is read only
     * once, in onCreate, to set the clock switch.
     */
    private int clock24Format;
    private boolean immersiveMode;
    /**
     * Built in onStart, so verifyLicense and onDestroy both rely on onStart having run first; each
     * onStart replaces the previous instance.
     */
    private LicenseChecker helper;

    InterstitialAd interstitialAd;
    /**
     * Every ad display path checks this flag and sets it after a successful show, so the
     * interstitial appears at most once per activity instance.
     */
    private boolean adShown;

    /**
     * Static reference to the most recently created settings screen, assigned in onCreate.
     */
    public static Activity instance = null;

    /**
     * Ends the whole app process rather than just this activity, so anything not yet saved to
     * ConfigPrefs is lost.
     */
    static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Records the interstitial as shown, so it is not shown again for this instance.
     */
    static void updateAdState(SettingsActivity activity) {
        activity.adShown = true;
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity or the cast throws.
     * Request code 3542 has no case in onActivityResult, so returning from the system screen does
     * nothing here.
     */
    static void openNotificationListenerSettings(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        ((Activity) context).startActivityForResult(intent, 3542);
    }

    @Override
    public void onClick(View view) {
        // A row tap only flips the matching switch; the switch then fires onCheckedChanged.
        // Tapping the row and tapping the switch itself therefore take the same path and save the
        // same preference.
        switch (view.getId()) {
            case R.id.layout_lock_service_settings:
                if(lockServiceSwitch.isChecked()){
                    lockServiceSwitch.setChecked(false);
                }else{
                    lockServiceSwitch.setChecked(true);
                }
                break;
            case R.id.layout_wallpaper_set_settings:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picked image comes back to onActivityResult under 2721, which forwards it to
                // the wallpaper screen.
                this.startActivityForResult(intent, 2721);
                break;
            case R.id.layout_clock_format_settings:
                if(clockFormatSwitch.isChecked()){
                    clockFormatSwitch.setChecked(false);
                }else{
                    clockFormatSwitch.setChecked(true);
                }
                break;
            case R.id.layout_immersive_settings:
                if(immersiveSwitch.isChecked()){
                    immersiveSwitch.setChecked(false);
                }else{
                    immersiveSwitch.setChecked(true);
                }
                break;
            case R.id.layout_unlock_mode_settings:
                // 61441 is handled in onActivityResult to refresh the unlock mode label; 864193
                // has no case there, so the sound screen's result is ignored.
                openSubActivity(UnlockModeActivity.class, 61441);
                break;
            case R.id.layout_sound_effect_settings:
                openSubActivity(SoundEffectActivity.class, 864193);
                break;
            case R.id.layout_buy_pro_settings:
                final AlertDialog.Builder buyProDialog = new AlertDialog.Builder(SettingsActivity.this);
                buyProDialog.setTitle(getString(R.string.buy_pro_text));
                buyProDialog.setMessage(getString(R.string.buy_pro_text_pop_msg));
                buyProDialog.setNegativeButton(getString(R.string.close_button_text),new SettingsDismissOnlyListener(SettingsActivity.this));
                buyProDialog.setPositiveButton(getString(R.string.buy_pro_to_buy_text),new SettingsBuyProListener(SettingsActivity.this));
                // The dialog cannot be dismissed by tapping outside it, so the user must pick one
                // of the two buttons.
                buyProDialog.show().setCanceledOnTouchOutside(false);
                break;
            case R.id.layout_share_app_settings:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The store link is appended directly after the localized share text. The chooser
                // is titled with this activity's title.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text_contents)+"https://play.google.com/store/apps/details?id=studio.zalrotia.slideuplock");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getTitle()));
                break;
        }
    }

    private void openSubActivity(Class subActivity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(SettingsActivity.this, subActivity);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 61441 is unlock mode, 2721 the image picker, 2737 the wallpaper screen
        // and 3270 the system security settings.
        switch (requestCode){
            case 3270:
                checkSystemLock();
                break;
            case 61441:
                // UnlockModeActivity sets 3583 for the statuses it treats as a mode change and
                // 3580 otherwise. Only 3583 refreshes the label, so a cancelled choice leaves the
                // old text in place.
                if(resultCode==3583){
                    updateUnlockModeLabel();
                }
                break;
            case 2737:
                // If the ad has not finished loading, nothing is shown here and no retry is
                // scheduled; adShown stays false, so a later trigger can still show it.
                if(resultCode==34882&&!adShown){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        adShown = true;
                    }
                }
                break;
            case 2721:
                if(resultCode==RESULT_OK){
                    // The URI is passed on as a string extra named "Uri_String". The wallpaper
                    // screen's result comes back under 2737, chaining picker, then wallpaper
                    // screen, then the possible ad.
                    Uri uri = data.getData();
                    Intent wallpaperIntent = new Intent();
                    wallpaperIntent.putExtra("Uri_String",uri.toString());
                    wallpaperIntent.setClass(SettingsActivity.this, SetWallpaperActivity.class);
                    startActivityForResult(wallpaperIntent,2737);
                }
                break;
        }

    }

    /**
     * Applies only when the UI language is English; other languages keep the layout's font. The
     * loop reads exactly 15 entries, so the array must hold at least 15 ids; the one built in
     * onCreate has 15.
     */
    private void applyLightFont(int[] id) {
        Locale l = getResources().getConfiguration().locale;
        String language= l.getLanguage();
        if(language.equals("en")){
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            for (int i=0;i<15;i++) {
                TextView textView = (TextView) findViewById(id[i]);
                textView.setTypeface(face);
            }
        }
    }

    /**
     * If neither unlock mode reports true, the label keeps whatever text it already has.
     */
    private void updateUnlockModeLabel() {
        if(UnlockModes.isSwipeUnlockMode()){
            unlockModeCommentsText.setText(getResources().getString(R.string.unlock_mode_slide_text));
        }else if(UnlockModes.isPinUnlockMode()){
            unlockModeCommentsText.setText(getResources().getString(R.string.unlock_mode_password_text));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        instance = this;
        clock24Format = ConfigPrefs.getInt("clock_24_format");
        immersiveMode = ConfigPrefs.getBoolean("immersive_mode");
        // The notification-listener check needs KitKat or later; on older releases no access
        // prompt is shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            String pkgName = this.getPackageName();
            final String flat = Settings.Secure.getString(this.getContentResolver(),
                    "enabled_notification_listeners");
            boolean enabled = false;
            // The secure setting is a colon-separated list of flattened component names. For
            // example, "a.b/.Svc:c.d/.Other" splits into two entries, and access counts as granted
            // if any entry's package equals this app's package.
            if (!TextUtils.isEmpty(flat)) {
                final String[] names = flat.split(":");
                for (int i = 0; i < names.length; i++) {
                    final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn!=null&&TextUtils.equals(pkgName, cn.getPackageName())) {
                        enabled = true;
                        break;
                    }
                }
            }
            final AlertDialog.Builder dialog;
            // The prompt is shown at most once ever, because the flag is saved as soon as the
            // dialog appears, whichever button the user then presses.
            if(!enabled&&!ConfigPrefs.getBoolean("REQUEST_NOTIFICATION_ACCESS")){
                dialog = new AlertDialog.Builder(SettingsActivity.this);
                dialog.setTitle(getString(R.string.pop_title));
                dialog.setMessage(getString(R.string.request_notification_access));
                dialog.setNegativeButton(getString(R.string.close_button_text),new SettingsUncheckListener(this));
                dialog.setPositiveButton(getString(R.string.request_notification_access_to_open),new SettingsConfirmListener(this));
                dialog.show().setCanceledOnTouchOutside(false);
                ConfigPrefs.saveBoolean("REQUEST_NOTIFICATION_ACCESS", true);
            }
        }

        lockServiceSwitch = (Switch) findViewById(R.id.lock_service_switch);
        clockFormatSwitch = (Switch) findViewById(R.id.clock_format_switch);
        immersiveSwitch = (Switch) findViewById(R.id.immersive_comments_switch);

        lockServiceLayout = (RelativeLayout) findViewById(R.id.layout_lock_service_settings);
        RelativeLayout wallpaperLayout = (RelativeLayout) findViewById(R.id.layout_wallpaper_set_settings);
        RelativeLayout clockFormatLayout = (RelativeLayout) findViewById(R.id.layout_clock_format_settings);
        RelativeLayout immersiveLayout = (RelativeLayout) findViewById(R.id.layout_immersive_settings);

        RelativeLayout unlockModeLayout = (RelativeLayout) findViewById(R.id.layout_unlock_mode_settings);
        RelativeLayout soundEffectLayout = (RelativeLayout) findViewById(R.id.layout_sound_effect_settings);
        RelativeLayout buyProLayout = (RelativeLayout) findViewById(R.id.layout_buy_pro_settings);
        RelativeLayout shareAppLayout = (RelativeLayout) findViewById(R.id.layout_share_app_settings);

        unlockModeCommentsText = (TextView) findViewById(R.id.unlock_mode_comments_text);

        // Fifteen ids, matching the fixed loop count in applyLightFont.
        int[] id={
                R.id.unlock_mode_comments_text,
                R.id.lock_service_text,
                R.id.lock_service_comments_text,
                R.id.lock_service_comments_text,
                R.id.wallpaper_set_text,
                R.id.unlock_mode_text,
                R.id.sound_effect_text,
                R.id.immersive_text,
                R.id.immersive_comments_text,
                R.id.clock_format_text,
                R.id.general_text,
                R.id.appearance_text,
                R.id.buy_pro_text,
                R.id.share_app_text,
                R.id.other_text
        };
        applyLightFont(id);
        updateUnlockModeLabel();

        // Listeners are attached before the switches get their starting state below. Any
        // setChecked call that actually changes a switch therefore runs onCheckedChanged and
        // rewrites the same preference; for the service switch it also runs checkSystemLock.
        lockServiceSwitch.setOnCheckedChangeListener(this);
        clockFormatSwitch.setOnCheckedChangeListener(this);
        immersiveSwitch.setOnCheckedChangeListener(this);

        lockServiceLayout.setOnClickListener(this);
        buyProLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        clockFormatLayout.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);
        immersiveLayout.setOnClickListener(this);
        unlockModeLayout.setOnClickListener(this);
        soundEffectLayout.setOnClickListener(this);

        if (MainApplication.isServiceRunning()) {
            lockServiceSwitch.setChecked(true);
        }else{
            lockServiceSwitch.setChecked(false);
        }
        // Calendar.HOUR_OF_DAY means the 24-hour switch is on and Calendar.HOUR means off, as
        // written by onCheckedChanged. Any other stored value shows as off.
        if (clock24Format==Calendar.HOUR_OF_DAY) {
            clockFormatSwitch.setChecked(true);
        }else{
            clockFormatSwitch.setChecked(false);
        }
        if (immersiveMode) {
            immersiveSwitch.setChecked(true);
        }else{
            immersiveSwitch.setChecked(false);
        }
        interstitialAd = new InterstitialAd(SettingsActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new SettingsAdListener(this));
        AdRequest ad = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH").build();
        // Loading is asynchronous; every show call checks isLoaded first, so a show attempt made
        // before the ad arrives is silently skipped.
        interstitialAd.loadAd(ad);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intent serviceIntent;
        switch (compoundButton.getId()){
            case R.id.lock_service_switch:
                // Turning on saves service_enabled as true right after checkSystemLock returns,
                // whatever the user later answers in any dialog. This method does not start
                // LockService itself.
                if(isChecked){
                    checkSystemLock();
                    ConfigPrefs.saveBoolean("service_enabled", true);
                    if (interstitialAd!=null&&!adShown) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            adShown = true;
                        }
                    }
                }else{
                    // Turning off stops LockService directly and records the disabled state, with
                    // no license check or dialog.
                    serviceIntent = new Intent();
                    serviceIntent.setClass(SettingsActivity.this, LockService.class);
                    stopService(serviceIntent);
                    ConfigPrefs.saveBoolean("service_enabled", false);
                }
                break;
            case R.id.clock_format_switch:
                if(isChecked){
                    // Same Calendar hour fields that onCreate reads back.
                    ConfigPrefs.saveInt("clock_24_format", Calendar.HOUR_OF_DAY);
                }else{
                    ConfigPrefs.saveInt("clock_24_format", Calendar.HOUR);
                }
                break;
            case R.id.immersive_comments_switch:
                if(isChecked){
                    ConfigPrefs.saveBoolean("immersive_mode", true);
                }else{
                    ConfigPrefs.saveBoolean("immersive_mode",false);
                }
        }
    }

    /**
     * Also runs when the system security settings return (3270). When the device lock is secure
     * and this warning has never been shown, it shows the dialog once and saves the flag, and
     * verifyLicense is not called from here. In every other case it calls verifyLicense directly.
     */
    private void checkSystemLock() {
        KeyguardManager systemKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if(systemKeyguardManager.isKeyguardSecure()){
            if (!ConfigPrefs.getBoolean("CLOSE_SYSTEM_DIALOG")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle(getString(R.string.pop_title));
                builder.setMessage(getString(R.string.close_system_lock_msg));
                builder.setNegativeButton(getString(R.string.ok_button_text),new SettingsUncheckCancelListener(this));
                builder.setPositiveButton(getString(R.string.close_system_lock_to_close),new SettingsCloseSystemLockListener(this));
                builder.show().setCanceledOnTouchOutside(false);
                ConfigPrefs.saveBoolean("CLOSE_SYSTEM_DIALOG", true);
            }else {
                verifyLicense();
            }
        }else {
            verifyLicense();
        }
    }

    /**
     * Does nothing while the service is already running. Otherwise it builds the expected device
     * values, each suffixed with "Lite", and reads the file resource/sn under the app's external
     * files directory. A missing file reports -105 to the helper. Otherwise the bytes are
     * transformed, written as text to a temporary cache file and parsed against
     * LicenseChecker.deviceInfoKeys; any exception along the way reports -103 instead.
     */
    final void verifyLicense() {
        if (!MainApplication.isServiceRunning()) {
            LicenseChecker helper = this.helper;
            int errorCode = -105;
            String[] fileInfo = {helper.androidId + "Lite", helper.model + "Lite", helper.deviceId + "Lite", "256Lite"};
            String[] keys = LicenseChecker.deviceInfoKeys;
            File cacheDir = getExternalFilesDir(null);
            File SNFile = new File(cacheDir, "/resource/sn");
            if (!SNFile.exists()) {
                SNFile = null;
            }
            if (SNFile != null) {
                try {
                    FileInputStream SNStream = new FileInputStream(SNFile);
                    byte[] buffer = FileUtils.readStream(SNStream);
                    byte[] encodedString = com.google.android.a.a.a.a.c(buffer);
                    File cacheFile = FileUtils.createExternalFile(this, "/cache", "/temp");
                    FileUtils.writeString(cacheFile, new String(encodedString));
                    FileUtils.parseLicenseFile(cacheFile, keys, fileInfo, helper);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorCode = -103;
                    helper.handleResult(errorCode);
                }
            } else {
                helper.handleResult(errorCode);
            }
            // The temporary file is deleted on every path, including when it was never written.
            // The service switch and its row are then made unclickable.
            FileUtils.deleteExternalFile(this, "/cache", "/temp");
            lockServiceSwitch.setClickable(false);
            lockServiceLayout.setClickable(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1106 is the only item handled in onOptionsItemSelected, where it opens the about
        // dialog.
        menu.add(Menu.NONE, 1106, Menu.NONE, "").setTitle(getString(R.string.about_title));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        AlertDialog.Builder dialog;
        switch (menuItem.getItemId()) {
            case 1106:
                LayoutInflater factory = LayoutInflater.from(this);
                final RelativeLayout textEntryView = (RelativeLayout) factory.inflate(R.layout.layout_about_dialog, null);
                Locale l = getResources().getConfiguration().locale;
                String language= l.getLanguage();
                // As in applyLightFont, the light font is used only for English.
                if(language.equals("en")){
                    TextView licenseText = (TextView) textEntryView.findViewById(R.id.tv_license_agreenment);
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                    licenseText.setTypeface(face);
                }
                dialog = new AlertDialog.Builder(SettingsActivity.this);
                dialog.setTitle(getString(R.string.about_title));
                dialog.setView(textEntryView);
                dialog.setNegativeButton(getString(R.string.close_button_text),new SettingsDismissListener(SettingsActivity.this));
                dialog.show().setCanceledOnTouchOutside(false);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper = new LicenseChecker(this, new SettingsLicenseHandler(this, (byte) 0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event, not key repeats, can trigger the ad. The event still goes on
        // to super, so normal Back handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (interstitialAd != null && !adShown) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    adShown = true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(interstitialAd!=null)
            interstitialAd = null;
        // Uses the helper built in onStart.
        helper.checker.a();
    }
}

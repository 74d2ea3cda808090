/*
 * Shows two switches for the lock and unlock sound effects, loaded from the ConfigPrefs keys
 * "lock_sound_effect" and "unlock_sound_effect" and saved back on every change. Tapping a row
 * flips its switch, which goes through the same save path. Back ends the screen with
 * RESULT_CANCELED.
 */
package studio.zalrotia.slideuplock;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Locale;

import studio.zalrotia.utils.ConfigPrefs;

public class SoundEffectActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private boolean lockSoundEffectOn;
    private boolean unlockSoundEffectOn;

    private Switch lockSoundEffectSwitch;
    private Switch unlockSoundEffectSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_effect);

        // A missing key falls back to whatever ConfigPrefs.getBoolean returns for it, and the
        // switch starts in that state.
        lockSoundEffectOn = ConfigPrefs.getBoolean("lock_sound_effect");
        unlockSoundEffectOn = ConfigPrefs.getBoolean("unlock_sound_effect");

        RelativeLayout lockSoundEffectLayout = (RelativeLayout) findViewById(R.id.rl_lock_sound_effect);
        RelativeLayout unlockSoundEffectLayout = (RelativeLayout) findViewById(R.id.rl_unlock_sound_effect);

        lockSoundEffectSwitch = (Switch) findViewById(R.id.st_lock_sound_effect);
        unlockSoundEffectSwitch = (Switch) findViewById(R.id.st_unlock_sound_effect);

        int[] id={
                R.id.tv_lock_sound_effect,
                R.id.tv_unlock_sound_effect
        };

        Locale l = getResources().getConfiguration().locale;
        String language= l.getLanguage();
        if(language.equals("en")){
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            // The count of 2 matches the id array; the light font applies only for English.
            for (int i=0;i<2;i++) {
                TextView textView = (TextView) findViewById(id[i]);
                textView.setTypeface(face);
            }
        }

        lockSoundEffectLayout.setOnClickListener(this);
        unlockSoundEffectLayout.setOnClickListener(this);
        // Listeners are attached before the starting state is set. A setChecked call below that
        // changes a switch therefore saves the same value back to ConfigPrefs.
        lockSoundEffectSwitch.setOnCheckedChangeListener(this);
        unlockSoundEffectSwitch.setOnCheckedChangeListener(this);

        if (lockSoundEffectOn) {
            lockSoundEffectSwitch.setChecked(true);
        }else{
            lockSoundEffectSwitch.setChecked(false);
        }
        if (unlockSoundEffectOn) {
            unlockSoundEffectSwitch.setChecked(true);
        }else{
            unlockSoundEffectSwitch.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Flipping the switch here triggers onCheckedChanged, so the preference is saved exactly
        // as if the switch itself were tapped.
        switch (view.getId()) {
            case R.id.rl_lock_sound_effect:
                if(lockSoundEffectSwitch.isChecked()){
                    lockSoundEffectSwitch.setChecked(false);
                }else{
                    lockSoundEffectSwitch.setChecked(true);
                }
                break;
            case R.id.rl_unlock_sound_effect:
                if(unlockSoundEffectSwitch.isChecked()){
                    unlockSoundEffectSwitch.setChecked(false);
                }else{
                    unlockSoundEffectSwitch.setChecked(true);
                }
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event counts, not key repeats; the result is set before finish so
        // the caller receives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_CANCELED);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.st_lock_sound_effect:
                if (isChecked) {
                    ConfigPrefs.saveBoolean("lock_sound_effect", true);
                } else {
                    ConfigPrefs.saveBoolean("lock_sound_effect", false);
                }
                break;
            case R.id.st_unlock_sound_effect:
                if (isChecked) {
                    ConfigPrefs.saveBoolean("unlock_sound_effect", true);
                } else {
                    ConfigPrefs.saveBoolean("unlock_sound_effect", false);
                }
                break;
        }
    }
}

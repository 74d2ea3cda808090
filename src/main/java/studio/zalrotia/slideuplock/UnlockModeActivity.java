/*
 * Lets the user pick swipe or PIN unlock, based on the current mode reported by UnlockModes.
 * Changes go through PasswordSettingActivity, launched with a status number, and that screen's
 * result code is mapped by finishWithResult to 3583 or 3580 for SettingsActivity. In PIN mode the
 * password screen opens straight from onCreate. Choosing swipe while in PIN mode first asks for
 * confirmation in a dialog.
 */
package studio.zalrotia.slideuplock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import studio.zalrotia.utils.UnlockModes;

public class UnlockModeActivity extends Activity implements View.OnClickListener{

    private TextView slideModeComments;
    private TextView passwordModeComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_mode);

        RelativeLayout slideUnlockModeLayout = (RelativeLayout) findViewById(R.id.rl_slide_unlock_mode);
        RelativeLayout passwordUnlockModeLayout = (RelativeLayout) findViewById(R.id.rl_password_unlock_mode);
        slideModeComments = (TextView) findViewById(R.id.tv_slide_unlock_mode_comments_text);
        passwordModeComments = (TextView) findViewById(R.id.tv_password_unlock_mode_comments_text);

        int[] id={
                R.id.tv_slide_unlock_mode,
                R.id.tv_password_unlock_mode,
                R.id.tv_password_unlock_mode_comments_text,
                R.id.tv_slide_unlock_mode_comments_text
        };

        Locale l = getResources().getConfiguration().locale;
        String language= l.getLanguage();
        if(language.equals("en")){
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            for (int i=0;i<4;i++) {
                TextView textView = (TextView) findViewById(id[i]);
                textView.setTypeface(face);
            }
        }

        slideUnlockModeLayout.setOnClickListener(this);
        passwordUnlockModeLayout.setOnClickListener(this);

        // In PIN mode the password screen is opened with status 700 as soon as this screen is
        // created, and its result returns under 3537.
        if(!UnlockModes.isSwipeUnlockMode()&& UnlockModes.isPinUnlockMode()){
            openPasswordSetting(700, 3537);
        }

        // If neither mode reports true, both comment texts keep their layout visibility.
        if(UnlockModes.isSwipeUnlockMode()){
            slideModeComments.setVisibility(View.VISIBLE);
            passwordModeComments.setVisibility(View.GONE);
        }else if(UnlockModes.isPinUnlockMode()){
            slideModeComments.setVisibility(View.GONE);
            passwordModeComments.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_slide_unlock_mode:
                // Choosing swipe while already in swipe mode calls finishWithResult(0). That falls
                // to the default case, so 3580 is returned and the unlock label in
                // SettingsActivity is left unchanged.
                if(UnlockModes.isSwipeUnlockMode()){
                    finishWithResult(0);
                }else if(UnlockModes.isPinUnlockMode()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnlockModeActivity.this);
                    builder.setTitle(getString(R.string.pop_title));
                    builder.setMessage(getString(R.string.delete_password_confirm_dialog_msg_text));
                    builder.setNegativeButton(getString(R.string.cancel_text),new UnlockModeDismissListener(this));
                    builder.setPositiveButton(getString(R.string.ok_button_text),new UnlockModeResetListener(this));
                    builder.show().setCanceledOnTouchOutside(false);
                }
                break;
            case R.id.rl_password_unlock_mode:
                // Status 698 is sent when starting from swipe mode and 699 when already in PIN
                // mode; each uses its own request code so the result is routed back.
                if (UnlockModes.isSwipeUnlockMode()) {
                    openPasswordSetting(698, 3545);
                } else if (UnlockModes.isPinUnlockMode()) {
                    openPasswordSetting(699, 3543);
                }
                break;
        }
    }

    private void openPasswordSetting(int status, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("password_setting_status", status);
        intent.setClass(UnlockModeActivity.this, PasswordSettingActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of the three request codes forwards the child's result code unchanged to
        // finishWithResult; any other request code is ignored.
        switch (requestCode){
            case 3543:
                finishWithResult(resultCode);
                break;
            case 3537:
                finishWithResult(resultCode);
                break;
            case 3545:
                finishWithResult(resultCode);
        }
    }

    /**
     * Maps a status to this screen's result. Statuses 1, 4 and 17 give 3583, which
     * SettingsActivity uses to refresh its label. Status 273 sets nothing and keeps this screen
     * open. Everything else gives 3580. For example, a child finishing with RESULT_OK (-1) hits
     * the default case and returns 3580.
     */
    final void finishWithResult(int status){
        switch (status) {
            case 1:
            case 4:
            case 17:
                setResult(3583);
                finish();
                break;
            case 3:
            case 51:
            case 819:
                setResult(3580);
                finish();
                break;
            case 273:
                break;
            default:
                setResult(3580);
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishWithResult(0), so it always returns 3580 and finishes. Only the
        // first Back event counts, and super still receives the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}

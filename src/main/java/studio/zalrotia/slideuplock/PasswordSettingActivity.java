package studio.zalrotia.slideuplock;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import studio.zalrotia.callback.StateListener;
import studio.zalrotia.utils.ActionClickListener;
import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.view.NumberDisplayView;

/**
 * @Description:密码设置界面
 **/

public class PasswordSettingActivity extends Activity implements StateListener {
    /**
     * Set from the launching intent to 698, 699 or 700, or to 700 when the extra is absent. It
     * picks the flow, the result codes and what gets saved.
     */
    private int settingStatus;
    private RelativeLayout num1Layout;
    private RelativeLayout num2Layout;
    private RelativeLayout num3Layout;
    private RelativeLayout num4Layout;
    private RelativeLayout num5Layout;
    private RelativeLayout num6Layout;
    private RelativeLayout num7Layout;
    private RelativeLayout num8Layout;
    private RelativeLayout num9Layout;
    private RelativeLayout num0Layout;
    private RelativeLayout continueLayout;
    private RelativeLayout resetLayout;
    /**
     * -1 while empty; each key makes it value * 26 + keyCode % 25. The ten key codes leave ten
     * different remainders from 1 to 24, so the keys and their order give a value of their own:
     * 3 then 5 differs from 5 then 3.
     */
    private int currentInput = -1;
    LinearLayout numDisplay;
    private TextView continueText;
    TextView commentsText;
    /**
     * Stays -1 until onContinue accepts a first entry or mode 700 loads the stored pin.
     */
    private int confirmedPin = -1;

    static void clearNumDisplay(PasswordSettingActivity activity) {
        activity.numDisplay.removeAllViews();
    }

    /**
     * 175 marks an empty first entry and 191 an empty confirmation; each restores its own prompt
     * after 1000 ms. Other codes leave the error text in place.
     */
    private void showInputError(int errorCode) {
        this.commentsText.setText(getResources().getString(R.string.password_input_not_is_empty_comments_text));
        switch (errorCode) {
            case 175:
                new Handler().postDelayed(new DefaultCommentUpdater(this), 1000);
                break;
            case 191:
                new Handler().postDelayed(new TwiceCommentResetter(this), 1000);
                break;
            default:
                break;
        }
    }

    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onKey(int keyCode) {
        // Takes at most six digits. Further keys neither add a dot nor change currentInput.
        if (this.numDisplay.getChildCount() < 6) {
            this.currentInput = this.currentInput * 26 + keyCode % 25;
            NumberDisplayView numberDisplayView = new NumberDisplayView(this, getResources().getString(R.string.num_display_text));
            this.numDisplay.addView(numberDisplayView);
        }
    }

    @Override
    public final void onReset() {
        this.numDisplay.removeAllViews();
        this.currentInput = -1;
    }

    @Override
    public final void onDone(int status) {
        // status takes the same 698/699/700 values as settingStatus. On a match, 698 also
        // switches unlock_mode and saves the pin (result 17), 699 only saves the pin (1), and 700
        // only confirms (273). Any other value leaves the activity open.
        if (this.numDisplay.getChildCount() == 0) {
            showInputError(191);
        } else if (this.currentInput == this.confirmedPin) {
            Log.d("PasswordSettingActivity", "OK");
            switch (status) {
                case 698:
                    ConfigPrefs.saveInt("unlock_mode", 719521);
                    ConfigPrefs.saveInt("pin_code", this.currentInput);
                    finishWithResult(17);
                    break;
                case 699:
                    ConfigPrefs.saveInt("pin_code", this.currentInput);
                    finishWithResult(1);
                    break;
                case 700:
                    finishWithResult(273);
                    break;
                default:
                    return;
            }
        } else {
            // A mismatch resets the value; TwiceCommentUpdater clears the dots a second later.
            this.currentInput = -1;
            this.commentsText.setText(getResources().getString(R.string.password_input_wrong_comments_text));
            new Handler().postDelayed(new TwiceCommentUpdater(this), 1000);
        }
    }

    @Override
    public final void onContinue() {
        if (this.numDisplay.getChildCount() == 0) {
            showInputError(175);
        } else {
            // The first entry becomes the value to confirm, and the screen switches to the
            // confirmation prompt.
            this.confirmedPin = this.currentInput;
            this.currentInput = -1;
            this.numDisplay.removeAllViews();
            this.continueText.setText(getResources().getString(R.string.down_text));
            this.continueLayout.setTag(getResources().getString(R.string.down_text));
            this.commentsText.setText(getResources().getString(R.string.password_input_twice_comments_text));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);
        // With 700 the first-entry step is skipped, and input is checked directly against the
        // stored pin_code.
        this.settingStatus = getIntent().getIntExtra("password_setting_status", 700);
        this.num1Layout= (RelativeLayout) findViewById(R.id.rl_num_1_pwd_setting);
        this.num2Layout= (RelativeLayout) findViewById(R.id.rl_num_2_pwd_setting);
        this.num3Layout= (RelativeLayout) findViewById(R.id.rl_num_3_pwd_setting);
        this.num4Layout= (RelativeLayout) findViewById(R.id.rl_num_4_pwd_setting);
        this.num5Layout= (RelativeLayout) findViewById(R.id.rl_num_5_pwd_setting);
        this.num6Layout= (RelativeLayout) findViewById(R.id.rl_num_6_pwd_setting);
        this.num7Layout= (RelativeLayout) findViewById(R.id.rl_num_7_pwd_setting);
        this.num8Layout= (RelativeLayout) findViewById(R.id.rl_num_8_pwd_setting);
        this.num9Layout= (RelativeLayout) findViewById(R.id.rl_num_9_pwd_setting);
        this.num0Layout= (RelativeLayout) findViewById(R.id.rl_num_0_pwd_setting);
        this.continueLayout= (RelativeLayout) findViewById(R.id.rl_continue_pwd_setting);
        this.resetLayout= (RelativeLayout) findViewById(R.id.rl_reset_pwd_setting);
        this.numDisplay= (LinearLayout) findViewById(R.id.ll_num_display_pwd_setting);
        this.continueText= (TextView) findViewById(R.id.tv_continue_pwd_setting);
        this.commentsText= (TextView) findViewById(R.id.tv_password_set_comments_pwd_setting);
        switch (this.settingStatus) {
            case 700:
                this.continueText.setText(getResources().getString(R.string.down_text));
                this.continueLayout.setTag(getResources().getString(R.string.down_text));
                this.commentsText.setText(getResources().getString(R.string.password_input_twice_comments_text));
                this.confirmedPin = ConfigPrefs.getInt("pin_code");
                break;
            default:
                break;
        }
        // Every id must resolve to a TextView in this layout, or the loop below throws.
        int[] textViewIds = new int[]{
                R.id.tv_password_set_comments_pwd_setting,
                R.id.tv_num_0_pwd_setting,
                R.id.tv_num_1_pwd_setting,
                R.id.tv_num_2_pwd_setting,
                R.id.tv_num_3_pwd_setting,
                R.id.tv_num_4_pwd_setting,
                R.id.tv_num_5_pwd_setting,
                R.id.tv_num_6_pwd_setting,
                R.id.tv_num_7_pwd_setting,
                R.id.tv_num_8_pwd_setting,
                R.id.tv_num_9_pwd_setting,
                R.id.tv_num_0_pwd_setting,
                R.id.tv_reset_pwd_setting,
                R.id.tv_continue_pwd_setting
        };
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        for (int i = 0; i < textViewIds.length; i++) {
            TextView currentText = (TextView) findViewById(textViewIds[i]);
            currentText.setTypeface(typeface);
        }
        // One listener serves every key and receives settingStatus to tell the flows apart.
        ActionClickListener actionClickListener=new ActionClickListener(this,this,this.settingStatus);
        this.num1Layout.setOnClickListener(actionClickListener);
        this.num2Layout.setOnClickListener(actionClickListener);
        this.num3Layout.setOnClickListener(actionClickListener);
        this.num4Layout.setOnClickListener(actionClickListener);
        this.num5Layout.setOnClickListener(actionClickListener);
        this.num6Layout.setOnClickListener(actionClickListener);
        this.num7Layout.setOnClickListener(actionClickListener);
        this.num8Layout.setOnClickListener(actionClickListener);
        this.num9Layout.setOnClickListener(actionClickListener);
        this.num0Layout.setOnClickListener(actionClickListener);
        this.continueLayout.setOnClickListener(actionClickListener);
        this.resetLayout.setOnClickListener(actionClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first press of KEYCODE_BACK; each flow finishes with its own cancel
        // result. Any other status falls through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            switch (this.settingStatus) {
                case 698:
                    finishWithResult(51);
                    break;
                case 699:
                    finishWithResult(3);
                    break;
                case 700:
                    finishWithResult(819);
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Runs the license check and acts on its outcome, with handleResult as the point every result code
 * passes through. Codes come from FileUtils.parseLicenseFile, from the a, b and c callbacks or
 * from other callers. handleResult starts LockService, runs the check again, saves or deletes the
 * license file, or shows a message, and then passes the code on to the caller's Handler.
 * showLoadingDialog opens the loading dialog before calling checker.a(this), and the callbacks and
 * several cases close it. The license file is written as XML to cache/temp, passed through
 * com.google.android.a.a.a.a.b and stored at resource/sn.
 */
package studio.zalrotia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;

import com.google.android.a.a.a_2;

import java.io.File;
import java.io.FileInputStream;

import studio.zalrotia.slideuplock.LockService;
import studio.zalrotia.slideuplock.R;

public final class LicenseChecker
        implements com.google.android.a.a.m {
    // placeholder: replace with the app's own salt
    private static final byte[] salt = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    // 验证所需参数
    /**
     * context
     */
    private Context context;
    /**
     * LicenseCheck handler
     */
    private final Handler handler;
    /**
     * deviceId
     */
    public final String deviceId;
    /**
     * androidId
     */
    public final String androidId;
    /**
     * Model
     */
    public final String model;
    /**
     * licenseKey新建文件时的参数
     */
    public static final String[] deviceInfoKeys = {"DeviceID", "Model",
            "IMEI", "LicenseCode"};

    /**
     * Google Licence Checker
     */
    public final com.google.android.a.a.i checker;

    /**
     * Loading dialog
     */
    private AlertDialog loadingDialog;

    public LicenseChecker(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        // getDeviceId needs the phone-state permission; the values read here stay fixed for the
        // object's life and are written into the license file.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = manager.getDeviceId();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        // checker is built once here from the context, salt, package name and androidId, and every
        // showLoadingDialog call reuses it.
        checker = new com.google.android.a.a.i(context, new com.google.android.a.a.t(context, new a_2(salt,
                context.getPackageName(), androidId)), "YOUR_BASE64_PUBLIC_KEY");
    }

    /**
     * 显示进度对话框 & 执行Google验证
     */
    private void showLoadingDialog() {
        Context context1 = this.context;
        LayoutInflater layoutInflater = LayoutInflater.from(context1);
        AlertDialog.Builder builder = new AlertDialog.Builder(context1);
        builder.setTitle(context1.getString(R.string.pop_title));
        builder.setView(layoutInflater.inflate(R.layout.layout_check_license_loading_dialog, null));
        // builder.show() creates and displays the dialog; outside touches cannot cancel it, so it
        // stays up until a callback or handleResult dismisses it.
        this.loadingDialog = builder.show();
        this.loadingDialog.setCanceledOnTouchOutside(false);
        // Called after loadingDialog is assigned, so the field is set by the time any callback
        // dismisses it.
        this.checker.a(this);
    }

    /**
     * 调用FileUtils保存licence文件
     *
     * @param context   context
     * @param resultKey 验证结果
     */
    private void saveLicenseFile(Context context, int resultKey) {
        // Values pair by index with deviceInfoKeys, each with "Lite" appended: DeviceID holds
        // androidId, Model holds model, IMEI holds deviceId and LicenseCode holds the result, e.g.
        // 256 becomes "256Lite".
        String[] keyAttrs = {androidId + "Lite", model + "Lite", deviceId + "Lite", String.valueOf(resultKey) + "Lite"};
        String[] keyNames = deviceInfoKeys;

        try {

            // create cache file
            File temp_file = FileUtils.createExternalFile(context, "/cache", "/temp");

            // The XML goes to cache/temp first and is then read back as bytes for the step below.
            if (FileUtils.writeXml(temp_file, keyNames, keyAttrs)) {

                // 将内容读出并编码，作为licence文件保存
                String temp_file_string = com.google.android.a.a.a.a.b(FileUtils.readStream(new FileInputStream(temp_file)));

                // save license file
                File license_file = FileUtils.createExternalFile(context, "/resource", "/sn");

                FileUtils.writeString(license_file, temp_file_string);
            } else {
                // A failed XML write is reported as -104, which shows an error and deletes any
                // existing license file.
                handleResult(-104);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The temporary XML is removed whether saving succeeded or not.
        FileUtils.deleteExternalFile(context, "/cache", "/temp");
    }

    /**
     * AlertDialog with some message
     *
     * @param m alert message
     */
    private void showMessage(Context context, String m) {
        final AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(context.getString(R.string.pop_title));
        build.setMessage(m);
        // The OK button only dismisses the dialog, and outside touches are ignored.
        build.setNegativeButton(context.getString(R.string.ok_button_text), new DismissClickListener(this));
        final AlertDialog dialog = build.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    private void deleteLicenseFile() {
        FileUtils.deleteExternalFile(context, "/resource", "/sn");
    }

    /**
     * 向handler发送消息
     *
     * @param msg 消息
     */
    private void notifyHandler(int msg) {
        // Each call sends a new Message whose what field is the result code.
        Message message = new Message();
        message.what = msg;
        handler.sendMessage(message);
    }

    @Override
    public final void a(int code) {
        // Logs under the allow label, handles the code, then closes the loading dialog opened by
        // showLoadingDialog.
        Log.d("Licensing", "allow=" + code);
        handleResult(code);
        loadingDialog.dismiss();
    }

    @Override
    public final void b(int code) {
        // Same flow as a, logged under the dontAllow label.
        Log.d("Licensing", "dontAllow=" + code);
        handleResult(code);
        loadingDialog.dismiss();
    }

    @Override
    public final void c(int code) {
        // Same flow as a, logged under the applicationError label.
        Log.d("Licensing", "applicationError=" + code);
        handleResult(code);
        loadingDialog.dismiss();
    }

    /**
     * 处理验证信息
     *
     * @param result Google check results
     */
    public final void handleResult(int result) {
        // Cases -105 and the device-info codes open a new loading dialog, while 256, 561 and 291
        // close the current one and so expect showLoadingDialog to have set it.
        switch (result) {
            case -100: {
                Log.d("Licensing", "LICENSE_FILE_OK");
                // The stored license matched, so the lock service is started.
                Context context1 = this.context;
                Intent intent = new Intent();
                intent.setClass(context1, LockService.class);
                context1.startService(intent);
                notifyHandler(result);
                break;
            }
            case 256:
                Log.d("Licensing", "CODE_LICENSED=" + result);
                showMessage(this.context, context.getString(R.string.licsence_check_allow_ok));
                // Licensed (256) and not-licensed (561) results are both saved, with the code kept
                // in the LicenseCode value.
                saveLicenseFile(this.context, result);
                loadingDialog.dismiss();
                break;
            case 561:
                Log.d("Licensing", "CODE_NOT_LICENSED=" + result);
                showMessage(this.context, context.getString(R.string.licsence_check_dont_allow_net_ok));
                saveLicenseFile(this.context, result);
                loadingDialog.dismiss();
                break;
            case 291:
                Log.d("Licensing", "CODE_ERROR_SERVER_FAILURE=" + result);
                showMessage(this.context, context.getString(R.string.licsence_check_dont_allow_net_ng));
                loadingDialog.dismiss();
                break;
            case -105:
                Log.d("Licensing", "LICENSE_FILE_NOT_EXIST=" + result);
                showLoadingDialog();
                break;
            case -1010:
            case -1011:
            case -1012:
            case -1013:
                Log.d("Licensing", "LICENSE_FILE_DEVICE_INFO_NG=" + result);
                // A device-info mismatch discards the license file and runs the check again.
                deleteLicenseFile();
                showLoadingDialog();
                break;
            case -103:
                Log.d("Licensing", "LICENSE_FILE_PARSER_FAILD=" + result);
                showMessage(this.context, context.getString(R.string.licsence_check_unknow_error) + result);
                deleteLicenseFile();
                break;
            case -102:
                Log.d("Licensing", "LICENSE_FILE_CODE_NG=" + result);
                showMessage(this.context, context.getString(R.string.licsence_check_dont_allow_net_ok));
                break;
            case -104:
                Log.d("Licensing", "LICENSE_FILE_CREATE_FAILD=" + result);
                showMessage(this.context, context.getString(R.string.licsence_check_unknow_error) + result);
                deleteLicenseFile();
                break;
            default:
                Log.d("Licensing", "default=" + result);
                showMessage(this.context, context.getString(R.string.licsence_check_unknow_error) + result);
                break;
        }
        // Each code, including unknown ones from the default case, goes to the Handler after its
        // case runs.
        notifyHandler(result);
    }
}

package com.dalvonix.emapp.message;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports each SMS the phone receives to the data server (v1/sms/receiveSMS) and tells the main
 * screen with the string "newmessage" on the bus.
 */
public class SMSService extends Service {
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (parts == null || parts.length == 0) return;
            StringBuilder content = new StringBuilder();
            for (SmsMessage part : parts) {
                content.append(part.getMessageBody());
            }
            report(parts[0].getOriginatingAddress(), content.toString());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void report(String sendertel, String content) {
        SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");
        if (smsService != null) {
            smsService.receiveSMS(ConfigUtils.getUsername(this), ConfigUtils.getMobile(this), sendertel, content)
                    .enqueue(new Callback<ComResult>() {
                        @Override
                        public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                        }

                        @Override
                        public void onFailure(Call<ComResult> call, Throwable t) {
                            CrashReport.postCatchedException(t);
                        }
                    });
        }
        EventBus.getDefault().post("newmessage");
    }
}

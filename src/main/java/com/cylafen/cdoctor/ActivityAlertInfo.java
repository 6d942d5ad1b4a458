package com.cylafen.cdoctor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.receiver.AlertReceiver;
import com.cylafen.common.MyApplication;
import com.cylafen.common.Utils;

/**
 * Full-screen alarm page opened with a MedicalAlert under the "alert" extra; rings the default
 * alarm tone until the user confirms or the page closes.
 */
public class ActivityAlertInfo extends Activity {

    View alertView;
    TextView alertContentView;
    MedicalAlert mAlert;
    Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_alert_info, null);
        alertContentView = (TextView) alertView.findViewById(R.id.content);
        Button okButton = (Button) alertView.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built without extras; PendingIntent matching ignores extras, so the receiver
                // class, the data and the request code are enough to find the pending alarm.
                Intent alertIntent = new Intent(ActivityAlertInfo.this, AlertReceiver.class);
                alertIntent.setData(Uri.parse("alert:" + mAlert.getId()));

                // The request code comes from the alert time and the data from its id, so the intent
                // built here matches the one that scheduled this alert, and cancel removes that alarm,
                // not another.
                PendingIntent pi = PendingIntent.getBroadcast(ActivityAlertInfo.this,
                        Utils.formatDateTimeToInt(mAlert.getAlertTime()),
                        alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager am;
                am = (AlarmManager) getSystemService(ALARM_SERVICE);
                am.cancel(pi);

                finish();
            }
        });
        setContentView(alertView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAlert = (MedicalAlert) bundle.getSerializable("alert");

            if (mAlert != null) {
                // Empty content falls back to a fixed message so the alert never shows blank.
                alertContentView
                        .setText(TextUtils.isEmpty(mAlert.getContent()) ? "您设置了云大夫的定时提醒,但我不知道您想要干什么"
                                : mAlert.getContent());
            }
        }
        // Uses the alarm tone, not the notification tone, despite the variable name.
        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringtone = RingtoneManager.getRingtone(this, notification);
        ringtone.play();
    }

    @Override
    public void finish() {
        // Stops the tone on every close path, button or otherwise, so the sound never outlives the
        // page.
        ringtone.stop();
        super.finish();
    }
}

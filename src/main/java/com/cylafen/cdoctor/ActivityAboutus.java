/*
 * About screen that shows the app's version name with a "v" prefix when one is available and
 * registers click listeners on the app-info and website rows. Closing it always plays a
 * slide-right animation instead of the default exit transition.
 */
package com.cylafen.cdoctor;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylafen.common.Utils;

public class ActivityAboutus extends BaseActivity implements View.OnClickListener{
    LinearLayout websiteLayout;
    TextView mVersionName;
    private NewDialogLogin mdialog;


    @Override
    public void onClick(View v) {
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_aboutus);
        websiteLayout=(LinearLayout)findViewById(R.id.website);
        mVersionName = (TextView)findViewById(R.id.version_name);
        String version = Utils.getVersionName();

        // An empty or null version leaves the layout's own text in place instead of showing a bare
        // "v".
        if(!TextUtils.isEmpty(version)) mVersionName.setText("v"+Utils.getVersionName());
    }

    @Override
    protected void initEvent() {

        findViewById(R.id.app_info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    @Override
    public void finish(){
        super.finish();
        // This must run after super.finish() so the slide-right pair replaces the system's default
        // exit transition.
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);

    }
}

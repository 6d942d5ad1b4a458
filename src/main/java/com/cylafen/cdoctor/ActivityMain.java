/*
 * Hosts four fragments in a ViewPager that is kept in step with a radio-button tab bar. It also
 * starts app-wide work: push setup, a sync service that lives until onDestroy, and an update check
 * delayed by three seconds. If the stored user has no name, it asks for one and posts it. The
 * reply is saved, broadcast as a UserProfileEvent over EventBus, and closes the dialog. Back sends
 * the app to the home screen instead of finishing this activity.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.push.Utils;
import com.cylafen.cdoctor.adapter.MainContentPagerAdapter;
import com.cylafen.cdoctor.event.BaseEvent;
import com.cylafen.cdoctor.event.UserProfileEvent;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.MyApplication;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * List order is page order. Index 0 to 3 matches radio0 to radio3, and onClick casts entries
     * by index, so reordering breaks those casts.
     */
    ArrayList<Fragment> mFragments;
    private RadioGroup mRadioGroup;
    private RadioButton mRadio0;
    private RadioButton mRadio1;
    private RadioButton mRadio2;
    private RadioButton mRadio3;
    private View mPostView;
    private ViewPager mViewPager;
    PopupAdd mPopupAdd;
    private final int REQ_TAG_UPDATE_UNAME = 100;
    DialogSetUserName mDialogSetUserName;
    /**
     * One Intent, found by action string, serves both startService and stopService, so onDestroy
     * stops the same service that initView started.
     */
    Intent syncIntent = new Intent("com.cylafen.cdoctor.service.SyncService");
    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        mPopupAdd = new PopupAdd(this);
        mPostView = findViewById(R.id.add_view);
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new FragmentHome());
        mFragments.add(new FragmentDiscoverNew());
        mFragments.add(new FragmentSubscribeNew());
        mFragments.add(new FragmentUserCenter());
        
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View view, float position) {
            }

        });
        mRadioGroup = (RadioGroup) findViewById(R.id.tabgroup);
        mRadio0 = (RadioButton) findViewById(R.id.radio0);
        mRadio1 = (RadioButton) findViewById(R.id.radio1);
        mRadio2 = (RadioButton) findViewById(R.id.radio2);
        mRadio3 = (RadioButton) findViewById(R.id.radio3);

        //初始化百度推送
        Utils.initBaiduPush(this);
        //开启同步服务
        startSyncService();
        //检测更新
        new Handler().postDelayed(new Runnable(){
            public void run() {
                // Allows the check on any network and turns off the library's own popup, so the
                // listener below can show UpdateDialog instead.
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
                        switch (statusCode) {
                            case 0: // has update
                                UpdateDialog updateDialog = new UpdateDialog(ActivityMain.this,updateInfo);
                                updateDialog.show();
                                break;
                            // Any status other than 0 is ignored silently.
                            default:
                                break;
                        }
                    }
                });
                // Starts the check whose result reaches the listener above; it runs 3000 ms after
                // initView, through a Handler created on the UI thread.
                UmengUpdateAgent.forceUpdate(ActivityMain.this);
            }
        }, 3000l);
    }

    @Override
    protected String getPageTitle() {
        return "main";
    }

    private void startSyncService() {
        syncIntent.setPackage(getPackageName());
        startService(syncIntent);
    }
    
    @Override
    protected void onDestroy() {
        // Uses the same syncIntent, and is called before super.onDestroy.
        stopService(syncIntent);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with MobclickAgent.onResume below so the analytics session matches the activity's
        // visible time.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    };

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initEvent() {
        mRadio0.setOnClickListener(this);
        mRadio1.setOnClickListener(this);
        mRadio2.setOnClickListener(this);
        mRadio3.setOnClickListener(this);
        mPostView.setOnClickListener(this);
        // Swipes move the tab selection; a programmatic check does not trigger the radio
        // OnClickListeners, so this cannot loop back into setCurrentItem.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Positions above 3 fall through to default and leave the tabs unchanged.
                        mRadioGroup.check(R.id.radio0);
                        break;
                    case 1:
                        mRadioGroup.check(R.id.radio1);
                        break;
                    case 2:
                        mRadioGroup.check(R.id.radio2);

                        break;
                    case 3:
                        mRadioGroup.check(R.id.radio3);
                        break;

                    default:
                        break;
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void initData() {
        // AlertReceiver restarts this task with the ringing alert when the app was not running.
        if (getIntent().hasExtra("alert")) {
            startActivity(new Intent(this, ActivityAlertInfo.class).putExtras(getIntent()));
        }
        // With four pages and a limit of 3, every fragment stays alive once created, so switching
        // tabs never rebuilds one.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new MainContentPagerAdapter(getSupportFragmentManager(), mFragments));
        // The user is looked up by Global.getUid. A null result, or a user with a non-empty name,
        // skips the prompt.
        UserInfo userInfo = MyApplication.getInstance().getUserAccountManager().queryUserInfoByUid(Global.getUid());
        if(userInfo!=null&&TextUtils.isEmpty(userInfo.getUname())){
            mDialogSetUserName = new DialogSetUserName(this);
            mDialogSetUserName.show();
            // The listener only posts the name; the dialog stays open until onDataBinding gets the
            // reply and dismisses it.
            mDialogSetUserName.setOnPositiveClickListener(new DialogSetUserName.OnPositiveClickListener() {
                
                @Override
                public void onClick(String textString) {
                    RequestParams params = new RequestParams();
                    params.add("uname", textString);
                    post("/mb/phone/i/update_profile", params, REQ_TAG_UPDATE_UNAME , null);
                }
            });
        }
    }

    @Override
    protected boolean isNeedRegistEvent() {
        return true;
    }
    
    @SuppressWarnings("unused")
    public void onEvent(BaseEvent event) {
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag) throws JSONException {
        switch (tag) {
        case REQ_TAG_UPDATE_UNAME:
            // The reply is parsed, saved locally, and then posted on EventBus so other screens can
            // refresh with the new user data.
            UserInfo userInfo = JsonHelper.getObject(response
                    .getJSONObject("user"), UserInfo.class);
            userInfo.addToDb();
            EventBus.getDefault().post(new UserProfileEvent("updateprofile", 2, userInfo));
            // A null check is needed because the dialog is only created when the name was empty.
            if(mDialogSetUserName!=null){
                mDialogSetUserName.dismiss();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio0:
                // Tapping the tab of the page already showing calls gotoHead on that fragment;
                // otherwise it switches pages. Tabs 2 and 3 always just switch.
                if(mViewPager.getCurrentItem()==0)
                {
                    FragmentHome f1 = (FragmentHome)mFragments.get(0);
                    f1.gotoHead();
                }
                else{
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.radio1:
                if(mViewPager.getCurrentItem()==1)
                {
                    FragmentDiscoverNew f2 = (FragmentDiscoverNew) mFragments.get(1);
                    f2.gotoHead();
                }
                else{
                    mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.radio2:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.radio3:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.add_view:
                mPopupAdd.show();
                break;

            default:
                break;
        }

    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {

        // Launches the HOME category, which moves the task to the background instead of finishing.
        // onDestroy is not reached this way, so the sync service keeps running.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}

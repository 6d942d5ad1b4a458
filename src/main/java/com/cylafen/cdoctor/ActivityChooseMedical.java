/*
 * Lists the current user's medical records so that one can be picked and returned to the caller as
 * the result. A record whose flag is non-zero is not returned directly. A dialog instead offers to
 * sync it and a local broadcast sends its id out for syncing, and the pick completes only when a
 * SyncEvent with STATUS_DONE for that record arrives on the main thread. The id in mSelMedicalId
 * ties these steps together and also marks the checked row; the caller can preset it through the
 * "mid" extra.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.event.SyncEvent;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.common.Global;

import java.util.ArrayList;
import java.util.List;

public class ActivityChooseMedical extends BaseActivity {

    ListView medicalList;
    QuickAdapter<Medical> mAdapter;
    ConfirmDialog mConfirmDialog;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Id of the record last tapped, or preset from the "mid" extra; rows and sync events are
     * matched against it.
     */
    private String mSelMedicalId;

    @Override
	protected void initView() {
        setContentView(R.layout.activity_choose_medical);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        medicalList = (ListView) findViewById(R.id.medical_list);
        mConfirmDialog = new ConfirmDialog(this, "同步", "该条记录未同步，是否同步？");
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled, is not dismissed automatically and shows progress, so it
        // stays up until onEventMainThread dismisses it.
        mConfirmDialog.setAutoDismiss(false);
        mConfirmDialog.setShowProgress(true);
        mConfirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes out as a one-element ArrayList under "data", sent through
                // LocalBroadcastManager so that only receivers in this process get it.
                Intent intent = new Intent("com.cylafen.SyncService.ACTION_SYNC");
                ArrayList<String> ids = new ArrayList<String>();
                ids.add(mSelMedicalId);
                intent.putExtra("data", ids);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        });
        mAdapter = new QuickAdapter<Medical>(this, R.layout.item_medical_list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final Medical item) {
                helper.setText(R.id.medical_title, item.getTitle());
                CheckBox cBox = helper.getView(R.id.medical_title);
                // Row views are recycled, so the checkbox is cleared first and then checked only
                // for the row whose id equals mSelMedicalId.
                cBox.setChecked(false);
                if (!TextUtils.isEmpty(mSelMedicalId) && item.getId().equals(mSelMedicalId)) {
                    cBox.setChecked(true);
                }

                helper.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelMedicalId = item.getId();
                        // unsynced records must be synced before they can be chosen
                        if (item.getFlag() != 0) {
                            mConfirmDialog.show();
                        } else {
                            notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.putExtra("data", item);
                            // -1 is the value of RESULT_OK; the whole Medical object goes back
                            // under "data".
                            setResult(-1, intent);
                            finish();
                        }
                    }
                });

                helper.setOnClickListener(R.id.look, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityChooseMedical.this, ActivityMedicalDetail.class);
                        intent.putExtra("mid", item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        medicalList.setAdapter(mAdapter);

        // run is called directly, so the records for the current uid are loaded at once on the
        // calling thread, before initView returns.
        new Runnable() {
            @Override
            public void run() {
                List<Medical> datasList = Medical.getAll(Global.getUid());
                mAdapter.addAll(datasList);
            }
        }.run();

	}

    @Override
    protected void initEvent() {

    }

    @Override
	protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("mid")) {
                mSelMedicalId = bundle.getString("mid");
            }
        }
	}

    /**
     * Returning true asks for event registration, which onEventMainThread relies on to receive
     * SyncEvent; registPriority supplies 100 as the priority.
     */
    @Override
    protected boolean isNeedRegistEvent() {
        return true;
    }

    protected int registPriority() {
        return 100;
    }


    public void onEventMainThread(SyncEvent event) {
        // STATUS_DONE for the picked record ends the sync flow: the dialog closes and the synced object
        // is returned like a normal pick.
        if (event.getStatus() == SyncEvent.STATUS_DONE && event.getObj().getId().equals(mSelMedicalId)) {
            mConfirmDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("data", event.getObj());
            setResult(-1, intent);
            finish();
        }
    }

}

/*
 * Lets the user pick one group from search results and hands it back to the calling screen. The
 * shared search behaviour comes from ActivityCommonSearch, which this class fills in with the
 * group search endpoint, the OfficialGroup type and the "data" response field.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.view.View;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;

public class ActivitySearchGroup extends ActivityCommonSearch<OfficialGroup> {
	
	@Override
	protected QuickAdapter<OfficialGroup> getAdapter() {
		return new QuickAdapter<OfficialGroup>(this, R.layout.item_common_list_sel) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final OfficialGroup item) {
				helper.setText(R.id.content, item.getName());
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chosen group goes back under the "data" key with RESULT_OK, and the
						// screen closes at once.
						Intent intent = new Intent();
						intent.putExtra("data", item);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		};
	}
	

	@Override
	protected int getRequestMethod() {
		return 2;
	}
	
	@Override
	protected Class<?> getClassType() {
		return OfficialGroup.class;
	}
	
	@Override
	protected String getDataUrl() {
		return "/mb/phone/group/search";
	}
	
	@Override
	protected String getDataField() {
		return "data";
	}
}

/*
 * Callback base whose four methods do nothing; subclasses override only those they need.
 */
package com.cylafen.common;

import org.json.JSONObject;

public class NetResponseListener {
	public void onFail(int statusCode){
		
	}
	
	public void onError(JSONObject error){		
	}
	
	public void onStart(){		
	}
	
	public void onFinish(){		
	}
}

/*
 * Holds the app-wide instance and, at startup, asks the server whether a newer build exists,
 * keeping the answer in static fields. onCreate records the instance, builds a Volley queue, then
 * queues the check. When the reply arrives on the main thread, it may set the update flag, the
 * explanation text and the APK address, which other code reads through the getters. Until a
 * matching reply arrives, or if the request fails or the reply cannot be parsed, the three values
 * keep their initial settings.
 */
package com.dorrorex;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;

import java.util.HashMap;

public class MyApplication extends Application {
	private static MyApplication appInstance;
	private Context context;
	private RequestQueue queue;
	private StringRequest request;
	private LayoutInflater inflater;
	private View viewUpdate;
	private PopupWindow windowUpdate;
	private TextView tvExplain;
	private Button btUConcel, btUpdate;
	/**
	 * These fields are static, so the update state is shared by every caller of the getters rather
	 * than tied to one instance.
	 */
	private static String ApkUrl="";
	private static String Explain="";
	private static boolean IsUpdate=false;
	private static boolean IsBack=false;
	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return appInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appInstance = this;
		this.context = this.getBaseContext();
		initwindow();
		// The queue must exist before PostInspectionUpdate runs, because that method adds its
		// request to it.
		queue = Volley.newRequestQueue(this);
		PostInspectionUpdate();
	}

	private void initwindow() {
	}
	private void PostInspectionUpdate() {
		// The installed version code is sent as the VersionsCode parameter.
		int versionCode=BasicString.getVersionCode(this);
		String urlPath=BasicString.baseUrl + "InspectionUpdate";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VersionsCode", versionCode + "");
		// the request URL carries the parameters
		request = new StringRequest(HttpPostMethod.RequestU(urlPath, params), new Response.Listener<String>(){
			public void onResponse(String returnStr) {
				String status, msg,data;
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					status = (String) dataMap.get("status");
					msg = (String) dataMap.get("msg");
					// A reply marks an update only when status is "1" and data is "0"; any other
					// combination leaves the stored values unchanged. A missing status or data key
					// makes equals throw inside the try, and the exception is only printed.
					if(status.equals("1")){
						data = (String) dataMap.get("data");
						if(data.equals("0")){
							SetExplain((String) dataMap.get("explain"));
							SetApkUrl((String) dataMap.get("appurl"));
							SetIsUpdate(true);
						}						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			// Network errors are ignored, so IsUpdate keeps whatever value it already held.
			public void onErrorResponse(VolleyError arg0) {
			}

		});
		queue.add(request);
	}
	public void initGlobal() {	
	}	
	public void SetApkUrl(String apkUrl){
		ApkUrl=apkUrl;
	}
	public void SetIsUpdate(boolean is){
		IsUpdate=is;
	}
	public void SetExplain(String explain){
		Explain=explain;
	}
	public void SetIsBack(boolean isback){
		IsBack=isback;
	}
	public boolean GetIsBack(){
		return IsBack;
	}
	public String GetApkUrl(){
		return ApkUrl;
	}
	public boolean GetIsUpdate(){
		return IsUpdate;
	}
	public String GetExplain(){
		return Explain;
	}
}

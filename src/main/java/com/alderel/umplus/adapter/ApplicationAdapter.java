/*
 * Binds a list of string maps, one per certificate record, to rows inflated from the
 * "revokecertitem" layout for an Android list. The layout and view IDs are looked up by name
 * through MResource on each getView call, not through compiled R constants. Each row shows the
 * certificate serial, type, common name, device fields and apply time, read from fixed map keys.
 */
package com.alderel.umplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alderel.umplus.dao.MResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * This field is static, so every adapter instance shares one inflater, and each constructor
	 * call replaces it with one from its own activity.
	 */
	private static LayoutInflater inflater=null;
	private  List<Map<String, String>> data;
	public ApplicationAdapter(Activity a,List<Map<String, String>> d) {
		activity = a;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(MResource.getIdByName(activity, "layout", "revokecertitem"), null);
		TextView tv_certsn = (TextView)vi.findViewById(MResource.getIdByName(activity, "id", "tv_certsn"));
		TextView tv_certtype = (TextView)vi.findViewById(MResource.getIdByName(activity, "id", "tv_certtype"));
		TextView tv_commonnme = (TextView)vi.findViewById(MResource.getIdByName(activity, "id", "tv_commonnme"));
		TextView tv_devnum = (TextView)vi.findViewById(MResource.getIdByName(activity, "id", "tv_devnum"));
		TextView tv_devsys = (TextView)vi.findViewById(MResource.getIdByName(activity, "id", "tv_devsys"));
		TextView tv_devsysdes = (TextView)vi.findViewById(MResource.getIdByName(activity, "id", "tv_devsysdes"));
		TextView tv_applytime = (TextView)vi.findViewById(MResource.getIdByName(activity, "id", "tv_applytime"));
		Map<String, String> appinfofromcapp=new HashMap<String, String>();
		if(data.size()>0){
			appinfofromcapp=data.get(position);
			tv_certsn.setText(appinfofromcapp.get("certSN"));
			tv_certtype.setText(appinfofromcapp.get("certType"));
			// The raw type label is set first, then replaced by a short algorithm name when it
			// equals one of these two exact labels. For example, the "_SM2" label shows as "SM2",
			// while any other label stays as stored.
			if("个人移动证书_ALDEREL_SM2".equals(appinfofromcapp.get("certType"))){
				tv_certtype.setText("SM2");
			}
			if("个人移动证书_ALDEREL".equals(appinfofromcapp.get("certType"))){
				tv_certtype.setText("RSA");
			}
			tv_commonnme.setText(appinfofromcapp.get("commonName"));
			tv_devnum.setText(appinfofromcapp.get("deviceNumber"));
			tv_devsys.setText(appinfofromcapp.get("deviceSys"));
			tv_devsysdes.setText(appinfofromcapp.get("deviceSysDes"));
			tv_applytime.setText(appinfofromcapp.get("applyTime"));
		}
		return vi;
	}

}

/*
 * Wraps one private SharedPreferences file, named by a fixed string, holding the string values
 * both activities share. read returns "" for an absent key, so callers can compare with equals
 * without a null check, and isContains tells an absent key apart from a stored empty string.
 */
package net.mivarix.android.colorcube;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
	// 書き込み
	static public void write(Context context, String key, String value){
	SharedPreferences pref=
	context.getSharedPreferences("net.mivarix.android.colorcube.colorcubePreference.conf",Context.MODE_PRIVATE);
	SharedPreferences.Editor e = pref.edit();
	e.putString(key,value);
	// commit writes synchronously, so a value written in onPause is stored before the activity
	// finishes.
	e.commit();
	}
	// 読込
	static public String read(Context context, String key){
	SharedPreferences pref=
	context.getSharedPreferences("net.mivarix.android.colorcube.colorcubePreference.conf",Context.MODE_PRIVATE);
	return pref.getString(key,"");
	}
	// キーが設定ファイルに存在するかどうか
	static public boolean isContains(Context context, String key){
    SharedPreferences pref = 
		context.getSharedPreferences("net.mivarix.android.colorcube.colorcubePreference.conf",Context.MODE_PRIVATE);
	return pref.contains(key);
	}
}

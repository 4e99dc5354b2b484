/*
 * Runs the game inside a full-screen touchView after copying the localized strings into
 * touchView's static fields. On pause it calls touchView.onSave, then derives "Continue" from
 * "iMod": "1" becomes "2" with Continue true, "2" keeps Continue true, and any other value,
 * including a missing key read as "", sets Continue false. It then sets "end" to "true" and
 * finishes the activity. On resume, touchView.onRead is called only when Continue is "true".
 */
package net.mivarix.android.colorcube;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class PlayActivity extends Activity {

	public void onCreate(Bundle icicle){
    	super.onCreate(icicle);
    	//定数配布
    	touchView.tm=getString(R.string.tm);
    	touchView.play=getString(R.string.play);
    	touchView.help=getString(R.string.help);
    	touchView.rank=getString(R.string.rank);
    	touchView.cont=getString(R.string.cont);
    	touchView.top=getString(R.string.top);
    	touchView.resta=getString(R.string.resta);
    	touchView.save=getString(R.string.save);
    	touchView.nawsave=getString(R.string.nawsave); 	
    	//スクリーントップ位置へ
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
				);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	setContentView(new touchView(this));
    }

    protected void onDestroy(){
    	super.onDestroy();
    	touchView.delPost();
    }

    // Activityの中断
    protected void onPause(){
    	super.onPause();
    	Context c = getBaseContext();
    	touchView.onSave(c);
    	// Preference.read returns "" for a missing key, so equals is never called on null here.
    	if (Preference.read(c,"iMod").equals("1")){
    		Preference.write(c,"Continue","true");
    		Preference.write(c,"iMod","2");
    	}else if(Preference.read(c,"iMod").equals("2")){
    		Preference.write(c,"Continue","true");
    	}else{
        	Preference.write(c,"Continue","false");
    	}
    	Preference.write(c,"end","true");//終了flag
		// Finishing on every pause means the game is never resumed from the background; a later
		// start creates a new instance, whose onResume reloads the saved state when Continue was
		// set.
		finish();
    }
    
    //Activity再開
    protected void onResume(){
    	super.onResume();
    	Context c = getBaseContext();
    	try{
        	if (Preference.read(c,"Continue").equals("true")){
        		touchView.onRead(c);
        	}    		
    	}catch(Exception e){}
    }
}

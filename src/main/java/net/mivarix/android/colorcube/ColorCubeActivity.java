/*
 * Shows the title screen full-screen without a title bar, loads a banner ad into the layout's ad
 * view, and opens the play or help screen from the button handlers. Each time it resumes it stores
 * "end" as "false" in the same preferences where PlayActivity writes "true" whenever it pauses.
 */
package net.mivarix.android.colorcube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class ColorCubeActivity extends Activity {

	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		//スクリーントップ位置へ
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
				);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

        // Android requires window features to be requested before setContentView, so this call
        // must stay above it or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

        // Load the adView.
        AdView adView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);

	}
	
	//スタートボタンクリック
    public void onClickStart(View v){
		// The application context is used to build the intent, so the new screen does not depend
		// on this activity's context.
		Intent i = new Intent(getApplicationContext(),PlayActivity.class);
		startActivity(i);
    }
    public void onClickHelp(View v){
    	Log.e("#####", "%%%%%");
		Intent i = new Intent(getApplicationContext(),HelpActivity.class);
		startActivity(i);
    }

    //再開時にoffにする
    protected void onResume(){
    	super.onResume();
    	Context c = getBaseContext();
    	// A failing write is swallowed so that returning to the title screen never crashes on it.
    	try{
        	Preference.write(c,"end","false");
    	}catch(Exception e){}
    }
}

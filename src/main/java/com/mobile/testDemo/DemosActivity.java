/*
 * A menu screen that starts the live, on-demand or file player activity, depending on which of
 * three button ids was clicked.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvonix.empapp.R;

public class DemosActivity extends Activity implements View.OnClickListener{

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate registers no click listener itself, so onClick runs only for views that have
        // this activity set as their listener.
        setContentView(R.layout.activity_demos);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_demo_button1:{
			goToLive();
			break;
		}
		case R.id.vod_demo_button2:{
			goToVodPlayer();
			break;
		}
		case R.id.file_demo_button3:{
			goToFilePlayer();
			break;
		}

		// Any other view id is ignored, with no activity started.
		default:{
			break;
		}
		}
	}
	
	
	private void goToLive()
	{
        Intent aIntent = new Intent( this, LivePlayerActivity.class );
        startActivity(aIntent);
	}
	
	private void goToVodPlayer()
	{
		Intent aIntent = new Intent( this, VodPlayerActivity.class );
		startActivity(aIntent);
	}
	
	private void goToFilePlayer()
	{
		Intent aIntent = new Intent( this, FilePlayerActivity.class );
		startActivity(aIntent);
	}
}

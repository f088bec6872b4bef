/*
 * Hands the launching intent's data URI and type string to a DeblurUI, forwards back presses and
 * pause/resume to it, and tracks a paused flag that isActivityPaused reports.
 */
package com.daltetro.photoeditor.deblur.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class DeblurActivity extends Activity {
	private DeblurUI mDeblurUI;
	private boolean isPaused=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		//image path is carried in the intent's type field
		String path= intent.getType();
		mDeblurUI=new DeblurUI(this);
		if(uri!=null)
		{
			mDeblurUI.init(uri);
		}
		// Not an else: when both values are present, init runs twice, URI first, then path.
		if(path!=null)
		{
			mDeblurUI.init(path);
		}
	}
	public boolean isActivityPaused()
	{
		return isPaused;
	}
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is never called, so this method never runs the default finish.
		if(mDeblurUI!=null)
			mDeblurUI.onBackPressed();
	}
	@Override
	protected void onPause() {
		isPaused=true;
		if(mDeblurUI!=null)
			mDeblurUI.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isPaused=false;
		if(mDeblurUI!=null)
			mDeblurUI.onResume();
	}
}

/*
 * Shows a full-screen about page without a title bar. When ImageFileUtils reports an about image,
 * about.jpg is decoded from the page image directory into the image view. Tapping either the image
 * or the back button reaches an AboutCloseListener built with this activity.
 */
package com.galvivio.shahzadeh;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.galvivio.shahzadeh.lib.ImageFileUtils;

public class ActivityAbout extends Activity
{

	private Button backButton;
	private ImageView aboutImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setContentView(R.layout.about);
		    
		    // The window fills the screen instead of wrapping the layout.
		    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		    backButton = (Button)findViewById(R.id.btnBack);

		    aboutImage = (ImageView)findViewById(R.id.imgAbout);
		    // The back button label is drawn with the app-wide icon typeface held by ShahzadehApp.
		    backButton.setTypeface(ShahzadehApp.iconTypeface);
		    if(ImageFileUtils.hasAboutImage())
		    	aboutImage.setImageBitmap(BitmapFactory.decodeFile(ShahzadehApp.pageImageDirectory + "about.jpg"));

		    aboutImage.setOnClickListener(new AboutCloseListener(this));
		    
		    backButton.setOnClickListener(new AboutCloseListener(this));
	    
	}


}

/*
 * Shows a full-screen activation page with the device key and a serial field. The expected
 * activation code from ShahzadehApp sets the field's maximum length and the recorded dash
 * positions. Typing goes to a SerialTextWatcher, and the save and back buttons go to listeners,
 * each given this activity.
 */
package com.galvivio.shahzadeh;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

public class ActivitySerial extends Activity
{
	private Button saveButton;
	private Button serialBackButton;
	private EditText deviceIdEdit;
	/**
	 * serialEdit, serial and dashPositions are package-private, so other classes in this package
	 * that hold this activity can reach them.
	 */
	EditText serialEdit;
	String serial = "";
	ArrayList<Integer> dashPositions = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.serial);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Records this page as the current activity in an app-wide static field.
		ShahzadehApp.activity = this;
		saveButton = (Button)findViewById(R.id.btnSave);
		serialBackButton = (Button)findViewById(R.id.btnBack);

		deviceIdEdit = (EditText)findViewById(R.id.edtDeviceId);
		serialEdit = (EditText)findViewById(R.id.edtSerialId);

		deviceIdEdit.setTypeface(null, Typeface.BOLD);
		serialEdit.setTypeface(null, Typeface.BOLD);
		
		deviceIdEdit.setText(ShahzadehApp.deviceKey);
		
		serial = ShahzadehApp.getActivationCode();

		dashPositions.clear();
		// Collects the index of every dash, so for a code like AB-CD-EF the list becomes [2, 5].
		for(int i = 0; i<serial.length(); i++)
		{
			if(serial.charAt(i) == '-')
				dashPositions.add(i);
		}

		InputFilter[] maxLength = new InputFilter[1];
		// Caps input at the full code length with dashes included, so AB-CD-EF allows 8
		// characters.
		maxLength[0] =new InputFilter.LengthFilter(serial.length());
		serialEdit.setFilters(maxLength);

		serialEdit.addTextChangedListener(new SerialTextWatcher(this));
		
	    saveButton.setOnClickListener(new SerialSubmitListener(this));
		serialBackButton.setOnClickListener(new SerialBackClickListener(this));

	}


}

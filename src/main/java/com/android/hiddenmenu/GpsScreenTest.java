/*
 * Sets up a GPS test session: it shows default values in editable fields and selector buttons,
 * lets the user pick operation mode, session type, service type and graph type from list dialogs,
 * and sends extra commands to the GPS provider through LocationManager.sendExtraCommand. Each of
 * the three check boxes sends its own command as soon as it changes. Start first parses the fields
 * and sends the session settings, then opens one of two result screens with the settings packed in
 * an int array. The dialogs and check boxes write the shared my* fields, and sendExtraCommand
 * reloads the numeric ones from the text fields.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

public class GpsScreenTest extends Activity implements LocationListener {

	private LocationManager mLocationManager;
	/**
	 * Holds whichever string array was loaded last; every label lookup reloads its own array just
	 * before indexing, so the contents never carry over between selectors.
	 */
	String StringBuf[];

	private LocationProvider mProvider;
	
	private Button Bn_Start;

	private Button Bn_Prev;
	private CheckBox Chk_Log;
	private CheckBox Chk_ColdStart;
	private CheckBox Chk_UserInput;
	private EditText Ed_FixNum;
	private EditText Ed_FixFreq;
	private EditText Ed_QoP;
	private EditText Ed_Accuracy;
	
	private EditText PdeUrl;
	private TextView mPdePortView;
	private EditText PdePort;
	
	private Button Bn_OperMode;
	private Button Bn_SessType;
	private Button Bn_ServType;
	private Button Bn_GraphType;
	
	/**
	 * Starting values shown in the numeric fields; myFixNum, myFixFreq, myQoP and myAccuracy are
	 * overwritten by each parse in sendExtraCommand.
	 */
	private int myFixNum = 100;
	private int myFixFreq = 1;
	private int myQoP = 2;
	private int myAccuracy = 50;
	private int mySelectedItem = 0;
	private int myOperMode = 2; // Default SL (StandAlone)
	/**
	 * Indexes into the Session_Type, Service_Type and GraphType arrays; they pick the initial
	 * button labels and radio selections, so each must be below its array's length or the label
	 * lookup throws ArrayIndexOutOfBoundsException.
	 */
	private int mySessType = 1;
	private int myServType = 3;
	private int mGraphType = 0; 
	
	/**
	 * Check box states; sendSessionSettings sets all three back to false before each session.
	 */
	private boolean myLogChk = false;
	private boolean myColdStartChk = false;
	private boolean myUserInputChk = false;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gpsscreentest);

		// Get a Location Manager object
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Every extra command below is addressed by this provider's name.
		mProvider = mLocationManager.getProvider(LocationManager.GPS_PROVIDER);
		
		if (mLocationManager == null) {
			Log.e("GpsScreenTest", "AndroidGpsLocationProvider: could not get location manager.");
			throw new NullPointerException(
							"AndroidGpsLocationProvider: locationManager is null.");
		}
		
		Chk_Log = (CheckBox) this.findViewById(R.id.widget32);
		Chk_Log.setChecked(myLogChk);
		Chk_Log.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				Log.v("GpsScreenTest", " Press myLogChk  : " + isChecked);
				myLogChk  = isChecked;
				// Also fires when sendSessionSettings unchecks the box, which then sends the
				// injection command with false.
				sendXtraInjectionCommand(myLogChk);
			}
		});
		
		Chk_ColdStart = (CheckBox) this.findViewById(R.id.widget33);
		Chk_ColdStart.setChecked(myColdStartChk);
		Chk_ColdStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				Log.v("GpsScreenTest", " Press myColdStartChk  : " + isChecked);
				myColdStartChk = isChecked;
				// Only a checked box sends anything: on uncheck myColdStartChk is already false,
				// so sendDeleteAidingDataCommand builds no command.
				sendDeleteAidingDataCommand();
			}
		});
		
		Chk_UserInput = (CheckBox) this.findViewById(R.id.widget34);
		Chk_UserInput.setChecked(myUserInputChk);
		Chk_UserInput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				Log.v("GpsScreenTest", " Press myUserInputChk  : " + isChecked);
				myUserInputChk = isChecked;
				// Like the log box, this also fires during the reset in sendSessionSettings,
				// sending false.
				sendTimeInjectionCommand(myUserInputChk);
			}
		});
		
		PdeUrl = (EditText) this.findViewById(R.id.widget36);
		// Host and port stay plain text and are sent only when the operation mode is 0 or 1.
		PdeUrl.setText("supl.example");
		
		mPdePortView = (TextView) findViewById(R.id.widget39);
		mPdePortView.setText("Port");
		
		PdePort = (EditText) this.findViewById(R.id.widget38);
		PdePort.setText("7275");

		Ed_FixNum = (EditText) this.findViewById(R.id.widget53);
		Ed_FixNum.setText(Integer.toString(myFixNum));
		// The fields are later parsed with Integer.parseInt, so they take whole numbers only. An
		// empty field throws NumberFormatException, which stops Start.
		Ed_FixNum.setInputType(InputType.TYPE_CLASS_NUMBER);

		Ed_FixFreq = (EditText) this.findViewById(R.id.widget55);
		Ed_FixFreq.setText(Integer.toString(myFixFreq));
		Ed_FixFreq.setInputType(InputType.TYPE_CLASS_NUMBER);
	
		Ed_QoP = (EditText) this.findViewById(R.id.widget57);
		Ed_QoP.setText(Integer.toString(myQoP));
		Ed_QoP.setInputType(InputType.TYPE_CLASS_NUMBER);

		Ed_Accuracy =  (EditText) this.findViewById(R.id.widget59);
		Ed_Accuracy.setText(Integer.toString(myAccuracy));
		Ed_Accuracy.setInputType(InputType.TYPE_CLASS_NUMBER);

		
		Bn_OperMode = (Button)this.findViewById(R.id.widget60);
		StringBuf = getResources().getStringArray(R.array.Operation_Mode);
		// With the default myOperMode of 2 the button reads Operation_Mode[2]; the same pattern
		// labels the other three selectors.
		Bn_OperMode.setText(StringBuf[myOperMode]);
		
		Bn_OperMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Ids 0 to 3 map to the four selectors in onCreateDialog.
				showDialog(0);
			}
		});
		
		Bn_SessType = (Button)this.findViewById(R.id.widget61);
		StringBuf = getResources().getStringArray(R.array.Session_Type);
		Bn_SessType.setText(StringBuf[mySessType]);
		
		Bn_SessType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
								
				showDialog(1);
			}
		});
		
		Bn_ServType = (Button)this.findViewById(R.id.widget62);
		StringBuf = getResources().getStringArray(R.array.Service_Type);
		Bn_ServType.setText(StringBuf[myServType]);
		
		Bn_ServType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
								
				showDialog(2);
			}
		});
		
		Bn_GraphType = (Button)this.findViewById(R.id.widget63);
		StringBuf = getResources().getStringArray(R.array.GraphType);
		Bn_GraphType.setText(StringBuf[mGraphType]);
		
		Bn_GraphType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
								
				showDialog(3);
			}
		});
		
		Bn_Start = (Button) findViewById(R.id.widget28);
		Bn_Start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// sendSessionSettings must run first: it parses the fields into the values that
				// showActivityWithIntent packs into config. A field without a whole number stops
				// Start here, and the result screen is not opened.
				try {
					sendSessionSettings();
					showActivityWithIntent();
				} catch (IllegalArgumentException e) {
				}
			}
		});

		Bn_Prev = (Button) findViewById(R.id.widget29);
		Bn_Prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});
		
		// Keeps the display on while this screen's window is visible during a test.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Picks the result screen from mGraphType and passes the settings parsed by the last
	 * sendSessionSettings call.
	 */
	public void showActivityWithIntent() {
		Intent myIntent = new Intent(this, GpsResultScreen.class);
		Intent myIntent_bar = new Intent(this, GpsScreenResult.class);
		// Order is fixed for the receiving screens: mode, session type, fix count, fix frequency,
		// QoP, accuracy; service type is not included.
		int[] config = {myOperMode,mySessType,myFixNum,myFixFreq,myQoP,myAccuracy};
		myIntent.putExtra("setConfig",config);
		myIntent_bar.putExtra("setConfig",config);
		// Only the GpsResultScreen intent carries this extra.
		myIntent.putExtra("sky",3375);
		
		// Graph type 0 opens GpsScreenResult; any other choice opens GpsResultScreen.
		if(mGraphType == 0)
		{
			startActivity(myIntent_bar);
		}
		else
		{
			startActivity(myIntent);
		}

		Log.v("GpsScreenTest", " Press START Button : to display GpsResultScreen");
	}
	
	/**
	 * Activity-managed dialogs are built once per id and then reused, so the checked radio item
	 * comes from the field's value on first creation and the list keeps its own selection
	 * afterwards.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final AlertDialog dialog;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.star_big_on)
					.setTitle(R.string.Operation_Mode)
					.setSingleChoiceItems(R.array.Operation_Mode, myOperMode,
							new DialogInterface.OnClickListener() {
					
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked on a radio button */
									myOperMode = whichButton;
								}
							})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
					
								public void onClick(DialogInterface dialog,
										int whichButton) {
									
									StringBuf = getResources().getStringArray(R.array.Operation_Mode);
									Bn_OperMode.setText(StringBuf[myOperMode]);
									
									Log.v("GpsScreenTest", " Operation Mode : 0(Assisted), 1(Based), 2(StandAlone), 3(Q-XTRA) :" + myOperMode );
									
									// Preloads fields for the new mode: mode 0 puts 32 and 35 in
									// QoP and frequency; mode 1 restores the last parsed QoP and
									// frequency; modes 2 and 3 set QoP to 1 and restore the last
									// frequency.
									switch(myOperMode)
									{
									case 0:
										Ed_QoP.setText("32");
										Ed_FixFreq.setText("35");
										break;
									case 1:
										Ed_QoP.setText(Integer.toString(myQoP));
										Ed_FixFreq.setText(Integer.toString(myFixFreq));
										break;
									case 2:
										Ed_QoP.setText("1");
										Ed_FixFreq.setText(Integer.toString(myFixFreq));
										break;
									case 3:
										Ed_QoP.setText("1");
										Ed_FixFreq.setText(Integer.toString(myFixFreq));
										break;
		
									}	
									}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
			
		case 1: 
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.star_big_on)
			.setTitle(R.string.Session_Type)
			.setSingleChoiceItems(R.array.Session_Type, mySessType,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							/* User clicked on a radio button */
							mySessType = whichButton;
						}
					})
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							StringBuf = getResources().getStringArray(R.array.Session_Type);
							Bn_SessType.setText(StringBuf[mySessType]);
						}
					})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;
			
		case 2: 
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.star_big_on)
			.setTitle(R.string.Service_Type)
			.setSingleChoiceItems(R.array.Service_Type, myServType,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							/* User clicked on a radio button */
							myServType = whichButton;
						}
					})
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							StringBuf = getResources().getStringArray(R.array.Service_Type);
							Bn_ServType.setText(StringBuf[myServType]);
						}
					})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;
			
		case 3: 
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.star_big_on)
			.setTitle(R.string.GraphType)
			.setSingleChoiceItems(R.array.GraphType, mGraphType,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							/* User clicked on a radio button */
							mGraphType = whichButton;
						}
					})
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							StringBuf = getResources().getStringArray(R.array.GraphType);
							Bn_GraphType.setText(StringBuf[mGraphType]);
						}
					})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;
			
			
		default:
			// An unknown id gives no dialog.
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Clears the three check boxes, then parses and sends the session settings; Start relies on
	 * this running before the result screen opens.
	 */
	private void sendSessionSettings() {

		try {

			// Each field is cleared before setChecked so the listener, which fires on the change,
			// reads the new false value.
			myLogChk = false;
			Chk_Log.setChecked(myLogChk);
			myColdStartChk = false;
			Chk_ColdStart.setChecked(myColdStartChk);
			myUserInputChk = false;
			Chk_UserInput.setChecked(myUserInputChk);
			sendExtraCommand();
			return;
		} catch (IllegalArgumentException e) {
			Log.e("GpsScreenTest", "AndroidLocationGpsProvider: could not register for updates: " + e);
			throw e;
		} catch (SecurityException e) {
			Log.e("GpsScreenTest", "AndroidGpsLocationProvider: not allowed to register for update: "+ e);
			throw e;
		}
	}
	
	/**
	 * Asks the provider to delete aiding data, but only while the cold start box is checked.
	 */
	private void sendDeleteAidingDataCommand() {

		Bundle bExtraCmd = new Bundle();
		boolean bCmdDeleteAidingData = myColdStartChk;

		if (bCmdDeleteAidingData) {
			// Only ephemeris, almanac and position are marked for deletion; every other flag is
			// false, including all.
			bExtraCmd.putBoolean("ephemeris", true);
			bExtraCmd.putBoolean("almanac", true);
			bExtraCmd.putBoolean("position", true);
			bExtraCmd.putBoolean("time", false);
			bExtraCmd.putBoolean("utc", false);
			bExtraCmd.putBoolean("health", false);
			bExtraCmd.putBoolean("svdir", false);
			bExtraCmd.putBoolean("svsteer", false);
			bExtraCmd.putBoolean("sadata", false);
			bExtraCmd.putBoolean("rti", false);
			bExtraCmd.putBoolean("celldb-info", false);
			bExtraCmd.putBoolean("all", false);

			mLocationManager.sendExtraCommand(mProvider.getName(),
					"delete_aiding_data", bExtraCmd);
		}
	}
	
	/**
	 * Sends force_xtra_injection with the given flag under the key myXtra.
	 */
	private void sendXtraInjectionCommand(boolean fSend) {

		Bundle bExtraCmd = new Bundle();
		bExtraCmd.putBoolean("myXtra", fSend);

		mLocationManager.sendExtraCommand(mProvider.getName(), "force_xtra_injection",
				bExtraCmd);
	}
	
	private void sendTimeInjectionCommand(boolean fSend) {

		Bundle bExtraCmd = new Bundle();
		// The flag comes from myUserInputChk, which the only caller sets to the same value it
		// passes as fSend.
		bExtraCmd.putBoolean("myXtra", myUserInputChk);

		mLocationManager.sendExtraCommand(mProvider.getName(), "force_time_injection",
				bExtraCmd);
	}
	
	/**
	 * Reads the four numeric fields, then sends set_oper_mode with them and the three selector
	 * indexes, plus set_Gps_Server for modes 0 and 1.
	 */
	private void sendExtraCommand() {

		Bundle bExtraCmd = new Bundle();
		// Parsing all four fields comes before any send, so one bad field means no command goes
		// out.
		myFixNum = Integer.parseInt(Ed_FixNum.getText().toString());
		myFixFreq = Integer.parseInt(Ed_FixFreq.getText().toString());
		myQoP = Integer.parseInt(Ed_QoP.getText().toString());
		myAccuracy = Integer.parseInt(Ed_Accuracy.getText().toString());
		
		bExtraCmd.putInt("myOperMode", myOperMode);
		bExtraCmd.putInt("mySessType", mySessType);		
		bExtraCmd.putInt("myServType", myServType);
		bExtraCmd.putInt("myFixNum", myFixNum);
		// Fix frequency travels under the key myTBFs.
		bExtraCmd.putInt("myTBFs", myFixFreq);
		bExtraCmd.putInt("myQoP", myQoP);
		bExtraCmd.putInt("myAccuracy", myAccuracy);

		mLocationManager.sendExtraCommand(mProvider.getName(), "set_oper_mode", bExtraCmd);
		
		if(myOperMode == 0 || myOperMode == 1)
		{
			// The same bundle is reused, so set_Gps_Server receives the mode values as well as
			// host and port, the port as a string.
			bExtraCmd.putString("mySuplHost", PdeUrl.getText().toString());
			bExtraCmd.putString("mySuplPort", PdePort.getText().toString());
	
			mLocationManager.sendExtraCommand(mProvider.getName(), "set_Gps_Server", bExtraCmd);
		}
	}
	
	public void onLocationChanged(Location location) {
		Log.d("GpsScreenTest", "Location changed: " + location);
		// Hands each new location, with the nativeObject handle, to the native method below.
		nativeLocationChanged(location, nativeObject);
	}

	

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Only logs the provider name and numeric status; none of the status branches takes any
		// action.
		Log.d("GpsScreenTest", "Provider " + provider + " status changed to " + status);
		
		if (status == LocationProvider.OUT_OF_SERVICE) {
		} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
		} else if (status == LocationProvider.AVAILABLE) {
		}
		
	}

	

	public void onProviderEnabled(String provider) {
		Log.d("GpsScreenTest", "Provider " + provider + " enabled.");
	}

	

	public void onProviderDisabled(String provider) {
		Log.d("GpsScreenTest", "Provider " + provider + " disabled.");
	}

	private native void nativeLocationChanged(Location location, long nObject);

	private long nativeObject;
}

/*
 * Lets a tester change modem settings stored in numbered non-volatile (NV) items, and edit PLMN
 * lists stored in SIM elementary files, through the telephony service bound in onCreate. onResume
 * reads NV items 19, 5 and 22 to set the two checkboxes. Preference clicks either write those
 * items back or open dialogs. The PLMN dialogs share the fields plmn_length, plmn_list, plmnData
 * and sel_plmn: each list dialog reloads them from the SIM, and its Add button opens an entry
 * dialog that rewrites the ticked slots and writes the whole file back. The blocked-channel
 * dialogs share sNoScanFreqList, sFreqList and sScanEna in the same way, and every service call is
 * wrapped so that a failure shows one generic toast.
 */
package com.android.hiddenmenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ServiceManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.internal.telephony.NVInterface;
import com.android.internal.telephony.SkyUtils;
import com.android.internal.telephony.gsm.ISkyTelephony;
import com.android.internal.telephony.uicc.IccUtils;

public class GCFModeSet extends PreferenceActivity {
	/**
	 * Remote telephony service used for every NV read and write and every SIM file load and
	 * update; it is obtained once in onCreate.
	 */
	ISkyTelephony mPhone;
	private CheckBoxPreference mButtonNoScanFreq;
	private CheckBoxPreference mButtonGcfMode;
	private PreferenceScreen mButtonSimEfAccess;
	private PreferenceScreen mButtonForbiddenPlmn;
	private PreferenceScreen mButtonUserPlmn;
	private PreferenceScreen mButtonOperatorPlmn;
	private PreferenceScreen mButtonHplmnWAcT;
	/**
	 * Holds the values read in onResume; its fields decide the initial state of the two
	 * checkboxes.
	 */
	private NVInterface nvif;
	/**
	 * Blocked-channel buffers: sNoScanFreqList holds the whole NV item 22 array as read, while
	 * sFreqList and sScanEna hold its 12 channel numbers and 12 enable flags split out for the
	 * dialog.
	 */
	int[] sNoScanFreqList, sFreqList, sScanEna;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity finishes unless the int extra "sky" carries the expected value; onCreate
		// still runs to its end, so the fields below are set either way.
		if (getIntent().getIntExtra("sky", 0) != 0x0D2F)
			finish();
		addPreferencesFromResource(R.xml.gcf_menu);

		mPhone = ISkyTelephony.Stub.asInterface(ServiceManager
				.getService("iskytelephony"));
		nvif = new NVInterface();

		// Starts as 26 zeros; onResume replaces it with the array read from NV item 22, so these
		// zeros are only kept if that read fails.
		sNoScanFreqList = new int[26];
		for (int i = 0; i < sNoScanFreqList.length; i++)
			sNoScanFreqList[i] = 0x00;
		sFreqList = new int[12];
		sScanEna = new int[12];

		mButtonNoScanFreq = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("no_scan_freq_enabled_key");

		mButtonGcfMode = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("gcf_mode_set_key");
		mButtonSimEfAccess = (PreferenceScreen) getPreferenceScreen()
				.findPreference("sim_ef_access_key");
		mButtonForbiddenPlmn = (PreferenceScreen) getPreferenceScreen()
				.findPreference("forbidden_plmn_list_key");
		mButtonUserPlmn = (PreferenceScreen) getPreferenceScreen()
				.findPreference("user_controlled_plmn_list_key");
		mButtonOperatorPlmn = (PreferenceScreen) getPreferenceScreen()
				.findPreference("operator_controlled_plmn_list_key");
		mButtonHplmnWAcT = (PreferenceScreen) getPreferenceScreen()
				.findPreference("hplmn_with_act_list_key");
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			AsyncResult ar;
			NVInterface result;
			ar = (AsyncResult) msg.obj;

			result = (NVInterface) ar.result;

			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The reads run in order and fill nvif and sNoScanFreqList; if one throws, the later
			// ones are skipped and the checkboxes below are set from whatever nvif already holds.
			nvif.gcf_test_mode = mPhone.getQcNvRead_int(19, 0);
			nvif.gprs_anite_gcf = mPhone.getQcNvRead_int(5, 0);
			sNoScanFreqList = mPhone.getQcNvRead_ints(22, 0);
			nvif.mFreqList.no_scan_enabled = sNoScanFreqList[0];
		} catch (Exception e) {
			Log.e("@@@", "GCFModeSet : access Error");
			AlertExceptionError();
		}
		// Only a stored value of exactly 1 counts as checked; 0, 2 or any other value shows
		// unchecked. The GCF box follows item 5 alone, although a click writes both 19 and 5.
		mButtonGcfMode.setChecked((nvif.gprs_anite_gcf == 1 ? true : false));
		mButtonNoScanFreq
				.setChecked((nvif.mFreqList.no_scan_enabled == 1 ? true : false));
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// The CheckBoxPreference has already toggled when this runs, so isChecked gives the new
		// state: checked writes 1 to items 19 and 5, unchecked writes 0 to both.
		if (preference == mButtonGcfMode) {
			if (mButtonGcfMode.isChecked() == true) {
				try {
					mPhone.setQcNvWrite_int(19, 1, 0);
					mPhone.setQcNvWrite_int(5, 1, 0);
				} catch (Exception e) {
					Log.e("@@@", "GCFModeSet : access Error");
					AlertExceptionError();
				}
			} else {
				try {
					mPhone.setQcNvWrite_int(19, 0, 0);
					mPhone.setQcNvWrite_int(5, 0, 0);
				} catch (Exception e) {
					Log.e("@@@", "GCFModeSet : access Error");
					AlertExceptionError();
				}
			}
		} else if (preference == mButtonNoScanFreq) {
			// Ticking the box enables nothing directly: it is unticked again and the channel
			// dialog opens, whose OK button ticks it back only when at least one channel is
			// enabled.
			if (mButtonNoScanFreq.isChecked() == true) {
				mButtonNoScanFreq.setChecked(false);
				NoScanFreqListEnabled();
			} else {
				try {
					// Unticking clears only the master flag in slot 0 and writes the array back,
					// leaving the stored channels and per-channel flags as they were.
					sNoScanFreqList[0] = 0;
					mPhone.setQcNvWrite_ints(22, sNoScanFreqList, 0);
				} catch (Exception e) {
					Log.e("@@@", "GCFModeSet : access Error");
					AlertExceptionError();
				}
			}

		} else if (preference == mButtonForbiddenPlmn)
			PlmnIdentityList(0x6F7B, "Forbidden PLMN");
		else if (preference == mButtonUserPlmn)
			PlmnListWithAccessTechnology(0x6F60, "User Controlled PLMN");
		else if (preference == mButtonOperatorPlmn)
			PlmnListWithAccessTechnology(0x6F61, "Operator Controlled PLMN");
		else if (preference == mButtonHplmnWAcT)
			PlmnListWithAccessTechnology(0x6F62, "HPLMNwAcT PLMN");

		// Default handling still runs after the branches above, so a PreferenceScreen item with
		// children still opens its own screen.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Shared between a PLMN list dialog and its Add dialog: plmn_list is the raw file, plmnData
	 * the same bytes split into fixed-size entries, sel_plmn the ticked rows and plmn_length the
	 * entry count; opening any list replaces all four.
	 */
	int plmn_length = 0;
	byte[] plmn_list;
	byte[][] plmnData;
	boolean[] sel_plmn;

	/**
	 * Loads a transparent SIM file of 3-byte PLMN entries and shows it as a multi-choice list with
	 * Delete, Add and Cancel; ef_field picks the file and title labels the dialog, toasts and log
	 * lines.
	 */
	private void PlmnIdentityList(final int ef_field, final String title) {
		String[] array_item;

		try {
			plmn_list = mPhone.loadEFTransparent(ef_field);
			Log.e("@@@", " plmn list : " + IccUtils.bytesToHexString(plmn_list));

			if (plmn_list == null)
				LocalToast(title + " field are not found !!");
			else {
				// Integer division drops a trailing partial entry, e.g. 31 bytes give 10 entries;
				// the leftover byte is never shown and is written back unchanged.
				plmn_length = plmn_list.length / 3;
				plmnData = new byte[plmn_length][3];
				array_item = new String[plmn_length];

				// Entry i is bytes 3i to 3i+2 of the file, so entry 2 is bytes 6, 7 and 8.
				for (int i = 0; i < plmn_length; i++) {
					plmnData[i][0] = plmn_list[i * 3];
					plmnData[i][1] = plmn_list[i * 3 + 1];
					plmnData[i][2] = plmn_list[i * 3 + 2];

					array_item[i] = SkyUtils.getMccMncString(plmnData[i]);
				}

				// sel_plmn is the dialog's initial check state and is then kept current by the
				// listener below, so the buttons can read which rows are ticked.
				sel_plmn = new boolean[plmn_length];
				for (int i = 0; i < plmn_length; i++)
					sel_plmn[i] = false;

				AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
				alertDlg.setTitle(title + " List ");
				alertDlg.setMultiChoiceItems(array_item, sel_plmn,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface arg0, int arg1,
									boolean arg2) {
								sel_plmn[arg1] = arg2;
							}
						});

				alertDlg.setPositiveButton("Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								int i;
								// This first loop only tests whether any row is ticked; i reaching
								// plmn_length means none was.
								for (i = 0; i < plmn_length; i++) {
									if (sel_plmn[i] == true)
										break;
								}
								if (i == plmn_length)
									LocalToast("Selected Item is Nothing !! \n Select and Retry");
								else {
									try {
										// Ticked entries become three 0xFF bytes; every entry,
										// changed or not, is copied back into plmn_list so the
										// whole file is rewritten in one update.
										for (i = 0; i < plmn_length; i++) {
											if (sel_plmn[i] == true) {
												plmnData[i] = IccUtils
														.hexStringToBytes("FFFFFF");
											}
											plmn_list[i * 3] = plmnData[i][0];
											plmn_list[i * 3 + 1] = plmnData[i][1];
											plmn_list[i * 3 + 2] = plmnData[i][2];
										}
										mPhone.updateEFTransparent(ef_field,
												plmn_list);
									} catch (Exception e) {
										Log.e("@@@", title
												+ " : Access Error");
										AlertExceptionError();
									}
								}
							}
						});

				alertDlg.setNeutralButton("Add",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								int i;
								// Add also needs a ticked row because AddPlmnIdentity writes into
								// the ticked slots rather than appending; with none ticked there
								// is no slot to fill.
								for (i = 0; i < plmn_length; i++)
									if (sel_plmn[i] == true)
										break;

								if (i == plmn_length)
									LocalToast("Selected Item is Nothing !! \n Select and Retry");
								else {
									try {
										AddPlmnIdentity(ef_field, title);
									} catch (Exception e) {
										Log.e("@@@", title
												+ " : Access Error");
										AlertExceptionError();
									}
								}
							}
						});

				alertDlg.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								/* Cancel */
							}
						});

				alertDlg.show();
			}
		} catch (Exception e) {
			AlertExceptionError();
		}
	}

	/**
	 * Same flow for files of 5-byte entries, each a 3-byte PLMN followed by 2 access-technology
	 * bytes; only file 0x6F60 gets Delete and Add, and the others show a read-only list.
	 */
	private void PlmnListWithAccessTechnology(final int ef_field, String title) {
		String[] array_item;

		try {
			String accTech = null;
			plmn_list = mPhone.loadEFTransparent(ef_field);
			Log.e("@@@", " plmn list : " + IccUtils.bytesToHexString(plmn_list));

			if (plmn_list == null)
				LocalToast(title + " field is not found !!");
			else {
				// 5 bytes per entry: a 40-byte file gives 8 entries, entry 1 being bytes 5 to 9,
				// with bytes 5 to 7 also copied to plmnId for the MCC/MNC text.
				plmn_length = plmn_list.length / 5;
				plmnData = new byte[plmn_length][5];
				byte[][] plmnId = new byte[plmn_length][3];
				array_item = new String[plmn_length];

				for (int i = 0; i < plmn_length; i++) {
					plmnData[i][0] = plmnId[i][0] = plmn_list[i * 5];
					plmnData[i][1] = plmnId[i][1] = plmn_list[i * 5 + 1];
					plmnData[i][2] = plmnId[i][2] = plmn_list[i * 5 + 2];
					plmnData[i][3] = plmn_list[i * 5 + 3];
					plmnData[i][4] = plmn_list[i * 5 + 4];

					// Label bits: byte 4 bit 0x80 adds GSM, byte 4 bit 0x40 adds GSM COMPACT and
					// byte 3 bit 0x80 adds UMTS, joined with "/" in that order; bytes 0x80 and
					// 0xC0 give "GSM/GSM COMPACT/UMTS", and no bits give "empty AcT".
					if ((plmnData[i][4] & 0x80) != 0) // GSM
						accTech = "GSM";
					if ((plmnData[i][4] & 0x40) != 0) {
						if (accTech == null)
							accTech = "GSM COMPACT";
						else
							accTech += "/GSM COMPACT";
					}
					if ((plmnData[i][3] & 0x80) != 0) {
						if (accTech == null)
							accTech = "UMTS";
						else
							accTech += "/UMTS";
					}
					if (accTech == null)
						accTech = "empty AcT";

					// When the helper returns "empty" the row shows just that word, with no
					// access-technology suffix.
					String mccmnc = SkyUtils.getMccMncString(plmnId[i]);
					if (mccmnc.equals("empty"))
						array_item[i] = mccmnc;
					else
						array_item[i] = mccmnc + "   ( " + accTech + " )";

					// For 0x6F62 only, a UMTS entry gets a second line chosen by byte 3 bit 0x40:
					// set shows UTRAN and E-UTRAN, clear shows UTRAN only.
					if (ef_field == 0x6F62) {
						if ((plmnData[i][3] & 0x80) != 0) { // UMTS
							if ((plmnData[i][3] & 0x40) != 0)
								array_item[i] += "\n[ UTRAN, E-UTRAN]";
							else
								array_item[i] += "\n[ UTRAN only ]";
						}
					}
					// Reset so that the next entry's label starts empty; otherwise its text would
					// be appended to this entry's.
					accTech = null;
				}

				sel_plmn = new boolean[plmn_length];
				for (int i = 0; i < plmn_length; i++)
					sel_plmn[i] = false;

				AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
				alertDlg.setTitle(title + " List ");

				if (ef_field == 0x6F60) {
					alertDlg.setMultiChoiceItems(array_item, sel_plmn,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1, boolean arg2) {
									sel_plmn[arg1] = arg2;
								}
							});

					alertDlg.setPositiveButton("Delete",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									int i;
									for (i = 0; i < plmn_length; i++) {
										if (sel_plmn[i] == true)
											break;
									}
									if (i == plmn_length)
										LocalToast("Selected Item is Nothing !! \n Select and Retry");
									else {
										try {
											for (i = 0; i < plmn_length; i++) {
												// Deleting writes three 0xFF bytes and two zero
												// bytes, which blanks the PLMN and clears every
												// access-technology bit.
												if (sel_plmn[i] == true) {
													plmnData[i] = IccUtils
															.hexStringToBytes("FFFFFF0000");
												}
												plmn_list[i * 5] = plmnData[i][0];
												plmn_list[i * 5 + 1] = plmnData[i][1];
												plmn_list[i * 5 + 2] = plmnData[i][2];
												plmn_list[i * 5 + 3] = plmnData[i][3];
												plmn_list[i * 5 + 4] = plmnData[i][4];
											}
											mPhone.updateEFTransparent(ef_field,
													plmn_list);
										} catch (Exception e) {
											AlertExceptionError();
										}
									}
								}
							});

					alertDlg.setNeutralButton("Add",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									int i;
									for (i = 0; i < plmn_length; i++) {
										if (sel_plmn[i] == true)
											break;
									}
									if (i == plmn_length)
										LocalToast("Selected Item is Nothing !! \n Select and Retry");
									else {
										try {
											AddPlmnWithAccessTechnology(
													ef_field, title);
										} catch (Exception e) {
											AlertExceptionError();
										}
									}
								}
							});

					alertDlg.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									/* Cancel */
								}
							});

				} else {
					// Plain items with a null listener: tapping a row only closes the dialog and
					// changes nothing.
					alertDlg.setItems(array_item, null);

					alertDlg.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									/* Cancel */
								}
							});

				}
				alertDlg.show();
			}
		} catch (Exception e) {
			AlertExceptionError();
		}
	}

	/**
	 * Opens a text-entry dialog and, on OK, writes the entered PLMN into every ticked slot of the
	 * current 3-byte list, then rewrites the whole file; it relies on plmn_list, plmnData and
	 * sel_plmn from the list just shown.
	 */
	private void AddPlmnIdentity(final int ef_field, final String title) {
		EditText InputPlmn;

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.plmn_identity_setting, null);

		InputPlmn = (EditText) textEntryView
				.findViewById(R.id.plmn_input_edit);

		// The first ticked entry, when not blank, prefills the field so that an existing PLMN can
		// be edited.
		int first_select_idx = -1;
		for (int i = 0; i < plmn_length; i++) {
			if (sel_plmn[i] == true) {
				first_select_idx = i;
				break;
			}
		}
		if (first_select_idx != -1) {
			try {
				String selPlmnId = SkyUtils
						.getMccMncString(plmnData[first_select_idx]);
				if (!selPlmnId.equals("empty")) {
					InputPlmn.setText(selPlmnId);
				}
			} catch (Exception e) {
				Log.e("@@@", title + " : Access Error");
				AlertExceptionError();
			}
		}

		AlertDialog InputDlg = new AlertDialog.Builder(this)
				.setTitle("Add " + title)
				.setView(textEntryView)

				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String input_plmn = InputPlmn.getText().toString();

						// Only the length is checked: fewer than 5 characters is rejected, and
						// anything else goes to getPlmnIdBytes; an exception there or in the
						// update shows the generic error.
						if (input_plmn.length() < 5) {
							LocalToast("Invalid PLMN !!");
						} else {
							try {
								byte[] addPlmnData = SkyUtils
										.getPlmnIdBytes(input_plmn);
								// With rows 1 and 4 ticked, both get the same three bytes; the
								// other rows are copied back unchanged.
								for (int i = 0; i < plmn_length; i++) {
									if (sel_plmn[i] == true) {
										plmnData[i][0] = addPlmnData[0];
										plmnData[i][1] = addPlmnData[1];
										plmnData[i][2] = addPlmnData[2];
										}
									plmn_list[i * 3] = plmnData[i][0];
									plmn_list[i * 3 + 1] = plmnData[i][1];
									plmn_list[i * 3 + 2] = plmnData[i][2];
									}
								
								Log.e("@@@", " plmn list : "
										+ IccUtils.bytesToHexString(plmn_list));

								mPhone.updateEFTransparent(ef_field, plmn_list);
							} catch (Exception e) {

								AlertExceptionError();
							}
						}
					}
				})

				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* Cancel */
							}
						}).create();

		InputDlg.show();
	}

	/**
	 * Works like AddPlmnIdentity for 5-byte entries, with three checkboxes for the
	 * access-technology bits; a non-blank first ticked entry prefills both the PLMN text and the
	 * boxes.
	 */
	private void AddPlmnWithAccessTechnology(final int ef_field, String title) {
		EditText InputPlmn;
		CheckBox GsmAccTech, GsmCompactAccTech, UmtsAccTech;

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.plmn_with_access_technoloty_setting, null);

		InputPlmn = (EditText) textEntryView
				.findViewById(R.id.plmn_with_act_input_edit);
		GsmAccTech = (CheckBox) textEntryView.findViewById(R.id.gsm_access_tech);
		GsmCompactAccTech = (CheckBox) textEntryView
				.findViewById(R.id.gsm_compact_access_tech);
		UmtsAccTech = (CheckBox) textEntryView
				.findViewById(R.id.umts_access_tech);

		int first_select_idx = -1;
		for (int i = 0; i < plmn_length; i++) {
			if (sel_plmn[i] == true) {
				first_select_idx = i;
				break;
			}
		}
		if (first_select_idx != -1) {
			try {
				byte[] plmn_identity = new byte[3];
				plmn_identity[0] = plmnData[first_select_idx][0];
				plmn_identity[1] = plmnData[first_select_idx][1];
				plmn_identity[2] = plmnData[first_select_idx][2];

				String selPlmnId = SkyUtils.getMccMncString(plmn_identity);
				if (!selPlmnId.equals("empty"))
					InputPlmn.setText(selPlmnId);

				if (!selPlmnId.equals("empty")) {
					InputPlmn.setText(selPlmnId);

					if ((plmnData[first_select_idx][4] & 0x80) != 0)
						GsmAccTech.setChecked(true);
					if ((plmnData[first_select_idx][4] & 0x40) != 0)
						GsmCompactAccTech.setChecked(true);
					if ((plmnData[first_select_idx][3] & 0x80) != 0)
						UmtsAccTech.setChecked(true);
				}
			} catch (Exception e) {
				AlertExceptionError();
			}
		}

		AlertDialog InputDlg = new AlertDialog.Builder(this)
				.setTitle("Add " + title)
				.setView(textEntryView)

				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String input_plmn = InputPlmn.getText().toString();

						if (input_plmn.length() < 5) {
							LocalToast("Invalid PLMN !!");
						} else {
							int addAccTech_0 = 0, addAccTech_1 = 0;

							try {
								if (GsmAccTech.isChecked())
									addAccTech_1 |= 0x80;
								if (GsmCompactAccTech.isChecked())
									addAccTech_1 |= 0x40;
								if (UmtsAccTech.isChecked())
									addAccTech_0 |= 0x80;

								// Builds the two access-technology bytes as four hex digits, byte
								// 3 first: UMTS alone gives 0x80 and 0, so "8000"; GSM plus GSM
								// COMPACT gives 0 and 0xC0, so "00c0". The only nonzero values are
								// 0x80, 0x40 and 0xC0, each two digits, so the string is always
								// four digits long.
								String accTechHex = (addAccTech_0 == 0 ? "00"
										: Integer.toHexString(addAccTech_0));
								accTechHex += (addAccTech_1 == 0 ? "00"
										: Integer.toHexString(addAccTech_1));

								byte[] addPlmnData = SkyUtils
										.getPlmnIdBytes(input_plmn);
								byte[] addAccTech = IccUtils
										.hexStringToBytes(accTechHex);
								// Every ticked slot gets the same PLMN and access bytes; the loop
								// then rebuilds plmn_list from all entries before the single
								// update.
								for (int i = 0; i < plmn_length; i++) {
									if (sel_plmn[i] == true) {
										plmnData[i][0] = addPlmnData[0];
										plmnData[i][1] = addPlmnData[1];
										plmnData[i][2] = addPlmnData[2];
										plmnData[i][3] = addAccTech[0];
										plmnData[i][4] = addAccTech[1];
									}
									plmn_list[i * 5] = plmnData[i][0];
									plmn_list[i * 5 + 1] = plmnData[i][1];
									plmn_list[i * 5 + 2] = plmnData[i][2];
									plmn_list[i * 5 + 3] = plmnData[i][3];
									plmn_list[i * 5 + 4] = plmnData[i][4];
								}

								Log.e("@@@", " plmn list : "
										+ IccUtils.bytesToHexString(plmn_list));

								mPhone.updateEFTransparent(ef_field, plmn_list);

							} catch (Exception e) {
								AlertExceptionError();
							}
						}
					}
				})

				.setNegativeButton("Close",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		InputDlg.show();
	}

	/**
	 * Reads NV item 22 afresh and shows its 12 channel numbers with their enable flags as a
	 * checklist; OK saves the flags and Add opens ChangeScanList for one channel number.
	 */
	private void NoScanFreqListEnabled() {
		String[] array_item = new String[12];
		boolean[] check_ena = new boolean[12];

		try {
			sNoScanFreqList = mPhone.getQcNvRead_ints(22, 0);

			// Item 22 layout as used here: slot 0 is the master flag, slots 1 to 12 the channels
			// and slots 13 to 24 their flags, so channel 3 sits in slot 4 with its flag in slot
			// 16.
			for (int i = 0; i < 12; i++) {
				sFreqList[i] = sNoScanFreqList[i + 1];
				sScanEna[i] = sNoScanFreqList[i + 1 + 12];
				array_item[i] = Integer.toString(sFreqList[i]);
				check_ena[i] = (sScanEna[i] == 1 ? true : false);
			}

			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
			alertDlg.setTitle("Blocked Channel List");
			// Not cancelable, so the dialog closes only through one of its three buttons.
			alertDlg.setCancelable(false);

			alertDlg.setMultiChoiceItems(array_item, check_ena,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface arg0, int arg1,
								boolean arg2) {
							sScanEna[arg1] = (arg2 == true ? 1 : 0);
						}
					});

			alertDlg.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Copies the channels and the edited flags back into the NV array
							// before it is written.
							for (int j = 0; j < 12; j++) {
								sNoScanFreqList[j + 1] = sFreqList[j];
								sNoScanFreqList[j + 1 + 12] = sScanEna[j];
							}
							int j;
							for (j = 0; j < 12; j++) {
								if (sScanEna[j] == 1)
									break;
							}
							// At least one enabled channel sets the master flag to 1 and ticks the
							// preference again; with none enabled, slot 0 keeps the value read
							// when the dialog opened and the box stays unticked.
							if (j < 12) {
								mButtonNoScanFreq.setChecked(true);
								sNoScanFreqList[0] = 0x01;
							}
							try {
								mPhone.setQcNvWrite_ints(22, sNoScanFreqList, 0);
							} catch (Exception e) {
								Log.e("@@@", "GCFModeSet : access Error");
								AlertExceptionError();
							}
						}
					});

			alertDlg.setNeutralButton("Add",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							int k;
							// Add edits the first channel enabled in the dialog's current state:
							// with channels 2 and 7 ticked, it opens channel 2.
							for (k = 0; k < 12; k++)
								if (sScanEna[k] == 1)
									break;
							if (k == 12) {
								LocalToast("\nNo item selected !!\n");
							} else
								ChangeScanList(k, sFreqList[k]);
						}
					});

			alertDlg.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							/* Cancel */
						}
					});
			alertDlg.show();

		} catch (Exception e) {
			AlertExceptionError();
		}
	}

	/**
	 * Shows an edit box holding freq and, on OK, parses the text into slot index+1 of
	 * sNoScanFreqList and writes the whole array to NV item 22; the flags written are those
	 * already in sNoScanFreqList, which Add does not update with unsaved ticks.
	 */
	private void ChangeScanList(final int index, int freq) {
		EditText InputChannel;

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.scan_freq_list_setting, null);

		InputChannel = (EditText) textEntryView
				.findViewById(R.id.input_channel_edit);
		InputChannel.setText(Integer.toString(freq));

		// Kept in a field that the OK listener below reads.
		selected_index = index;

		AlertDialog InputDlg = new AlertDialog.Builder(this)
				.setTitle("Change UARFCN ")
				.setView(textEntryView)

				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String sfreq = InputChannel.getText().toString();

						// An empty field is rejected here; non-numeric text makes parseInt throw,
						// which reaches the catch and shows the generic error.
						if (sfreq == null || sfreq.length() <= 0) {
							LocalToast("\nInvalid number !!\n");
						} else {
							try {
								sNoScanFreqList[selected_index + 1] = Integer
										.parseInt(sfreq);
								mPhone.setQcNvWrite_ints(22, sNoScanFreqList, 0);
							} catch (Exception e) {
								Log.e("@@@", "GCFModeSet : access Error");
								AlertExceptionError();
							}
						}
					}
				})

				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();

		InputDlg.show();
	}

	/**
	 * Channel slot chosen in ChangeScanList and read later by its OK listener.
	 */
	int selected_index;

	/**
	 * Pads msg with a newline on each side and shows it as a long toast.
	 */
	private void LocalToast(String msg) {
		Toast.makeText(this, "\n" + msg + "\n", Toast.LENGTH_LONG).show();
	}

	/**
	 * One failure notice shared by every service call, shown whatever the actual cause.
	 */
	private void AlertExceptionError() {
		Toast.makeText(this, "SIM is Absent or\nRIL socket is Unavailable !!\n",
				Toast.LENGTH_LONG).show();
	}
}

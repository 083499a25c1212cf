/*
 * Loads a test PRL file from external storage, sends it to the modem as a chain of OEM raw RIL
 * requests, then reboots the device. A button click checks that the file exists, and copyPRLFile
 * reads it into a shared ByteBuffer and sends the first chunk of at most 200 bytes. Each
 * OMADM_PRL_RESP reply in mHandler sends the next chunk, advancing the buffer position and
 * bytesWritten. A reply with an exception ends the chain; once bytesWritten reaches prl_length,
 * the handler reboots.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Prl_Write extends Activity {

	private static Context mContext = null;

	static final int OEM_OMADM_WRITE_PRL = 28;
	static final int OEM_FUNCTION_ID_OMADM = 10;

	private static final String TAG = "Prl_Write";
	private static final String PRL_FILE_PATH = "/sdcard/TEST.prl";

	/**
	 * Message code that tags every RIL reply; each request registers it again, which keeps the
	 * chunk chain going.
	 */
	private static final int OMADM_PRL_RESP = 9999980;

	private File PRL_File = null;
	private FileInputStream in;
	private Phone phone = null;
	private int prl_length = 0;
	int fileSize = 0;
	int bytesWritten;
	int prllength;
	/**
	 * Capacity of the read buffer, so at most the first 16384 bytes of the file are ever sent.
	 */
	private final static int MAX_PRL_SIZE = 16384;
	/**
	 * Its position is shared by copyPRLFile and the handler: each get consumes the next chunk, so
	 * chunks go out in file order without an explicit offset.
	 */
	ByteBuffer prlbytedata = null;
	byte[] dstbyteArray = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prl_write);

		Button start_btn = (Button) findViewById(R.id.prl_write_btn);

		phone = PhoneFactory.getDefaultPhone();

		if(start_btn == null) {
			finish();
		} else {
			start_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					check_prlfile_insdcard();
				}
			});
		}
	}

	public void check_prlfile_insdcard() {
		PRL_File = new File(PRL_FILE_PATH);
		// Provisional value from the file system; copyPRLFile overwrites it with the byte count
		// actually read.
		prl_length = (int)PRL_File.length();
		
		if(PRL_File.exists()) {
			copyPRLFile();
		}else {
			Toast.makeText(getBaseContext(), "There is no TEST PRL file in SDcard", Toast.LENGTH_SHORT).show();
		}

		// The activity finishes right after the first request; later chunks are sent from replies
		// to mHandler.
		finish();
	}

	private void rebootDevice() {
		Log.i(TAG," - reboot Device");
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		pm.reboot(null);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case OMADM_PRL_RESP:
				Log.i(TAG,"OMADM PRL IPC response received : " + msg);
				AsyncResult ar1 = (AsyncResult) msg.obj;
				if (ar1 == null) {
					Log.i(TAG,"No AsyncResult for PRL IPC");
				} else {
					// An exception reply breaks out without sending more, so no reboot follows. A
					// null AsyncResult or null result is only logged, and the next chunk still
					// goes out.
					if(ar1.exception != null) {
						Log.i(TAG,"AsyncResult Exception for PRL IPC : " + ar1.exception);
						Toast.makeText(getBaseContext(), "Fail to send TEST PRL file", Toast.LENGTH_SHORT).show();
						break;
					}
					if (ar1.result == null) {
						Log.i(TAG,"No answer for PRL IPC" + ar1);
						}
				}
				Log.i(TAG,"bytesWritten : " + bytesWritten);
				// Send the next chunk of at most 200 bytes, or reboot once everything is written
				if(bytesWritten < prl_length) {
					int more = 0;
					byte[] dstArray;
					// Example with a 450-byte PRL: the second reply sees 250 remaining and caps it
					// at 200 with more=1. The third sees 50 and sends them with more=0. The fourth
					// finds bytesWritten 450 equal to prl_length and reboots.
					int prlWriteSize = prl_length-bytesWritten;
					if(prlWriteSize > 200) {
						prlWriteSize = 200;
						more = 1;
					} else {
						more = 0;
					}
					dstArray = new byte[prlWriteSize];
					prlbytedata.get(dstArray, 0, dstArray.length);

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);

					try {
						// Chunk size plus the 8 header bytes written below: two bytes, two shorts,
						// then two more bytes.
						fileSize = dstArray.length + 8;
						Log.i(TAG,"bytesWritten : " + bytesWritten + " / dstArray.length : " + dstArray.length + " / more : " + more + " /filesize : " + fileSize);
						dos.writeByte(OEM_FUNCTION_ID_OMADM);
						dos.writeByte(OEM_OMADM_WRITE_PRL);
						dos.writeShort(fileSize);
						dos.writeShort(prl_length);
						// The length fits in one byte because chunks are capped at 200.
						dos.writeByte(dstArray.length);
						dos.writeByte(more);
						dos.write(dstArray);
						phone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(OMADM_PRL_RESP));
						bytesWritten = bytesWritten + dstArray.length;
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						Toast.makeText(getBaseContext(), "Fail to send TEST PRL file", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					rebootDevice();
				}
				break;
			}
		}
	};

	public void copyPRLFile() {
		try {
			in = new FileInputStream(PRL_FILE_PATH);
			prlbytedata = ByteBuffer.allocate(MAX_PRL_SIZE);
			// array() exposes the backing array, so the read fills prlbytedata directly while its
			// position stays 0 for the first get.
			dstbyteArray = prlbytedata.array();
			
			// A single read; an empty file returns -1 and is reported as a failure below.
			prl_length = in.read(dstbyteArray);
			
			if (prl_length < 0) {
				throw new IOException();
			}
			Log.i(TAG,"prl_length:" + prl_length);
			bytesWritten = 0;
			// Send the first chunk of at most 200 bytes; the response handler sends the rest
			byte[] dstArray;
			int more;
			// Same chunk rule as the handler: the whole file with more=0 if it fits in 200 bytes,
			// otherwise 200 bytes with more=1.
			if(prl_length <= 200) {
				dstArray = new byte[prl_length];
				more = 0;
			} else {
				dstArray = new byte[200];
				more = 1;
			}
			prlbytedata.get(dstArray, 0, dstArray.length);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			fileSize = dstArray.length + 8;
			Log.i(TAG,"bytesWritten : " + bytesWritten + " / dstArray.length : " + dstArray.length + " / more : " + more + " /filesize : " + fileSize);

			dos.writeByte(OEM_FUNCTION_ID_OMADM);					
			dos.writeByte(OEM_OMADM_WRITE_PRL);
			dos.writeShort(fileSize);
			dos.writeShort(prl_length);
			dos.writeByte(dstArray.length);
			dos.writeByte(more);										
			dos.write(dstArray);
			// The reply comes back to mHandler as OMADM_PRL_RESP and triggers the next chunk or
			// the reboot.
			phone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(OMADM_PRL_RESP));
			bytesWritten = bytesWritten + dstArray.length;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Toast.makeText(getBaseContext(), "Fail to send TEST PRL file", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "Fail to send TEST PRL file", Toast.LENGTH_SHORT).show();
		} finally {
			// Closes the stream on success or failure; by then the data is already in the buffer.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

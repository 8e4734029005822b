package com.dalvalix.pushlib.android.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dalvalix.pushlib.android.listener.BASEGCMListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * The {@link BASEGCMHelper} implements the native Google-Cloud-Messaging api to register with the GCM.
 * This class does not catch any Google-Services-Framework exceptions!
 */
public class BASEGCMHelper {
	
	private Context context;
	private String sender_ID;
	private BASEGCMListener baseRegisterListener;
	
	public  BASEGCMHelper(String sender_ID, Context context ,BASEGCMListener baseRegisterGCMListener){
		this.baseRegisterListener = baseRegisterGCMListener;
		this.sender_ID = sender_ID;
		this.context = context;
	}
	
	/**
	 * Constructor of the BASEGCMHelper.
	 * 
	 * @param sender_ID the sender id that you got from your Google-Dashboard.
	 * @param context the context for your call.
	 */
	public  BASEGCMHelper(String sender_ID, Context context){
		this.sender_ID = sender_ID;
		this.context = context;
	}
	
	/**
	 * Constructor of the BASEGCMHelper.
	 * 
	 * @param sender_ID the sender id that you got from yout Google-Dashboard.
	 */
	public BASEGCMHelper(String sender_ID){
		this.sender_ID = sender_ID;
	}

	/**
	 * Setter for the gcm-listener.
	 * 
	 * @param baseRegisterListener the listener for the callback.
	 */
	public void setBASERegisterGCMListener(BASEGCMListener baseRegisterListener){
		this.baseRegisterListener = baseRegisterListener;
	}
	
	/**
	 * Setter for the sender id..
	 * 
	 * @param sender_ID the sender id that you got from yout Google-Dashboard.
	 */
	public void setSenderID(String sender_ID){
		this.sender_ID = sender_ID;
	}
	
	/**
	 * Setter for the call's context.
	 * 
	 * @param context the context for your call.
	 */
	public void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * Registers you with the Google-Cloud-Messaging service.
	 */
	public void registerWithGCM(){
		// The no-argument Handler binds to the calling thread's Looper, so registerWithGCM must be
		// called on a thread that has one. The callbacks then run there.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// The listener is not null-checked, so the constructors without a listener
					// need setBASERegisterGCMListener before registering.
					baseRegisterListener.onRegisterWithGCMSucess((String)msg.obj);	
				}else{	
					baseRegisterListener.onRegisterWithGCMFailure((Exception)msg.obj);	
				}
			}
		};
		
		AsyncTask<String,Void,Object> gcmRegisterTask = new AsyncTask<String, Void, Object>() {
			
			@Override
			protected Object doInBackground(String... params) {
				GoogleCloudMessaging gcm;
				try{
					gcm = GoogleCloudMessaging.getInstance(context);
					// This is a blocking network call, so it runs in the background. On success it
					// returns the registration id.
					return gcm.register(params[0]);
				}catch (IOException e) {
					// The exception is returned rather than thrown so onPostExecute can route it
					// to the failure callback.
					return e;
				}
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// A String means success. Anything else is the IOException from doInBackground.
				if (result instanceof String) {
					handler.sendMessage(handler.obtainMessage(0, result));
				} else {
					handler.sendMessage(handler.obtainMessage(1, result));
				}
			}
		};
		// The sender id arrives in doInBackground as params[0].
		gcmRegisterTask.execute(sender_ID);
	}
}

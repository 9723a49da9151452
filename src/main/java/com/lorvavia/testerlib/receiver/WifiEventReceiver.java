/*
 * Turns Wi-Fi broadcasts (scan results, supplicant state changes and network state changes) into
 * Handler messages, all with what = 5. arg1 marks the kind: 10 for scan results, 11 for a state
 * text, 20 for a disconnect warning and 2 for a statistics string. Timestamps taken at one state
 * are turned into elapsed milliseconds at a later one, and a value of at least 1,000,000 is read
 * as a still-open timestamp. lastSupplicantState and lastDetailedState are shared by both state
 * broadcasts, so the order in which events arrive decides how a disconnect is classified. reset()
 * restores the starting state before a new attempt.
 */
package com.lorvavia.testerlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.lorvavia.testerlib.StringIds;

public class WifiEventReceiver  extends BroadcastReceiver {

	/**
	 * Receives every message. It is only null-checked in the scan-results branch; the other
	 * branches call it directly.
	 */
	private Handler handler = null;
	/**
	 * Set to the current time on ASSOCIATED, then replaced by the elapsed time when a timed
	 * COMPLETED arrives.
	 */
	private long associatedTime;
	/**
	 * Placed in the ASSOCIATING message and in the first duration field of the disconnect
	 * statistics strings.
	 */
	private long associatingDuration = 0;
	/**
	 * Set to the current time on ASSOCIATING, then replaced at a timed COMPLETED by the
	 * milliseconds since then.
	 */
	private long connectDuration = 0;
	private long connectingStart = 0; //connectingStart is the time association completed

	private boolean connected=false;
    /**
     * Enum ordinals kept as ints so a later broadcast can compare them against the previous state.
     * They start at 0 until reset() or a broadcast sets them.
     */
    private int lastDetailedState;
    private int lastSupplicantState;
    private int lastReason;		
	private Resources resources;
	private Context context;



	public WifiEventReceiver(Handler handler) {
		this.handler = handler;
		associatingDuration = 0;
		connectDuration = 0;
	}

    /**
     * Clears the durations, the connected flag and the last reason, and sets both remembered
     * states to DISCONNECTED, so the next disconnect is not classified against an earlier attempt.
     * associatedTime is left unchanged.
     */
    public final void reset(){
		associatingDuration = 0;
		connectDuration = 0;
		connectingStart = 0;
		connected=false;
	    lastReason=0;
		lastDetailedState = NetworkInfo.DetailedState.DISCONNECTED.ordinal();
		lastSupplicantState= SupplicantState.DISCONNECTED.ordinal();
	}
	
	public final boolean isConnected(){
		return connected;
	}
	
	/**
	 * Returns the connectDuration field: the ASSOCIATING timestamp until COMPLETED, then the
	 * elapsed milliseconds.
	 */
	public final long getAssociateDuration(){
		return connectDuration;
	}
	
	/**
	 * Returns the associatingDuration field.
	 */
	public final long getConnectDuration(){
		return associatingDuration;
	}

	public final long getAssociatedTime(){
		return associatedTime;
	}
	public final long getConnectingStart(){
		return connectingStart;
	}	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		// Resources are fetched from the first received context and reused afterwards.
		if (resources ==  null)
		  resources = this.context.getResources();
		
		String message = "";

		String strAction = intent.getAction();

		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.contentEquals(strAction)) {
			
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.arg1 = 10;
			if (handler != null) {
				handler.sendMessage(msg);
			}
			// A value above 1,000,000 is treated as a timestamp and replaced by the milliseconds
			// since it. Smaller values are kept as they are.
			if (associatingDuration > 1000*1000)
				associatingDuration = System.currentTimeMillis()
				- associatingDuration;
		} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
				.contentEquals(strAction)) {
			SupplicantState state = (SupplicantState) intent
					.getParcelableExtra("newState");
			
			  int res=-1;
			   Message msg= null;
		        switch (state) {
		            case ASSOCIATED:
		                res=StringIds.stateAssociated;
		                associatedTime= System.currentTimeMillis();
		                message = "ASSOCIATED";   
		                System.out.println(message);
		                break;
		            case ASSOCIATING:
		                // A value above 0 and no more than 300,000 is subtracted from the current
		                // time; any other value becomes 0. The result is then placed in the
		                // message below.
		                if (associatingDuration>0 && associatingDuration <= 300000)
		                     associatingDuration=System.currentTimeMillis() - associatingDuration;
		                 else
		                	 associatingDuration=0;
		            	// Starts the ASSOCIATING-to-COMPLETED timer that the COMPLETED case checks
		            	// against 1,000,000.
		            	connectDuration= System.currentTimeMillis();	                
		                res=StringIds.stateAssociating;
		                message = "ASSOCIATING";      
		                System.out.println(message);
		                msg = handler.obtainMessage();
		    			msg.what = 5;
		    			msg.arg1 = 11;
		    			msg.arg2 = res;
		    			msg.obj = this.resources.getText(StringIds.associatingDurationLabel)
		    				+ Long.toString(associatingDuration)
		    				+ " ms\n"
		    				+ context.getString(res);
		    			handler.sendMessage(msg);		    
		    			msg=null;
		    			res=-1; // already reported together with the duration
		                break;
		            case COMPLETED:
		            	// This case only reports while connectDuration still holds an ASSOCIATING
		            	// timestamp. For example, ASSOCIATING at T and COMPLETED at T+850 sends a
		            	// message containing 850 ms. A repeated COMPLETED then sees 850, which is
		            	// below 1,000,000, so it sends nothing, and res stays -1, so no generic
		            	// message is sent either.
		            	if (connectDuration>=1000000) 
		            	{
		                    res=StringIds.stateCompleted;
		                    associatedTime=System.currentTimeMillis() - associatedTime;
		                    connectDuration=System.currentTimeMillis() - connectDuration;	
		                    // Starts the connected timer; OBTAINING_IPADDR may overwrite it before
		                    // CONNECTED arrives.
		                    connectingStart=System.currentTimeMillis();
		                    message = ("COMPLETED"+Long.toString(connectDuration));	
		    		        System.out.println(message);
		    		        msg = handler.obtainMessage();
		        			msg.what = 5;
		        			msg.arg1 = 11;
		        			msg.arg2 = res;
		        			msg.obj = this.resources.getText(StringIds.completedDurationLabel) + Long.toString(connectDuration) + " ms\n"
		        			        + context.getString(res);
		        			handler.sendMessage(msg);		    
		        			msg=null;
		        			res=-1; // already reported together with the duration
		    		        
		                 }
		                break;
		            case DISCONNECTED:
		                res=StringIds.stateDisconnected;
		                message = ("DISCONNECTED");
		                System.out.println(message);
		                // A disconnect is classified by the state seen just before it. COMPLETED
		                // plus CONNECTING gives warning 24 and statistics with both durations.
		                // ASSOCIATED gives warning 23 and statistics code 25. ASSOCIATING gives
		                // warning 23 and statistics code 23. SCANNING gives warning 21 only.
		                if (lastSupplicantState==SupplicantState.COMPLETED.ordinal() && lastDetailedState==NetworkInfo.DetailedState.CONNECTING.ordinal())
				    		{
				    		   msg = handler.obtainMessage();
		        			   msg.what = 5;
		        			   msg.arg1 = 20;
		        			   msg.arg2 = 24;
		        			   msg.obj = context.getString(StringIds.supplicantDisconnectedWarning);
		    		           handler.sendMessage(msg);
		    		           
		    		        	
		        		    	// The statistics string is "total<>-1<>associating<>connect". With
		        		    	// associatingDuration 0 and connectDuration 850 it reads "0+850"
		        		    	// as "850<>-1<>0<>850".
		        		    	String strWarning = Long.toString(associatingDuration+connectDuration)+"<>"
		        			   	                    + Long.toString(-1) +"<>"
		        			   	                    + Long.toString(associatingDuration)+"<>"
		        			   	                    + Long.toString(connectDuration);
		        		       
		        		       
			    		       Message statMsg = handler.obtainMessage();
			    		       statMsg.what = 5;
			    		       statMsg.arg1 = 2;
			    		       statMsg.arg2 = 24;
			    		       statMsg.obj = strWarning;
			    		       handler.sendMessage(statMsg);
			    		       
			    		       lastDetailedState = NetworkInfo.DetailedState.DISCONNECTED.ordinal();//reset
			    		       lastSupplicantState= SupplicantState.DISCONNECTED.ordinal();
				    		}
				    		else if (lastSupplicantState==SupplicantState.ASSOCIATED.ordinal())
				    		{
				    			
				    			
				    			msg = handler.obtainMessage();
			    				msg.what = 5;
			    				msg.arg1 = 20;
			    				msg.arg2 = 23;
			    				msg.obj = context.getString(StringIds.networkDisconnectedWarning);
			    		        handler.sendMessage(msg);
			    		        		    		        
			    		        // The association did not complete, so the connect field is sent
			    		        // as -1. For example, associatingDuration 0 with a connectDuration
			    		        // timestamp X gives "X<>-1<>0<>-1".
			    		        String strWarning = Long.toString(associatingDuration+connectDuration)+"<>"
                                + Long.toString(-1) +"<>"
                                + Long.toString(associatingDuration)+"<>"+Long.toString(-1);
			    		         
			    		        Message statMsg = handler.obtainMessage();
			    		        statMsg.what = 5;
			    		        statMsg.arg1 = 2;
			    		        statMsg.arg2 = 25;
			    		        statMsg.obj = strWarning;
			    		        handler.sendMessage(statMsg);
			    		        
			    		        lastDetailedState = NetworkInfo.DetailedState.DISCONNECTED.ordinal();//reset
			    		        lastSupplicantState= SupplicantState.DISCONNECTED.ordinal();
				    		}
				    		else if (lastSupplicantState==SupplicantState.ASSOCIATING.ordinal())
				    		{
				    			
				    			
				    			
				    			msg = handler.obtainMessage();
			    				msg.what = 5;
			    				msg.arg1 = 20;
			    				msg.arg2 = 23;
			    				msg.obj = context.getString(StringIds.networkDisconnectedWarning);
			    		        handler.sendMessage(msg);
			    		        		    		        
			    		        String strWarning = Long.toString(associatingDuration+connectDuration)+"<>"
                                + Long.toString(-1) +"<>"
                                + Long.toString(associatingDuration)+"<>"+Long.toString(-1);
			    		         
			    		        Message statMsg = handler.obtainMessage();
			    		        statMsg.what = 5;
			    		        statMsg.arg1 = 2;
			    		        statMsg.arg2 = 23;
			    		        statMsg.obj = strWarning;
			    		        handler.sendMessage(statMsg);
			    		        lastDetailedState = NetworkInfo.DetailedState.DISCONNECTED.ordinal();//reset
			    		        lastSupplicantState= SupplicantState.DISCONNECTED.ordinal();
				    			
				    		}
				    		else if (lastSupplicantState==SupplicantState.SCANNING.ordinal())
				    		{
				    			
				    			msg = handler.obtainMessage();
			    				msg.what = 5;
			    				msg.arg1 = 20;
			    				msg.arg2 = 21;
			    				msg.obj = this.resources.getText(StringIds.scanningDisconnectedWarning).toString();
			    		        handler.sendMessage(msg);
			    				
				    		}
		                // remember the reason of the reported warning
		                if (msg != null)
		                	lastReason = msg.arg2;
		                else
		                	lastReason = 0;
		                break;
		            case DORMANT:
		                res=StringIds.stateDormant;
		                break;
		            // The handshake, dormant, inactive and uninitialized states only set res and
		            // are reported by the generic message after the switch.
		            case FOUR_WAY_HANDSHAKE:
		            	 res=StringIds.stateFourWayHandshake;
		                break;
		            case GROUP_HANDSHAKE:
		            	res=StringIds.stateGroupHandshake;
		                break;
		            case INACTIVE:
		                res=StringIds.stateInactive;
		                break;
		            // res stays -1, so nothing is sent for INVALID.
		            case INVALID:
		                break;
		            case SCANNING:
		            	res=StringIds.stateScanning;
		                message = ("SCANNING");
		                System.out.println(message);
		                break;
		            case UNINITIALIZED:
		                res=StringIds.stateUninitialized;
		                break;
		            // Any supplicant state not listed is only printed. res stays -1, so nothing
		            // reaches the handler.
		            default:
		                message = ("Unknow "+ state.name());
		                System.out.println(message);
		        }        
		        // This generic state message runs for every case that left res set. It includes
		        // the DISCONNECTED case, so that case sends the state text after its warnings.
		        if (res != -1)
		        {
		        	
		        	 msg = handler.obtainMessage();
					 msg.what = 5;
					 msg.arg1 = 11;
					 msg.arg2 = res;
					 msg.obj = this.context.getString(res);
					 handler.sendMessage(msg);
		        }
		        // The state is stored after the switch, so each case above still sees the previous
		        // supplicant state.
		        lastSupplicantState=state.ordinal();
		    
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION
				.contentEquals(strAction)) {
			
		   int res=-1;
		   Message msg = null;
		   NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
	       
		   NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState(); 
	        
	        
	        // Recording CONNECTED early has no effect on this switch; the state is stored again at
	        // the end.
	        if (detailedState==NetworkInfo.DetailedState.CONNECTED)
	        	lastDetailedState=detailedState.ordinal();
	        
	        switch (detailedState) {
	            case AUTHENTICATING:
	                res=StringIds.networkAuthenticating;
	                message = ("Authenticating....");
	                System.out.println(message);
	                break;
	            case CONNECTED:
	                // The duration is reported only if OBTAINING_IPADDR or COMPLETED set a start
	                // time (a timestamp, at least 1,000,000, as in COMPLETED); otherwise, as for a
	                // repeated CONNECTED, CONNECTED adds no message.
	                if (connectingStart >= 1000000)
	                {
	                	
	                	// The start time becomes elapsed milliseconds. For example,
	                	// OBTAINING_IPADDR at T and CONNECTED at T+1200 gives 1200, and a later
	                	// CONNECTED sees 1200, which is below 1,000,000, so it sends nothing.
	                	connectingStart=System.currentTimeMillis()- connectingStart;
	                	res=StringIds.networkConnected;
	                    
		                msg = handler.obtainMessage();
						msg.what = 5;
						msg.arg1 = 11;
						msg.arg2 = res;
						// When less than 1 ms has elapsed the value is 0, and only the state text
						// is sent.
						if (connectingStart != 0)
							msg.obj = this.resources
									.getText(StringIds.connectedDurationLabel)
									+ Long.toString(connectingStart)
									+ " ms\n" + context.getString(res);
						else
							msg.obj = context.getString(res);
						handler.sendMessage(msg);	                    
	                    connected=true;
	                    res=-1; // already reported together with the duration
	                  }	                
	                break;
	            case CONNECTING:
	            	res=StringIds.networkConnecting;
	                message = ("connecting......");
	                System.out.println(message);
	                break;
	            case DISCONNECTED:
	                res=StringIds.networkDisconnected;
	                message = ("disconnected......");
	                System.out.println(message);
	                // This is the same classification as in the supplicant DISCONNECTED case.
	                // lastDetailedState is CONNECTING here when the previous network broadcast was
	                // CONNECTING, because every broadcast stores its state at the end.
	                if (lastSupplicantState==SupplicantState.COMPLETED.ordinal() && lastDetailedState==NetworkInfo.DetailedState.CONNECTING.ordinal())
		    		{
		    		   msg = handler.obtainMessage();
	        		   msg.what = 5;
	        		   msg.arg1 = 20;
	        		   msg.arg2 = 24;
	        		   msg.obj = context.getString(StringIds.supplicantDisconnectedWarning);
	    		       handler.sendMessage(msg);
	        		   
	        		   
	        		   String strWarning = Long.toString(associatingDuration+connectDuration)+"<>"
				    		                   + Long.toString(-1) +"<>"
				    		                   + Long.toString(associatingDuration)+"<>"
				    		                   + Long.toString(connectDuration);
				
	    		       Message statMsg = handler.obtainMessage();
	    		       statMsg.what = 5;
	    		       statMsg.arg1 = 2;
	    		       statMsg.arg2 = 24;
	    		       statMsg.obj = strWarning;
	    		       handler.sendMessage(statMsg);
	    		       
	    		       lastDetailedState = NetworkInfo.DetailedState.DISCONNECTED.ordinal();//reset
	    		       lastSupplicantState= SupplicantState.DISCONNECTED.ordinal();
		    		}
		    		else if (lastSupplicantState==SupplicantState.ASSOCIATED.ordinal())
		    		{
		    			
		    			
		    			msg = handler.obtainMessage();
	    				msg.what = 5;
	    				msg.arg1 = 20;
	    				msg.arg2 = 23;
	    				msg.obj = context.getString(StringIds.networkDisconnectedWarning);
	    		        handler.sendMessage(msg);
	    		        
	    		        		    		        
	    		        String strWarning = Long.toString(associatingDuration+connectDuration)+"<>"
			    		                   + Long.toString(-1) +"<>"
			    		                   + Long.toString(associatingDuration)+"<>"+Long.toString(-1);
			    		         
	    		        Message statMsg = handler.obtainMessage();
	    		        statMsg.what = 5;
	    		        statMsg.arg1 = 2;
	    		        statMsg.arg2 = 25;
	    		        statMsg.obj = strWarning;
	    		        handler.sendMessage(statMsg);
	    		        
	    		        lastDetailedState = NetworkInfo.DetailedState.DISCONNECTED.ordinal();//reset
	    		        lastSupplicantState= SupplicantState.DISCONNECTED.ordinal();
		    		}
		    		else if (lastSupplicantState==SupplicantState.ASSOCIATING.ordinal())
		    		{
		    			
		    			
		    			
		    			msg = handler.obtainMessage();
	    				msg.what = 5;
	    				msg.arg1 = 20;
	    				msg.arg2 = 23;
	    				msg.obj = context.getString(StringIds.networkDisconnectedWarning);
	    		        handler.sendMessage(msg);
	    		        		    		        
	    		        String strWarning = Long.toString(associatingDuration+connectDuration)+"<>"
			    		                   + Long.toString(-1) +"<>"
			    		                   + Long.toString(associatingDuration)+"<>"+Long.toString(-1);
			    		         
	    		        Message statMsg = handler.obtainMessage();
	    		        statMsg.what = 5;
	    		        statMsg.arg1 = 2;
	    		        statMsg.arg2 = 23;
	    		        statMsg.obj = strWarning;
	    		        handler.sendMessage(statMsg);
	    		        lastDetailedState = NetworkInfo.DetailedState.DISCONNECTED.ordinal();//reset
	    		        lastSupplicantState= SupplicantState.DISCONNECTED.ordinal();
		    			
		    		}
		    		else if (lastSupplicantState==SupplicantState.SCANNING.ordinal())
		    		{
		    			
		    			msg = handler.obtainMessage();
	    				msg.what = 5;
	    				msg.arg1 = 20;
	    				msg.arg2 = 21;
	    				msg.obj = this.resources.getText(StringIds.scanningDisconnectedWarning).toString();	    				
	    			    handler.sendMessage(msg);
	    				
		    		}
	                // remember the reason of the reported warning
	                if (msg != null)
	                	lastReason = msg.arg2;
	                else
	                	lastReason = 0;
	                res=-1; // a disconnect is reported through the warnings only
	                break;
	            // FAILED is only printed. res stays -1, so nothing is sent.
	            case FAILED:
	            	 System.out.println("!!!!!!!!!!!!conneted fail");
	            	break;
	            case OBTAINING_IPADDR:
	            	// Overwrites any start time set at COMPLETED, so the CONNECTED duration runs
	            	// from the start of IP acquisition.
	            	connectingStart=System.currentTimeMillis();
	            	res=StringIds.networkObtainingIp;
	                break;
	            default: 
	            	message = ("unknow stat"+detailedState.toString());
	            	System.out.println(message);
	        }
	        
	         // This sends the state text for network states that were not already reported above.
	         if (res != -1)
			 {
				  msg = handler.obtainMessage();
			  	  msg.what = 5;
				  msg.arg1 = 11;
				  msg.arg2 = res;
				  msg.obj = context.getString(res);
				  handler.sendMessage(msg);
	             
			 }
          // The state is stored last, so the next broadcast compares against it. This also
          // overrides the early CONNECTED assignment and the resets in the DISCONNECTED branches.
          lastDetailedState=detailedState.ordinal(); //save last state
		} 


	}

}

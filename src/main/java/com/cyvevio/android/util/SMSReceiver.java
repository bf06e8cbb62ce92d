/*
 * Handles the SMS_RECEIVED broadcast by parsing each PDU in the extras into an SmsMessage and
 * logging its fields at error level. When a part's sender matches one fixed address, it
 * rebroadcasts "sender:body" under the extra get_msg. The rebroadcast uses the action
 * SmsMessage.intent.MAIN and is limited to this app's package.
 */
package com.cyvevio.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSReceiver extends BroadcastReceiver {

	static final String logTag = "SmsReceiver";
	static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	

	@Override
	public void onReceive(Context mContext, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals(ACTION)) {

			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;

			// The pdus extra holds one byte array per message part, and each part is handled on
			// its own, so a multipart message is forwarded once per part.
			Object[] pdusObj = (Object[]) bundle.get("pdus");
			if (pdusObj == null)
				return;

			SmsMessage[] messages = new SmsMessage[pdusObj.length];
			for (int i = 0; i < pdusObj.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

				
				String sender = messages[i].getDisplayOriginatingAddress();
				String body = messages[i].getMessageBody().toString();
				// Send SmsMessage to Main Activity
				Intent msgReady = new Intent("SmsMessage.intent.MAIN").setPackage(mContext.getPackageName()).putExtra("get_msg", sender + ":" + body);
				
				Log.e(logTag, "sender : " + sender);										
				// Parts from other senders are only logged, never forwarded.
				if (sender.equalsIgnoreCase("021234567")) {    // 메세지 보네내는 발신자에 따라 수행하는 행위를 틀릴수 있다.
					mContext.sendBroadcast(msgReady);
					
				}
				messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
				Log.e(logTag, "NEW SMS " + i + "th");
				Log.e(logTag, "DisplayOriginatingAddress : " + messages[i].getDisplayOriginatingAddress());
				Log.e(logTag, "DisplayMessageBody : " + messages[i].getDisplayMessageBody());
				Log.e(logTag, "EmailBody : " + messages[i].getEmailBody());
				Log.e(logTag, "EmailFrom : " + messages[i].getEmailFrom());
				Log.e(logTag, "OriginatingAddress : " + messages[i].getOriginatingAddress());
				Log.e(logTag, "MessageBody : " + messages[i].getMessageBody());
				Log.e(logTag, "ServiceCenterAddress : " + messages[i].getServiceCenterAddress());
				Log.e(logTag, "TimestampMillis : " + messages[i].getTimestampMillis());
			}

		}
	}
}

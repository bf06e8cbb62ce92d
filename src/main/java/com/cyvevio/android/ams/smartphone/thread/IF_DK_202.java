/*
 * Sends request type 202 on a worker thread and reports the reply through a Handler. run adds TI,
 * TA, an empty PK and the send time to the caller's map, lets MakeTLV turn that map into reqComm,
 * reqSecu and reqBody, posts them to IF_DK_206.jsp and parses the EUC-KR reply with AnalyzeData.
 * The reply map is tagged with the same send time and becomes the obj of MSG_REGISTSALE_SUCCESS
 * when TC is 000, or of MSG_REGISTSALE_FAIL otherwise or after any exception.
 */
package com.cyvevio.android.ams.smartphone.thread;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.cyvevio.android.ams.smartphoneANG.Constant;
import com.cyvevio.android.util.tlv.AnalyzeData;
import com.cyvevio.android.util.tlv.MakeTLV;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class IF_DK_202 extends Thread{

	Handler mHandler;
	HashMap<String, String> parameter; 
	/**
	 * run reassigns this first to the request parts and then to the parsed reply, so the catch
	 * block writes its error fields into whichever map is current when the failure happens.
	 */
	HashMap<String, String> returnMap = new HashMap<String, String>();
	Logger logger = Logger.getLogger(IF_DK_202.class);
	
	/**
	 * Runs on the calling thread, and no network work happens until start() invokes run. The max
	 * size below works out to 1024 x 1024 x 5 = 5,242,880 bytes.
	 */
	public IF_DK_202(Handler mHandler, HashMap<String, String> parameter) {
		this.mHandler = mHandler;
		this.parameter = parameter;
		
		final LogConfigurator logConfigurator = new LogConfigurator();
	    logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator + "TLVLIB"
	            + File.separator + "logs" + File.separator + "log4j.txt");
	    logConfigurator.setRootLevel(Level.DEBUG);
	    logConfigurator.setLevel("org.apache", Level.DEBUG);
	    logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
	    logConfigurator.setMaxFileSize(1024 * 1024 * 5);
	    logConfigurator.setImmediateFlush(true);
	}

	public void run(){
		
		String strUrl     = Constant.strUrl + "IF_DK_206.jsp";
		
		String stringData   = "";
		try{
			// These puts change the caller's own map, so after the thread runs it still holds TI,
			// TA, PK and RD.
			parameter.put("TI", Constant.szAndroid_ID);
			parameter.put("TA", Constant.szApprovalKey);
			parameter.put("PK", "");
			
			Calendar cal = Calendar.getInstance();
			Date date = cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Fourteen digits from year down to second, in the default time zone; the same value
			// is put into the reply map below so the handler sees when the request left.
			String servertime = sdf.format(date);	
			parameter.put("RD", servertime);
			returnMap = MakeTLV.makeRequestData(parameter, "202");
			
			stringData  = "reqComm="+returnMap.get("ReqComm")+
					"&reqSecu="+returnMap.get("ReqSecu")+
					"&reqBody="+returnMap.get("ReqBody");
			Log.d("RequestText", stringData);
	
			URL url = new URL(strUrl);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();  
			urlConnection.setUseCaches(false);
	    	urlConnection.setRequestMethod("POST");
	    	urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    	urlConnection.setRequestProperty("User-Agent", "OIS/1.0");
	    	urlConnection.setDoOutput(true);
	    	OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
	    	out.write(stringData);
	    	out.flush();
	    	out.close();
	        
	        InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream(), "EUC-KR");
	        BufferedReader reader = new BufferedReader(isr);
	        stringData = "";
	        
	        String temp = "";
	        // readLine strips line terminators, so the reply lines are joined with no separator
	        // before parsing.
	        while((temp = reader.readLine()) != null)
	    	stringData = stringData + temp ;
	        reader.close();
	        urlConnection.disconnect();
	        
	        AnalyzeData ada = new AnalyzeData();
			returnMap = ada.arrangeResData(stringData);
			returnMap.put("RD", servertime);
			// A reply without TC makes get return null, the call throws, and control falls to the
			// catch block below.
			if(returnMap.get("TC").equalsIgnoreCase("000")){
				mHandler.sendMessage(mHandler.obtainMessage(Constant.MSG_REGISTSALE_SUCCESS, 0, 0, returnMap));
				
			}else{
				mHandler.sendMessage(mHandler.obtainMessage(Constant.MSG_REGISTSALE_FAIL, 0, 0, returnMap));
			}
		}catch(Exception e){
			e.printStackTrace();
			logger.error(e.getMessage());
			returnMap.put("TC", "ERR");
			returnMap.put("TM", "전송오류[202]");
			mHandler.sendMessage(mHandler.obtainMessage(Constant.MSG_REGISTSALE_FAIL, 0, 0, returnMap));
		}
	}

}

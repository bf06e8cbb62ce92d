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
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Worker thread that sends one request and reports to mHandler with MSG_REGISTTERM_SUCCESS or
 * MSG_REGISTTERM_FAIL, passing the result map as obj.
 */
public class IF_DK_211 extends Thread{

	//전송데이터
	HashMap<String, String> parameter;
	//결과반환Map
	HashMap<String, String> returnMap = new HashMap<String, String>();
	Handler mHandler;
	// Log4j librrary 사용하기 위한 초기화
	Logger log = Logger.getLogger(IF_DK_211.class);
	
	public IF_DK_211(Handler mHandler, HashMap<String, String> parameter) {
		super();
		this.mHandler = mHandler;
		this.parameter = parameter;
		final LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(Environment.getExternalStorageDirectory()
		+ File.separator + "TLVLIB" + File.separator + "logs"
		+ File.separator + "log4j.txt");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.DEBUG);
		logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
		// The log file size limit is 1024 * 1024 * 5 = 5,242,880 bytes.
		logConfigurator.setMaxFileSize(1024 * 1024 * 5);
		logConfigurator.setImmediateFlush(true);
	}

	@Override
	public void run() {
		
		String src = Constant.strUrl + "IF_DK_211.jsp";
		
		try {
			// 전송데이터 Map 생성
			HashMap<String, String> responseMap = new HashMap<String, String>();
			// 공통부 TI 생성
			responseMap.put("TI", parameter.get("PHONENUMBER"));
			// 전송할 데이터를 생성한다.
			// HashMap을 생성하여 makeRequestData()함수를 호출하면 HashMap(ReqComm, ReqBody)이 리턴된다.		
			returnMap = MakeTLV.makeRequestData(responseMap, "210");
			//ReqComm 와 ReqBody를 하나의 string으로 조합한다. POST방식으로 보내기 위해 키밸류 형식으로 데이터를 만든다.
			String RequestText = "reqComm=" + returnMap.get("ReqComm")+ "&reqBody=" + returnMap.get("ReqBody");
			Log.d("RequestText", RequestText);
			// URL을 만든다.
			URL url = new URL(src);
			// URL로 HttpURLConnection을 연다.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			// POST방식 사용
			conn.setRequestMethod("POST");
			// Header 설정
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("User-Agent", "OIS/1.0");
			// setDoOutput(true) must be set before getOutputStream so the request body can be
			// written.
			conn.setDoOutput(true);
			/*************************** client ---> POST ---> web server *******************************/    		
			// OutputStreamWriter로 요청 데이터를 보낸다.
			OutputStreamWriter  outStream = new OutputStreamWriter(conn.getOutputStream());
			outStream.write(RequestText);
			outStream.flush();
			// The body is fully written and the writer closed before the response stream is
			// opened.
			outStream.close();
			/*************************** web server ---> POST ---> client  (response data)*******************************/    		
			// 응답은 "UTF-8"로 읽는다.
			InputStreamReader  inStream = new InputStreamReader (conn.getInputStream(),"UTF-8");
			BufferedReader reader = new BufferedReader(inStream);
			String resp = "";
			String line = "";
			// readLine drops line breaks, so resp holds the lines joined with no separator.
			while ((line = reader.readLine()) != null) {
				resp += line;
			}
			reader.close();
			conn.disconnect();
			// 서버에서 받은 데이터는 하나의 string으로 되어 있다. 
			// 앱에서 사용할 수 있는 HashMap으로 변환한다.
			AnalyzeData analyzedata = new AnalyzeData();
			returnMap = analyzedata.arrangeResData(resp);
			// Only a TC of "000" counts as success. A missing TC throws here and ends in the catch
			// block below as a failure.
			if (returnMap.get("TC").equalsIgnoreCase("000")) {
				mHandler.sendMessage(mHandler.obtainMessage(Constant.MSG_REGISTTERM_SUCCESS, 0, 0, returnMap));
				Constant.RSNAME = returnMap.get("RSNAME");
				Constant.ADDRESS = returnMap.get("ADDRESS");
				Constant.PHONE = returnMap.get("PHONE");
			}
			else {
				mHandler.sendMessage(mHandler.obtainMessage(Constant.MSG_REGISTTERM_FAIL, 0, 0, returnMap));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
			returnMap.put("TC", "ERR");
			returnMap.put("TM", "개인정보동의 확인오류");
			mHandler.sendMessage(mHandler.obtainMessage(Constant.MSG_REGISTTERM_FAIL, 0, 0, returnMap));
		}
		
	}
	
}

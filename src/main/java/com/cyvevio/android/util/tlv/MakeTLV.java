/*
 * Encodes request fields into tag-length-value strings and returns them as ReqComm, ReqSecu and
 * ReqBody. Each element is a tag, its length padded to three digits, then its value. ReqComm
 * always holds TI followed by ML, the body length, which is added only once the body is built. The
 * key-taking overload RSA-encrypts the PK element into hex for ReqSecu and SEED-encrypts the body
 * with PK as key. The other overload sends an empty PK and a plain body whose fields depend on
 * request code 201, 202, 203 or 208.
 */
package com.cyvevio.android.util.tlv;

import com.cyvevio.exception.CustomException;
import com.cyvevio.exception.DataTransformException;
import com.cyvevio.util.Convert;
import com.cyvevio.util.crypto.SEED;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MakeTLV {
	public static HashMap<String, String> makeRequestData(HashMap<String, String> map, String ReqCode, PublicKey serverPublicKey)
	throws CustomException{
		return setTLV(map, ReqCode, serverPublicKey);
	}
	
	public static HashMap<String, String> makeRequestData(HashMap<String, String> map, String ReqCode)
	throws CustomException{
		return setTLV(map, ReqCode);
	}
	
	//해더부분이 암호화가 있을때 set
	private static HashMap<String, String> setTLV(HashMap<String, String> map, String ReqCode, PublicKey serverPublicKey)
	throws CustomException{
		HashMap<String, String> outputMap = new HashMap<String, String>();
		String ti = map.get("TI");
		String pk = "";
		String wr = "";
		// PK is removed from the caller's own map, so calling again with that same map finds no
		// PK.
		if(map.get("PK") != null){
			pk = map.get("PK");
			map.remove("PK");
		}
		StringBuffer sbHeader = new StringBuffer();
		StringBuffer sbMiddle = new StringBuffer();
		StringBuffer sbBody = new StringBuffer();
		int lengthHeader = sbHeader.length();
		if(lengthHeader > 0){
			sbHeader = sbHeader.delete(0, lengthHeader);
		}
		
		int sbMiddle_length = sbMiddle.length();
		if(sbMiddle_length > 0){
			sbMiddle = sbMiddle.delete(0, sbMiddle_length);
		}
		
		int lengthBody = sbBody.length();
		if(lengthBody > 0){
			sbBody = sbBody.delete(0, lengthBody);
		}
		
		StringBuffer sbResultHeader = commTLV("TI", ti, sbHeader);
		
		StringBuffer sbResultMiddle = middTLV("PK", pk, sbMiddle);
        
        try {
			// The PK element's bytes are RSA-encrypted with the server key and turned to hex by
			// Convert.byte2hex. Any cryptographic exception is rethrown as DataTransformException
			// with code T01.
			Cipher lcCipher = Cipher.getInstance("RSA/ECB/NoPadding");
			lcCipher.init(Cipher.ENCRYPT_MODE, serverPublicKey);
			wr = Convert.byte2hex(lcCipher.doFinal(sbResultMiddle.toString().getBytes()));
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
			e.printStackTrace();
			throw new DataTransformException(ResponseCode.T01, e.getMessage());
		}
        
        // A body is built only for code 201 with RN present. Otherwise lcSendData stays empty, and
        // ML becomes "ML0010": the value "0" is one byte, padded to "001".
        if(ReqCode.equals("201") && map.containsKey("RN")){
        	
			//[RN][param1]
			sbBody = bodyTLV("RN", map.get("RN"), sbBody);
			//[RM][param2]
			sbBody = bodyTLV("RM", map.get("RM"), sbBody);
			//[UN][param3]
			sbBody = bodyTLV("UN", map.get("UN"), sbBody);
			//[BD][param4]
			sbBody = bodyTLV("BD", map.get("BD"), sbBody);
		}	
		
		String lcSendData = "";
		if(sbBody.length() > 0){
			// ML here counts the characters of the encrypted string, while the plain overload
			// counts EUC-KR bytes of the body.
			lcSendData = SEED.SeedEncrypt(sbBody.toString().trim(), pk);
		}
		
		StringBuffer headerSb = commTLV("ML", String.valueOf(lcSendData.length()), sbResultHeader);
	   
		outputMap.put("ReqComm", headerSb.toString());
		outputMap.put("ReqSecu", wr);
		outputMap.put("ReqBody", lcSendData);
		
		return outputMap;
	}
	
	//암호화 없이 set
	private static HashMap<String, String> setTLV(HashMap<String, String> map, String ReqCode)
	throws CustomException{
		HashMap<String, String> outputMap = new HashMap<String, String>();
		String ti 	= map.get("TI");
		String pk					= "";
		
		StringBuffer sbHeader = new StringBuffer();
		StringBuffer sbMiddle = new StringBuffer();
		StringBuffer sbBody   = new StringBuffer();

		int lengthHeader = sbHeader.length();
		if(lengthHeader > 0){
			sbHeader = sbHeader.delete(0, lengthHeader);
		}
		
		int sbMiddle_length = sbMiddle.length();
		if(sbMiddle_length > 0){
			sbMiddle = sbMiddle.delete(0, sbMiddle_length);
		}
		
		int lengthBody = sbBody.length();
		if(lengthBody > 0){
			sbBody = sbBody.delete(0, lengthBody);
		}
		
		StringBuffer sbResultHeader = commTLV("TI", ti, sbHeader);

		StringBuffer sbResultMiddle = middTLV("PK", pk, sbMiddle);
				
		if(ReqCode.equals("201")){
			if( map.containsKey("RN")){
				//[RN][param1]
				sbBody = bodyTLV("RN", map.get("RN"), sbBody);
				//[RM][param2]
				sbBody = bodyTLV("RM", map.get("RM"), sbBody);
				//[UN][param3]
				sbBody = bodyTLV("UN", map.get("UN"), sbBody);
				//[BD][param4]
				sbBody = bodyTLV("BD", map.get("BD"), sbBody);
			}
			
		}else if(ReqCode.equals("202")){
			// Keys SN1 to SN7 are each emitted under the same SN tag, and BQ carries how many were
			// present. With SN1 and SN3 set, the body gets two SN elements and BQ "2".
			int snCount = 0;
			if(map.containsKey("SN1")){
				//[SN]
				sbBody = bodyTLV("SN", map.get("SN1"), sbBody);
				snCount++;
			}
			if(map.containsKey("SN2")){
				//[SN]
				sbBody = bodyTLV("SN", map.get("SN2"), sbBody);
				snCount++;
			}
			if(map.containsKey("SN3")){
				//[SN]
				sbBody = bodyTLV("SN", map.get("SN3"), sbBody);
				snCount++;
			}
			if(map.containsKey("SN4")){
				//[SN]
				sbBody = bodyTLV("SN", map.get("SN4"), sbBody);
				snCount++;
			}
			if(map.containsKey("SN5")){
				//[SN]
				sbBody = bodyTLV("SN", map.get("SN5"), sbBody);
				snCount++;
			}
			if(map.containsKey("SN6")){
				//[SN]
				sbBody = bodyTLV("SN", map.get("SN6"), sbBody);
				snCount++;
			}
			if(map.containsKey("SN7")){
				//[SN]
				sbBody = bodyTLV("SN", map.get("SN7"), sbBody);
				snCount++;
			}
			//[BQ]
			sbBody = bodyTLV("BQ", String.valueOf(snCount), sbBody);
			//[RD]
			sbBody = bodyTLV("RD", map.get("RD"), sbBody);
			//[TA]
			sbBody = bodyTLV("TA", map.get("TA"), sbBody);
			
		}else if(ReqCode.equals("203")){
			//[TA]
			sbBody = bodyTLV("TA", map.get("TA"), sbBody);
			//[SD]				
			sbBody = bodyTLV("SD", map.get("SD"), sbBody);
			//[ED]				
			sbBody = bodyTLV("ED", map.get("ED"), sbBody);
			
		}else if(ReqCode.equals("208")){
			//[TA]
			sbBody = bodyTLV("TA", map.get("TA"), sbBody);
		}
		// ML counts EUC-KR bytes, so each Hangul character adds 2 to the length.
		StringBuffer headerSb = commTLV("ML", String.valueOf(sbBody.toString().getBytes(Charset.forName("EUC-KR")).length), sbResultHeader);
		
		outputMap.put("ReqComm", headerSb.toString());
		// pk is empty here, so ReqSecu is always "PK000".
		outputMap.put("ReqSecu", sbResultMiddle.toString());
		outputMap.put("ReqBody", sbBody.toString());
	       
		return outputMap;
	}
	
	/**
	 * 공통부분 
	 */
	
	private static StringBuffer commTLV(String tag,  String value, StringBuffer sbResult){
		String len = "";
		if(value != null){
			len = String.valueOf(value.getBytes().length);
			if(len.length() == 1){
				len = "00" + len;
			}else if(len.length() == 2){
				len = "0" + len;
			}
		}else{
			value 	= "";
			len  	= "000";
		}

		sbResult.append(tag + len + value);
		return sbResult;
	}
	
	/**
	 * Works like commTLV, but decodes the element's default-charset bytes as EUC-KR before
	 * appending, and falls back to the plain element if that decode throws.
	 */
	private static StringBuffer middTLV(String tag,  String value, StringBuffer sbResult){
		String len = "";
		if(value != null){
			len = String.valueOf(value.getBytes().length);
			if(len.length() == 1){
				len = "00" + len;
			}else if(len.length() == 2){
				len = "0" + len;
			}
		}else{
			value 	= "";
			len  	= "000";
		}

		try {
			String str =  tag + len + value;
			sbResult = sbResult.append(new String(str.getBytes(),"EUC-KR"));
		} catch (Exception e) {
			e.printStackTrace();
			sbResult = sbResult.append(tag + len + value);
		}
		return sbResult;
	}
	
	/**
	 * The length counts EUC-KR bytes, and a null value yields the tag, "000" and nothing after it.
	 * Any exception returns null instead of the buffer.
	 */
	private static StringBuffer bodyTLV(String tag,  String value, StringBuffer sbResult){
		try{
			String len = "";
			byte[] bs = value == null ? new byte[0] : value.getBytes("EUC-KR");
			len = String.valueOf(bs.length);
			if(value != null){
				if(len.length() == 1){
					len = "00" + len;
				}else if(len.length() == 2){
					len = "0" + len;
				}
			}else{
				len  	= "000";
			}

			sbResult = sbResult.append(tag + len+ new String(bs,"EUC-KR"));
			return sbResult;
		} catch (Exception e) {
			return null;
		}
	}
}

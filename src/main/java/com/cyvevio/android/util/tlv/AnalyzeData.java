/*
 * Parses fixed-width tag-length-value response text into one shared string map. The text is
 * encoded to EUC-KR bytes, and each record is a tag (three bytes in the arrangeResData overload
 * that takes a key, two bytes elsewhere), then a three-digit decimal length, then that many value
 * bytes. Every parser writes into the public responseMap field, so entries from successive calls
 * on one instance build up and repeated keys overwrite. In the single-argument arrangeResData, an
 * "ML" record hands the bytes after it to parseBodyData, which numbers the tags listed in
 * tblRepeatTag. The public methods record parse failures as result-code entries, while the private
 * parsers throw DataProcessingException or TagNotFoundException.
 */
package com.cyvevio.android.util.tlv;

import android.os.Environment;

import com.cyvevio.exception.CustomException;
import com.cyvevio.exception.DataProcessingException;
import com.cyvevio.exception.TagNotFoundException;
import com.cyvevio.util.crypto.SEED;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AnalyzeData {
	/**
	 * Set of two-letter body tags that may occur more than once in a body; only the presence of a
	 * key is checked, and every stored value is true.
	 */
	HashMap<String, Boolean> tblRepeatTag = null;
	Logger log = Logger.getLogger(AnalyzeData.class);
	
	/**
	 * Accumulator shared by every parse method and returned by them; nothing here ever clears it,
	 * so one instance reused for a second response still holds the first response's keys.
	 */
	public HashMap<String, String> responseMap = new HashMap<String, String>();
	
	public AnalyzeData() {
		tblRepeatTag = new HashMap<String, Boolean>();	//반복가능한 TAG목록 
		
		// Builds a log4j file configuration for TLVLIB/logs/log4j.txt under external storage, with
		// DEBUG level and a maximum file size of 1024 * 1024 * 5 = 5,242,880 bytes.
		LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator + "TLVLIB" + File.separator + "logs" 
				+ File.separator + "log4j.txt");
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.DEBUG);
        logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        logConfigurator.setMaxFileSize(1024 * 1024 * 5);
        logConfigurator.setImmediateFlush(true);
        
		// These are the tags that parseBodyData stores under numbered keys such as "BT1" and "BT2"
		// instead of overwriting one "BT" entry.
		tblRepeatTag.put("BT", true);
		tblRepeatTag.put("PM", true);
		tblRepeatTag.put("PT", true);
		tblRepeatTag.put("VO", true);
		tblRepeatTag.put("US", true);
		tblRepeatTag.put("WN", true);
		tblRepeatTag.put("WM", true);
		tblRepeatTag.put("RS", true);
		tblRepeatTag.put("RC", true);
		tblRepeatTag.put("NC", true);
		tblRepeatTag.put("SN", true);

	}
	
	/**
	 * Lookup is an exact, case-sensitive HashMap key match, so "bt" is not repeatable; a null tag
	 * gives false because HashMap accepts a null key.
	 */
	public Boolean chkRepeatTag(String szTag){
		Boolean bRet = false;
		if(tblRepeatTag.containsKey(szTag)){
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Reads records made of a three-byte tag, a three-digit length and the value, and stores szPK
	 * under "PK" before the first record. For example, "ABC003xyz" yields ABC = "xyz", and the
	 * trailing empty remainder ends the loop.
	 */
	public HashMap<String, String> arrangeResData(String buffer, String szPK) throws CustomException{
	    try{
	    	int bufLen = 0;
	        int offset = 0;
	        int valueLen = 0;
	        
	        String tag = null;
	        String value = null;
	        
	        log.debug("Response : "+buffer);
	        
	        // All offsets count EUC-KR bytes, not Java chars; a Hangul character is one char but
	        // two bytes here, which is why the two lengths logged below can differ.
	        byte mBuf[] = buffer.getBytes("EUC-KR");
	        log.debug(String.valueOf(buffer.length()));
	        log.debug(String.valueOf(mBuf.length));
	        bufLen = mBuf.length;
	        
	        byte tagPtr[] = null;
	        byte tagLenPtr[] = null;
	        byte valuePtr[] = null;
	        
	        offset = 0;
	        responseMap.put("PK", szPK);
	        
	        while((bufLen - offset) != 0){
	        	//처리해야 할 전문 길이가 6보다 작은 경우
	        	if((bufLen - offset) < 6){
	        		// A negative remainder also lands here: with bufLen 10 and a header at 0 to 5
	        		// declaring length 9, nextOffset is 15, four value bytes are stored, offset
	        		// becomes 15, and 10 - 15 = -5 < 6 sets RC to "005" after that value.
	        		responseMap.put("RC", "005");
	        		responseMap.put("RM", "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u037f\ufffd \ufffd\u07f8\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	        		break;
	        	}
	        	
	        	//3자리 TAG
	        	tagPtr = new byte[3];
	        	System.arraycopy(mBuf, offset, tagPtr, 0, 3);
	        	// The tag bytes are decoded with the platform default charset, unlike values,
	        	// which use EUC-KR.
	        	tag = new String(tagPtr);
	        	offset += 3;
	        	
	            tagLenPtr = new byte[3];
	            System.arraycopy(mBuf, offset, tagLenPtr, 0, 3);
	            // The three length bytes must parse as a decimal integer, or a
	            // NumberFormatException sets RC to "003". Integer.parseInt also accepts a sign, so
	            // "-01" gives -1 and falls into the empty-value branch.
	            valueLen = Integer.parseInt(new String(tagLenPtr));
	            offset += 3;
	            
	            if(valueLen > 0){
	                int nextOffset = offset + valueLen;
	                
	                // A value that runs past the end of the buffer is cut to the bytes that remain
	                // rather than failing.
	                if(bufLen <= nextOffset){
	                    valuePtr = new byte[bufLen-offset];
	                    System.arraycopy(mBuf, offset, valuePtr, 0, valuePtr.length);
	                }else{
	                    valuePtr = new byte[valueLen];
	                    System.arraycopy(mBuf, offset, valuePtr, 0, valuePtr.length);
	                }
	                
	                value = "";
	                try {
	                    value = new String(valuePtr, "EUC-KR");
	                } catch (UnsupportedEncodingException e) {
	                    e.printStackTrace();
	                }
	                
	                // A tag seen twice keeps only its last value.
	                responseMap.put(tag, value);
	                
	                log.debug("TAG : "+tag);
	                log.debug("VALUE : "+value);
	                
	                // Advances by the declared length even when the value was cut, so the next
	                // pass sees a negative remainder and stops.
	                offset = nextOffset;
	            }else{
	            	log.debug("ValueLen 0 : "+tag);
	            	// Zero or negative lengths store an empty string; offset has already moved
	            	// past the six header bytes, so parsing goes on with the next record.
	            	responseMap.put(tag, "");
	            }
	            
	        }
	    }catch(NumberFormatException e){
	    	log.error(e.getMessage());
	    	
	    	// A malformed length ends parsing, but records read before it stay in the map next to
	    	// the RC and RM entries.
	    	responseMap.put("RC", "003");
			responseMap.put("RM", e.getMessage());
	    }catch(StringIndexOutOfBoundsException e){
	    	log.error(e.getMessage());
	    	
	    	responseMap.put("RC", "004");
			responseMap.put("RM", e.getMessage());
	    }catch (UnsupportedEncodingException e) {
			log.error(e.getMessage());
			
			// This reuses code "005", the same code the short-remainder branch sets.
			responseMap.put("RC", "005");
			responseMap.put("RM", e.getMessage());
		}
	    
	    // This returns the field itself, not a copy, so later parses on this instance change the
	    // map the caller holds.
	    return responseMap;
	}
	
	/**
	 * Reads records made of a two-byte tag, a three-digit length and the value, with a five-byte
	 * minimum header. It reports errors under CRC and CRM instead of RC and RM and adds no PK
	 * entry.
	 */
	public HashMap<String, String> arrangeResData(String buffer) throws CustomException{
	    try{
	    	int bufLen = 0;
	        int offset = 0;
	        int valueLen = 0;
	        
	        String tag = null;
	        String value = null;
	        
	        log.debug("Response : "+buffer);
	        
	        byte mBuf[] = buffer.getBytes("EUC-KR");
	        log.debug(String.valueOf(buffer.length()));
	        log.debug(String.valueOf(mBuf.length));
	        bufLen = mBuf.length;
	        
	        byte tagLenPtr[] = null;
	        byte tagPtr[] = null;
	        byte valuePtr[] = null;
	        
	        offset = 0;
	        
	        while((bufLen - offset) != 0){
	        	//처리해야 할 전문 길이가 5보다 작은 경우
	        	if((bufLen - offset) < 5){
	        		// As in the other overload, a value cut at the end of the buffer leaves a
	        		// negative remainder and also arrives here, after that value has been stored.
	        		responseMap.put("CRC", "005");
	        		responseMap.put("CRM", "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u037f\ufffd \ufffd\u07f8\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	        		break;
	        	}
	            	
	            tagPtr = new byte[2];
    			System.arraycopy(mBuf, offset, tagPtr, 0, 2);
    			tag = new String(tagPtr);
    			offset += 2;
    			
    			log.debug(tag);
	            	
	            tagLenPtr = new byte[3];
	            	
            	System.arraycopy(mBuf, offset, tagLenPtr, 0, 3);
            	
            	// Length digits that are not numeric set CRC to "003" through the catch below.
            	valueLen = Integer.parseInt(new String(tagLenPtr));
            	offset += 3;
            	if(valueLen > 0){
            		int nextOffset = offset + valueLen;
            		
                    if(bufLen <= nextOffset){
                        valuePtr = new byte[bufLen-offset];
                        System.arraycopy(mBuf, offset, valuePtr, 0, valuePtr.length);
                    }else{
                        valuePtr = new byte[valueLen];
                        System.arraycopy(mBuf, offset, valuePtr, 0, valuePtr.length);
                    }
                    
                    value = "";
                    try {
                        value = new String(valuePtr, "EUC-KR");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    
                    responseMap.put(tag, value);
                    
                    log.debug("TAG : "+tag);
                    log.debug("VALUE : "+value);

                    //ML 값 이후는 Body부
                    if(tag.equalsIgnoreCase("ML")){
                    	if(valueLen > 0){
                    		// The body starts right after the ML record, and its byte length is
                    		// the ML value read as a decimal number. For example, "ML003012"
                    		// followed by twelve bytes passes exactly those twelve bytes; a
                    		// non-numeric ML value sets CRC to "003".
                    		String szBody = new String(mBuf, nextOffset, Integer.parseInt(responseMap.get("ML").toString()), "EUC-KR");
                    		log.debug("szBody"+szBody);
                    		// parseBodyData writes into the same responseMap, so its return value
                    		// is not needed here.
                    		parseBodyData(szBody);
                		}
                    	// Once ML is reached, no further header records are read, whether or not
                    	// more bytes follow the body.
                    	break;
	                }
                    
                    offset = nextOffset;
            	}else{
            		log.debug("ValueLen 0 : "+tag);
            		// The empty value is stored and the loop moves on to the next header.
            		responseMap.put(tag, "");
            	}
	        }
	    }catch(NumberFormatException e){
	    	log.error(e.getMessage());
	    	
	    	responseMap.put("CRC", "003");
			responseMap.put("CRM", e.getMessage());
	    }catch(StringIndexOutOfBoundsException e){
	    	log.error(e.getMessage());
	    	
	    	responseMap.put("CRC", "004");
			responseMap.put("CRM", e.getMessage());
	    }catch (UnsupportedEncodingException e) {
			log.error(e.getMessage());
			
			responseMap.put("CRC", "005");
			responseMap.put("CRM", e.getMessage());
		}
	    
	    return responseMap;
	}
	
	//2자리 TAG + 3자리 길이 + 값 형식의 키 정보 저장
	private void setKey(String data) throws CustomException{
		// Accepts exactly one record in char units, with no extra text after it. For example,
		// "AB003xyz" gives endIdx 3 + 5 = 8 and stores AB = "xyz"; "AB003xyzQ" has length 9 > 8
		// and throws P04; "AB009xyz" makes substring fail and throws P02.
		int bufLen = data.length();
		
		if(bufLen == 0){
			log.debug("\ufffd\ufffd\u00fb \ufffd\ufffd\ufffd\ufffd\ufffd\u037f\ufffd \ufffd\ufffd\u0223\u022d\u0170\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
			throw new DataProcessingException("P01", "\ufffd\ufffd\u00fb \ufffd\ufffd\ufffd\ufffd\ufffd\u037f\ufffd \ufffd\ufffd\u0223\u022d\u0170\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
		}
		
		if(bufLen < 5){
			log.debug("\ufffd\ufffd\u0223\u022d\u0170 \ufffd\u03ba\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
			throw new DataProcessingException("P04", "\ufffd\ufffd\u0223\u022d\u0170 \ufffd\u03ba\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
		}
		
		String key;
		String value;
		try{
			key = data.substring(0, 2);
			// The end index counts the five header chars, so the value is chars 5 up to endIdx.
			int endIdx = Integer.parseInt(data.substring(2, 5)) + 5;
			value = data.substring(5, endIdx);
			
			if(bufLen > endIdx){
				log.debug("\ufffd\ufffd\u0223\u022d\u0170 \ufffd\ufffd\ufffd\ufffd\ufffd\u037f\ufffd \ufffd\u07f8\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
				throw new DataProcessingException("P04", "\ufffd\ufffd\u0223\u022d\u0170 \ufffd\ufffd\ufffd\ufffd\ufffd\u037f\ufffd \ufffd\u07f8\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
			}
		}catch(NumberFormatException e){
			log.error(e.getMessage());
			throw new DataProcessingException("P01", "\ufffd\ufffd\u0223\u022d \u0170\ufffd\ufffd\ufffd\ufffd \ufffd\u07f8\ufffd \ufffd\u01fe\ufffd\ufffd\ufffd");
		}catch(StringIndexOutOfBoundsException e){
			log.error(e.getMessage());
			throw new DataProcessingException("P02", "\ufffd\ufffd\u0223\u022d\u0170\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u0330\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u033f\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
		}
		
		responseMap.put(key, value);
		// The log line tags the message with the current "CTI" entry, which may be null if no such
		// record has been parsed yet.
		log.debug("[ID:"+responseMap.get("CTI")+"] Set Random Key - Tag:"+key);
	}
	
	private void decodeSecu(String data) throws CustomException{
	}
	
	/**
	 * Decrypts hex text with SEED, using the "CEK" entry in responseMap as the key, so that entry
	 * must be set first or the getBytes call meets a null. Every two hex chars become one output
	 * byte, so 32 hex chars fill 16 bytes.
	 */
	private String decodeBody(String RawData) throws CustomException{
		String szSKey = "";
		
		String hexValue = RawData;
		int len = hexValue.length()/2;
		
		byte szBody[] = null;
		String resultStr = "";
		
		//Secretkey
		szSKey = responseMap.get("CEK");
		
		byte SKey[] = szSKey.getBytes();
		// SEED runs 16 rounds with two 32-bit subkeys each, which is why the round-key array holds
		// 32 ints.
		int roundKey[] = new int[32];
		
		byte recvB[] = new byte[len];
		SEED.SeedRoundKey(roundKey, SKey);
		SEED.SeedDecrypt(hexValue, roundKey, recvB);
		
		int nsize = 0;
		
		// Nonzero bytes are counted anywhere, and then the first nsize bytes are copied. That
		// equals stripping padding when the zeros sit only at the end: 16 bytes holding 13 text
		// bytes and 3 zero bytes give a 13-byte EUC-KR string.
		for(int cnt=0; cnt<len; cnt++){
			
			if(recvB[cnt] != (byte)0x00){
				nsize++;
			}
			
		}
		
		szBody = new byte[nsize];
		
		System.arraycopy(recvB, 0, szBody, 0, szBody.length);
		
		try {
			resultStr = new String(szBody, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return resultStr;
	}
	
	/**
	 * Works the same as the one-argument decodeBody, but takes the key from the SKey argument
	 * instead of the map; the key bytes come from the platform default charset.
	 */
	private String decodeBody(String RawData, String SKey) throws CustomException{
		String szSKey = "";
		
		String hexValue = RawData;
		int len = hexValue.length()/2;
		
		byte szBody[] = null;
		String resultStr = "";
		
		//Secretkey
		szSKey = SKey;
		byte byKey[] = szSKey.getBytes();
		byte recvB[] = new byte[len];
		int roundKey[] = new int[32];
		
		SEED.SeedRoundKey(roundKey, byKey);
		SEED.SeedDecrypt(hexValue, roundKey, recvB);

		int nsize = 0;
		
		for(int cnt=0; cnt<len; cnt++){
			
			if(recvB[cnt] != (byte)0x00){
				nsize++;
			}
			
		}
		
		szBody = new byte[nsize];
		
		System.arraycopy(recvB, 0, szBody, 0, szBody.length);
		
		try {
			resultStr = new String(szBody, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return resultStr;
	}
	
	/**
     * 공통부 파싱 함수
     *
     * @param data : 서버로부터 수신한 전문
     * @return 파싱된 TAG / Value 리스트
     */
    private HashMap<String, String> parseCommonData(String data) throws CustomException{
        // Stores every record in responseMap itself. Values are taken at exactly their declared
        // length with no trimming, and any failed length or short remainder throws instead of
        // recording a code.
        HashMap<String, String> entry = responseMap;

        int readCount = 0;
        int bufLen = data.length();

        log.debug("Common Data Parsing!");

        if(bufLen == 0){
            log.debug("\ufffd\ufffd\ufffd\ufffd\u03b5\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
            throw new TagNotFoundException("D01", "\ufffd\ufffd\ufffd\ufffd\u03b5\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
        }

        // readCount is still 0 here, so this only rejects input shorter than one five-char header,
        // after the empty case has thrown D01.
        if (bufLen + readCount < 5) {
            log.debug("\ufffd\ufffd\u0223\u022d\u0170 \ufffd\u03ba\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
            throw new TagNotFoundException("D04", "\ufffd\ufffd\u0223\u022d\u0170 \ufffd\u03ba\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
        }

        while( (bufLen - readCount) != 0 ){
            // Leftover text of one to four chars between records is rejected with P04.
            if ((bufLen - readCount) < 5) {
                log.debug("\ufffd\ufffd\ufffd\ufffd\u03bf\ufffd \ufffd\u07f8\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                throw new DataProcessingException("P04", "\ufffd\ufffd\ufffd\ufffd\u03bf\ufffd \ufffd\u07f8\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }

            byte outSrc[];
            String key = "";
            String value = "";
            try{
            	try {
                	// The whole string is re-encoded to UTF-8 on each pass, and readCount indexes
                	// into those bytes.
                	outSrc = data.getBytes("UTF-8");
                	
                	byte buff[];
                	buff = new byte[2];
        			System.arraycopy(outSrc, 0+readCount, buff, 0, 2);
        			readCount += 2;
        			key = new String(buff);
        			
        			buff = new byte[3];
                	System.arraycopy(outSrc, 0+readCount, buff, 0, 3);
                	int arrayLen = Integer.parseInt(new String(buff));
                	readCount += 3;
        			
        			buff = new byte[arrayLen];
        			System.arraycopy(outSrc, 0+readCount, buff, 0, arrayLen);
        			value = new String(buff);
        			
        			if(key.equalsIgnoreCase("CTI")){
        			}
        			
        			log.debug(new String(outSrc));
        			// Skips past the value so the next pass starts at the following tag.
        			readCount += arrayLen;
        			
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }catch(NumberFormatException e){
        		log.error(e.getMessage());
        		throw new DataProcessingException("P03", "\ufffd\ufffd\ufffd\ufffd\ufffd \u0170\ufffd\ufffd\ufffd\ufffd \ufffd\u07f8\ufffd \ufffd\u01fe\ufffd\ufffd\ufffd");
        	} 
            catch(StringIndexOutOfBoundsException e){
                log.error(e.getMessage());
                throw new DataProcessingException("P02", "\ufffd\ufffd\ufffd\ufffd\u03b5\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u0330\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u033f\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
            }

            // Repeated keys overwrite; no numbering is applied in common data.
            entry.put(key, value);
        }

        return entry;
    }

    /**
     * 전문 Body부 파싱 함수
     *
     * @param body : Body부 전문
     * @return 파싱된 Key Parsing 리스트
     */
	private HashMap<String, String> parseBodyData(String body) throws CustomException{
        // Walks the body in the same two-byte tag and three-digit length layout, numbering the
        // repeatable tags and writing every entry into responseMap.
        HashMap<String, String> entry = responseMap;
        try {
        	byte[] outSrc = body.getBytes("EUC-KR");
        	log.debug("body : "+body);
        	int readCount = 0;
            byte byteArray[];
            String strKey = "";
            String strValue = "";
            int valueLen = 0;
			
			int bufLen = outSrc.length;

            log.debug("[ID:"+responseMap.get("TI")+"] Body Data Parsing!");
            log.debug("[ID:"+responseMap.get("TI")+"] "+body);

            // readCount is 0 at this point, so an empty body throws D01 and a body of one to four
            // bytes throws D04.
            if (bufLen + readCount == 0) {
                log.debug("\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                throw new TagNotFoundException("D01", "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }

            if (bufLen + readCount < 5) {
                log.debug("\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
                throw new TagNotFoundException("D04", "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
            }
            
            while( (bufLen - readCount) != 0 ){
            	strValue = "";
            	
                // This also catches a value cut at the end: once readCount jumps to nextCount past
                // bufLen, the remainder is negative, so P04 is thrown after the cut value has been
                // stored.
                if ((bufLen - readCount) < 5) {
                    log.debug("[ID:"+responseMap.get("TI")+"] \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u037f\ufffd \ufffd\u07f8\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                    throw new DataProcessingException("P04", "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u037f\ufffd \ufffd\u07f8\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                }
                
				//문자열값 해쉬테이블에 저장
            	outSrc = body.getBytes("EUC-KR");
            	byteArray = new byte[2];
    			System.arraycopy(outSrc, 0+readCount, byteArray, 0, 2);
    			readCount += 2;
    			strKey = new String(byteArray);
    			
    			// A repeatable tag takes the first unused numeric suffix among keys already in the
    			// map, so the first "BT" becomes "BT1" and the next "BT2". Because the map is
    			// shared, entries left by an earlier parse on this instance push the numbering
    			// higher.
    			if(chkRepeatTag(strKey)){
    				log.debug("Repeat");
    				int i2 = 1;
    				while(true){
    					if(entry.containsKey(strKey+i2)){
            				i2++;
            			}else{
            				break;
            			}
    				}
    				
    				try {
    					byteArray = new byte[3];
            			System.arraycopy(outSrc, 0+readCount, byteArray, 0, 3);
            			valueLen = Integer.parseInt(new String(byteArray));
            			readCount += 3;
            			
            			// Positive lengths follow the same cut-at-end rule as the header parsers.
            			if(valueLen > 0){
            				int nextCount = readCount+valueLen;
            				if(bufLen <= nextCount){
                                byteArray = new byte[bufLen-readCount];
                                System.arraycopy(outSrc, 0+readCount, byteArray, 0, byteArray.length);
                            }else{
                                byteArray = new byte[valueLen];
                                System.arraycopy(outSrc, 0+readCount, byteArray, 0, byteArray.length);
                            }
                            
                            try {
                                strValue = new String(byteArray, "EUC-KR");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            
                            entry.put(strKey+i2, strValue);
                            readCount = nextCount;
            			}else{
            				// For a zero length, both the numbered key and the plain tag are set
            				// to empty, while a non-empty value is stored only under the numbered
            				// key.
            				entry.put(strKey+i2, "");
            				log.debug("ValueLen 0 : "+strKey);
            				entry.put(strKey, "");
            			}
            			
            			log.debug("TAG : "+strKey);
                		log.debug("Value : "+strValue);
            			
					} catch(NumberFormatException e){
            			log.error("[ID:"+responseMap.get("TI")+"] "+e.getMessage());
                		// The message is prefixed with the tag, so the logged error shows which
                		// record had bad length digits.
                		throw new DataProcessingException("P03", "["+strKey+" Tag]\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u07f8\ufffd\ufffd\u01fe\ufffd\ufffd\ufffd");
                	}
					catch (StringIndexOutOfBoundsException e) {
                    	log.error("[ID:"+responseMap.get("TI")+"] "+e.getMessage());
                		throw new DataProcessingException("P02", "["+strKey+" Tag]\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u033f\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0330\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
					}
    			}else{
    				// A tag that is not repeatable is stored under its own name, so a later record
    				// with the same tag replaces it.
    				log.debug("One");
    				try {
    					byteArray = new byte[3];
            			System.arraycopy(outSrc, 0+readCount, byteArray, 0, 3);
            			valueLen = Integer.parseInt(new String(byteArray));
            			readCount += 3;
            			
            			if(valueLen > 0){
            				int nextCount = readCount+valueLen;
            				if(bufLen <= nextCount){
                                byteArray = new byte[bufLen-readCount];
                                System.arraycopy(outSrc, 0+readCount, byteArray, 0, byteArray.length);
                            }else{
                                byteArray = new byte[valueLen];
                                System.arraycopy(outSrc, 0+readCount, byteArray, 0, byteArray.length);
                            }    
                            
                            try {
                                strValue = new String(byteArray, "EUC-KR");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            
                            entry.put(strKey, strValue);
                            // readCount may now pass bufLen when the value was cut, and that case
                            // is caught by the check at the top of the loop.
                            readCount = nextCount;
            			}else{
            				log.debug("ValueLen 0 : "+strKey);
            				entry.put(strKey, "");
            			}
            			
            			log.debug("TAG : "+strKey);
                		log.debug("Value : "+strValue);

					} catch(NumberFormatException e){
            			log.error("[ID:"+responseMap.get("TI")+"] "+e.getMessage());
                		throw new DataProcessingException("P03", "["+strKey+" Tag]\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u07f8\ufffd\ufffd\u01fe\ufffd\ufffd\ufffd");
                	}
					catch (StringIndexOutOfBoundsException e) {
                    	log.error("[ID:"+responseMap.get("TI")+"] "+e.getMessage());
                		throw new DataProcessingException("P02", "["+strKey+" Tag]\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u033f\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0330\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
					}
    			}
            }
        } catch (UnsupportedEncodingException e) {
            // If EUC-KR were not available, the map would be returned unchanged and no body
            // entries would be added.
            e.printStackTrace();
        }
        // Returns the shared map, so it holds the header entries parsed before the body as well as
        // the body entries.
        return entry;
    }
	
}

/*
 * Checks that a parsed TLV map contains every tag DefineTag requires for a request code and
 * direction, reporting the first one missing. The constructor takes the required list, then
 * configures log4j to write DEBUG output to a file under external storage.
 */
package com.cyvevio.android.util.tlv;

import android.os.Environment;

import com.cyvevio.exception.CustomException;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CheckTag {
	/* log4j 관련 선언 s */
	Logger log = Logger.getLogger(CheckTag.class);
	private List<String> lstRequiredTag;

	public CheckTag(String reqcode, String body, int cls) 
			throws CustomException 
	{
		DefineTag tag = new DefineTag(body, reqcode, cls);

		lstRequiredTag = tag.getRequiredTag();

		/* log4j 관련 설정 s */
		LogConfigurator logConfigurator = new LogConfigurator();
		// The log file is TLVLIB/logs/log4j.txt under external storage, and each new CheckTag
		// reconfigures log4j again.
		logConfigurator.setFileName(Environment.getExternalStorageDirectory()
				+ File.separator + "TLVLIB" + File.separator + "logs"
				+ File.separator + "log4j.txt");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.DEBUG);
		logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
		// 1024 * 1024 * 5 is 5,242,880 bytes.
		logConfigurator.setMaxFileSize(1024 * 1024 * 5);
		logConfigurator.setImmediateFlush(true);
		logConfigurator.configure();
		/* log4j 관련 설정 e */
	}

	/**
	 * TLV Data를 Parsing 결과 필수 Data 누락 체크
	 */
	public String checkRequiredTag(HashMap<String, String> tlvData) {
		// 필수Tag 비교
		for (int i = 0; i < lstRequiredTag.size(); i++) {
			// Tags are checked in list order, so only the first missing one is reported. Missing
			// ML returns "0ML", and if every tag is present, or the list is empty, the result is
			// "1".
			if (tlvData.containsKey(lstRequiredTag.get(i))) {
				log.debug("Success" + lstRequiredTag.get(i));
			} else {
				/*
				 * 필수Tag 실패시 0과 TAG명을 리턴함.
				 */
				log.debug("Fail" + lstRequiredTag.get(i));
				return "0" + lstRequiredTag.get(i);
			}
		}
		return "1";
	}
}

/*
 * Builds the list of tags a request must carry: cls 1 selects the inbound set and cls 0 the
 * outbound set. Each set is filled only when serviceId parses to 1, so any other cls or service
 * leaves the list empty.
 */
package com.cyvevio.android.util.tlv;

import com.cyvevio.exception.CustomException;

import java.util.ArrayList;
import java.util.List;

public class DefineTag {
	private List<String> lstRequiredTag = new ArrayList<String>();

	public DefineTag(String body, String serviceId, int cls) throws CustomException {
		if(cls == 1){
			setInRequiredTag(body, serviceId);
		}else if(cls == 0){
			setOutRequiredTag(body, serviceId);
		}
	}
	
	public void setInRequiredTag(String body, String serviceId){
		// parseInt throws NumberFormatException for a non-numeric serviceId, and "01" also counts
		// as 1.
		if(Integer.parseInt(serviceId) == 1){
			lstRequiredTag.clear();
			lstRequiredTag.add("TI");	
			lstRequiredTag.add("ML");	
			lstRequiredTag.add("PK");


			lstRequiredTag.add("WR1");
			lstRequiredTag.add("TG");
		}
	}
	
	public void setOutRequiredTag(String body, String serviceId){
		if(Integer.parseInt(serviceId) == 1){
			lstRequiredTag.clear();
			lstRequiredTag.add("TI");
			lstRequiredTag.add("TC");
			lstRequiredTag.add("TM");
			lstRequiredTag.add("ML");

			
			lstRequiredTag.add("TA");
			lstRequiredTag.add("TG");
			lstRequiredTag.add("WN");
			lstRequiredTag.add("TP");

			lstRequiredTag.add("BN");
		}
	}
	
	/**
	 * Returns the internal list itself, so a caller shares the same instance.
	 */
	public List<String> getRequiredTag() {
		return lstRequiredTag;
	}
}

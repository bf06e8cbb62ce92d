/*
 * Adds no state; forwards code and message to CustomException for TLV rendering.
 */
package com.cyvevio.exception;

public class DataProcessingException extends CustomException {
    private static final long serialVersionUID = -1790725675888441523L;
	
	
	public DataProcessingException( String code,String errMsg){
        super(code,errMsg);        
    } 	
}

/*
 * Checked exception holding a code and message, which getErrorMessage renders as one
 * tag-length-value string.
 */
package com.cyvevio.exception;

public class CustomException extends Exception {
	private static final long serialVersionUID = 7480834328389610563L;
	
	private  String tlvErrMsg;
    private String  code ;    
    private String  errMsg ;
    
    
    public CustomException( String code,String errMsg ){  
        this.code = code;  
        this.errMsg = errMsg ;  
    } 
    
    // Builds the TLV message: code tag, code, message tag, 3-digit zero-padded length, message
    private void setResponseMessage(){
	  // This counts the digits of the message length: 7 gives 007, 42 gives 042, and 1000 or more
	  // is left unpadded.
	  int codeLen = String.valueOf(errMsg.length()).length();
	  String stringLen=null;
	  if (codeLen == 1) {
		stringLen = "00" + String.valueOf(errMsg.length());
	 } else if (codeLen == 2) {
		stringLen = "0" + String.valueOf(errMsg.length());
	 } else {
		stringLen = String.valueOf(errMsg.length());
	 }
	 // Code "E1" with message "Bad tag" yields TC003E1TM007Bad tag.
	 tlvErrMsg = "TC003" + this.code + "TM" + stringLen + errMsg;
   }
   
   public  String getErrorMessage(){
		 setResponseMessage();
		 return tlvErrMsg;
	}  
}

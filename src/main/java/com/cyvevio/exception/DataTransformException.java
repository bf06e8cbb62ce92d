/*
 * Adds no state; CustomException stores the code and message and builds the TLV text.
 */
package com.cyvevio.exception;

public class DataTransformException extends CustomException {
    private static final long serialVersionUID = 8558267015471929436L;

    public DataTransformException( String code,String errMsg){
        super(code,errMsg);  
    } 
       	
}

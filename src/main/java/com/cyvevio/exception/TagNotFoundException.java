/*
 * Adds no state; code and message go straight to CustomException.
 */
package com.cyvevio.exception;

public class TagNotFoundException extends CustomException {
	private static final long serialVersionUID = -6806554207943678340L;

	
    public TagNotFoundException( String code,String errMsg ){        
        super(code,errMsg); 
    } 
}

/*
 * Holds two string properties, USETOKEN and FIXED, each exposed through a plain getter and setter
 * with no other logic.
 */
package com.syladex.frame.act;

public class TokenCheckAction  {

	private static final long serialVersionUID = 7613422173786464865L;

	private String USETOKEN;
	
	private String FIXED;
	
	public String getFIXED() {
		return FIXED;
	}

	public void setFIXED(String fIXED) {
		FIXED = fIXED;
	}


	public String getUSETOKEN() {
		return USETOKEN;
	}

	public void setUSETOKEN(String uSETOKEN) {
		USETOKEN = uSETOKEN;
	}


}

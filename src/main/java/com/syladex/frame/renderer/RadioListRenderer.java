/*
 * Renders one radio INPUT per row of a ValueObject, all sharing the escaped group name given to
 * the constructor. The row's key becomes the value attribute and its escaped value the label text
 * after the tag. CHECKED is added when the key equals the base class's selected code or the value
 * equals its selected description.
 */
package com.syladex.frame.renderer;

import com.syladex.frame.vo.ValueObject;

public class RadioListRenderer extends AbstractRadioListRenderer 
{
	private ValueObject rows = null;
	private String name = "";
	
	public RadioListRenderer(final ValueObject vo, final String name)
	{
		super(name);
		this.rows = vo;
		this.name = name;
	}
	
	@Override
	protected String doRender()
	{
		StringBuffer tagBuffer = new StringBuffer();		
		String singleRow = null;

		// Inputs are appended back to back with no line break or wrapper, and an empty row set
		// gives an empty string.
		for(int inx = 0; inx < rows.size(); inx ++){
			String key = rows.get(inx).get("key");
			String value = rows.get(inx).get("value");

			singleRow = "<INPUT type=\"radio\" name=\"" + escapeHtml(name) + "\" value=\"" + escapeHtml(key) + "\" ";

			if(this.getSelectedCode() != null && this.getSelectedCode().equals(key)){
				singleRow += " CHECKED";
			}
			if(this.getSelectedDesc() != null && this.getSelectedDesc().equals(value)){
				singleRow += " CHECKED";
			}
			
			singleRow += ">" + escapeHtml(value);
			tagBuffer.append(singleRow);
		}

		return tagBuffer.toString();
	}

	private static String escapeHtml(final String text)
	{
		// A null key, value or name is written as the text null.
		String str = String.valueOf(text);
		StringBuilder sb = new StringBuilder(str.length());
		for(int i = 0; i < str.length(); i ++){
			char c = str.charAt(i);
			switch(c){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void initContext() 
	{
	}
}

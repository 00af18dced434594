/*
 * Builds the HTML OPTION elements of a drop-down from a ValueObject, reading each row by index for
 * its key, value and dwnCd entries. The key and dwnCd go into attributes and the value becomes the
 * option text, all HTML-escaped. A row gets SELECTED when its key equals the base class's selected
 * code or its value equals the selected description.
 */
package com.syladex.frame.renderer;

import com.syladex.frame.vo.ValueObject;

public class MultiLevelComboListRenderer extends AbstractComboListRenderer 
{
	private ValueObject rows = null;
	private String name = null;
	
	public MultiLevelComboListRenderer()
	{
		this.rows = new ValueObject();
	}
	
	public MultiLevelComboListRenderer(final ValueObject vo)
	{
		this.rows = vo;
	}
	
	public MultiLevelComboListRenderer(final ValueObject vo, final String name)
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

		// Rows are read by index from 0 to size minus one. An empty ValueObject yields an empty
		// string.
		for(int inx = 0; inx < rows.size(); inx ++){
			String key = rows.get(inx).get("key");
			String value = rows.get(inx).get("value");
			String dwnCd = rows.get(inx).get("dwnCd");

			singleRow = "<OPTION value=\"" + escapeHtml(key) + "\" dwnCd=\"" + escapeHtml(dwnCd) + "\"";

			if(this.getSelectedCode() != null && this.getSelectedCode().equals(key)){
				singleRow += " SELECTED";
			}
			if(this.getSelectedDesc() != null && this.getSelectedDesc().equals(value)){
				singleRow += " SELECTED";
			}
			
			singleRow += ">" + escapeHtml(value) + "</OPTION>\n";
			
			tagBuffer.append(singleRow);
		}

		return tagBuffer.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, so a<&"b becomes a&lt;&amp;&quot;b.
	 * A null argument becomes the four letters null through String.valueOf, not an empty string.
	 */
	private static String escapeHtml(final String text)
	{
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

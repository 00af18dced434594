/*
 * JSP tag that, when the tag ends, renders paging navigation for a result held in a request
 * attribute. It reads the page number, result count, page count and page size from that
 * ValueObject and lets Paging produce the first, previous, numbered, next and last links. It then
 * emits a paging(pageNo) script and a GET form named pagingForm. The form resubmits pageNo and
 * rsltCnt along with the request parameters listed in the fields attribute, so the target action
 * receives the same criteria on every page.
 */
package com.syladex.frame.taglib;

import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.util.Paging;
import com.syladex.frame.util.StringUtil;
import com.syladex.frame.vo.ValueObject;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * PageLinkTag
 */
public class PageLinkTag
    extends
        TagSupport
{

    /** 타겟 이름**/
    private String name = null ;

    /** action**/
    private String action = null ;

    /** 함께 전달할 파라미터 이름 목록 (콤마 구분)**/
    private String fields = null ;

    /** 좌측 Link **/
    private String leftLinkHtml = "<" ;

    /** 우측 Link **/
    private String rightLinkHtml = ">" ;

	/**
	 * Lookup set of the names given in fields, rebuilt on each doEndTag; only request parameters
	 * present here are copied into the form.
	 */
	private HashMap<String,String> fieldMap = null;



    public PageLinkTag() {
        super() ;
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag()
        throws
            javax.servlet.jsp.JspException
    {
        return super.doStartTag();
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag()
        throws
            javax.servlet.jsp.JspException
    {
        StringBuffer pagingBuffer = new StringBuffer();

        HttpServletRequest request      = (HttpServletRequest)  pageContext.getRequest();
        
        fieldMap = new HashMap<String,String>();

        if(fields == null || fields.equals("")) {
        	
        } else {
        	// The split does not trim, so "a, b" stores " b" and a parameter named b is not
        	// matched.
        	String[] f = fields.split(",");
        	for(int i = 0 ; i < f.length ; i++) {
        		fieldMap.put(f[i],f[i]);
        	}
        }

        //Paging 계산
        com.syladex.frame.util.Paging paging = new com.syladex.frame.util.Paging();
        try {
			// A configuration failure is only printed, and rendering continues with whatever state
			// Paging has.
			paging.init();
		} catch (ConfigurationException e1) {
			e1.printStackTrace();
		}

        System.out.println("PageLinkTag.doEndTag name is :"+name);

        ValueObject vo = (ValueObject)request.getAttribute(name);

        // With no attribute under name, the tag writes nothing and the rest of the page goes on.
        if ( vo == null ) {
            System.out.println("PageLinkTag.doEndTag vo is null :");
            return super.doEndTag() ;
        }

        try {

            // Any exception from reading these values or building the links ends in the
            // JspException below, so no partial markup is written.
            int pageNo          = vo.getInt("pageNo") ;
            int rsltCnt         = vo.getInt("rsltCnt") ;
            int pageCnt         = vo.getInt("pageCnt") ;
            int pageSize         = vo.getInt("pageSize") ;

            paging.setCurrPage(pageNo);
            paging.setRowsTotal(rsltCnt);
            paging.setPagesTotal(pageCnt);
            paging.setNRowsOnAPage(pageSize);


            pagingBuffer.append("<SCRIPT language=\"javascript\"> \n");
            // Defines paging(pageNo), which puts the given page into the pagingForm hidden pageNo
            // field and submits the form.
            pagingBuffer.append("	function paging( pageNo ) { \n");
            pagingBuffer.append("    document.pagingForm.pageNo.value = pageNo ; \n");
            pagingBuffer.append("	 document.pagingForm.submit() ; \n");
            pagingBuffer.append("	} \n");
            pagingBuffer.append("</SCRIPT> \n");

            pagingBuffer.append(paging.goInit());
            pagingBuffer.append(paging.getSpace());
            pagingBuffer.append(paging.goPrev());
            pagingBuffer.append(paging.getSpace());
            pagingBuffer.append(paging.pagingList());
            pagingBuffer.append(paging.getSpace());
            pagingBuffer.append(paging.goNext());
            pagingBuffer.append(paging.getSpace());
            pagingBuffer.append(paging.goLast());
            pagingBuffer.append("<FORM name=\"pagingForm\" method=\"GET\" action=\""+action+"\">");

            // The current rsltCnt travels with the form, while the paging script overwrites this
            // pageNo before submit.
            pagingBuffer.append("<INPUT type=\"hidden\" name=\"pageNo\" value="+pageNo+" >\n")
						.append("<INPUT type=\"hidden\" name=\"rsltCnt\" value="+rsltCnt+" >\n");

            Enumeration e = request.getParameterNames();

            while(e.hasMoreElements()) {
				String parameterName = (String)e.nextElement();
				String values[] = request.getParameterValues(parameterName);
				// Each value of a multi-valued parameter gets its own hidden input.
				for (int i = 0; i < values.length; i++) {
					try {

						// Skips the four paging keys so they are not duplicated, names not listed
						// in fields, and values that StringUtil.checkNull flags.
						if (   ( parameterName   == null || !parameterName.equals("pageNo") )
							&& ( parameterName   == null || !parameterName.equals("rsltCnt") )
							&& ( parameterName   == null || !parameterName.equals("pageCnt") )
							&& ( parameterName   == null || !parameterName.equals("pageSize") )
						    && fieldMap.get(parameterName)!=null
							&& !StringUtil.checkNull(values[i])
						) {
							pagingBuffer.append("<input type=\"hidden\" name=\"")
				                        .append(parameterName).append("\" value=\"")
				                        .append(escapeHtml(values[i].trim()))
				                        .append("\">\n");
						}
					} catch(LException e1) {
						e1.printStackTrace();
					}
				}
			}
 
            pagingBuffer.append("</FORM>");

        } catch ( Exception e ) {
            // Nothing is written when the links cannot be built.
            throw new javax.servlet.jsp.JspException(e);
        }

        try {
			// A write failure is only printed; the tag still returns normally.
			pageContext.getOut().write(pagingBuffer.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

        return super.doEndTag() ;
    }

    /**
     * 속성 값에 넣을 수 있도록 HTML 특수문자를 변환한다.
     */
    private static String escapeHtml( String s ) {
        // Null becomes an empty string; otherwise each of the five special characters becomes its
        // entity, so a"b<c turns into a&quot;b&lt;c.
        if ( s == null ) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for ( int i = 0 ; i < s.length() ; i++ ) {
            char c = s.charAt(i);
            switch ( c ) {
                case '&'  : sb.append("&amp;");  break;
                case '<'  : sb.append("&lt;");   break;
                case '>'  : sb.append("&gt;");   break;
                case '"'  : sb.append("&quot;"); break;
                case '\'' : sb.append("&#39;");  break;
                default   : sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release() ;
    }

    /**
     * name 을 리턴한다.
     * @return String name.
     */
    public String getName() {
        return name;
    }

    /**
     * name 을 설정한다.
     * @param string String.
     */
    public void setName( String string ) {
        name = string;
    }

    /**
     * leftLinkHtml 을 리턴한다.
     * @return String leftLinkHtml.
     */
    public String getLeftLinkHtml() {
        return leftLinkHtml;
    }

    /**
     * rightLinkHtml 을 리턴한다.
     * @return String rightLinkHtml.
     */
    public String getRightLinkHtml() {
        return rightLinkHtml;
    }

    /**
     * leftLinkHtml 을 설정한다.
     * @param string String.
     */
    public void setLeftLinkHtml( String string ) {
        leftLinkHtml = string;
    }

    /**
     * rightLinkHtml 을 설정한다.
     * @param string String.
     */
    public void setRightLinkHtml( String string ) {
        rightLinkHtml = string;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String string) {
        action = string;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String string) {
        fields = string;
    }

}

/*
 * Base servlet that sends both GET and POST through preProcess. preProcess applies the character
 * encoding from the frame.request.encoding setting to the request, then hands the request to the
 * subclass's catchService. Subclasses implement catchService and can use printJsp to forward to a
 * view, isMultipart to detect form uploads, and printErr to log a failure and forward to the
 * shared error page.
 */
package com.syladex.frame.svl;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet Action 최상위 Class.
 * doGet/doPost 요청에 설정된 인코딩을 적용한 뒤 catchService 로 넘긴다.
 */
public abstract class ActionWrapperServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected Logger logger = Logger.getLogger(getClass());

	protected abstract void catchService (HttpServletRequest req, HttpServletResponse res);

	public void doGet (
			HttpServletRequest request,
			HttpServletResponse response)
			throws IOException, ServletException {

		preProcess(request, response);
		System.out.println("ActionWrapperServlet doGET");

	}

	public void doPost (
			HttpServletRequest request,
			HttpServletResponse response)
			throws IOException, ServletException {

		preProcess(request, response);
	}

	public void preProcess(HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		
		String encoding = "";
		
		try {
			 // If the setting cannot be read, the stack trace is printed and encoding stays empty,
			 // so the request keeps its default encoding.
			 encoding = Configuration.getInstance().get("frame.request.encoding");
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
		
		if(encoding==null || encoding.equals("")) {
			
		} else { 
			try {
				// This runs before catchService because the servlet API ignores a request encoding
				// set after parameters have been read.
				request.setCharacterEncoding(encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}

		catchService(request, response);
	}



	protected boolean isMultipart(HttpServletRequest req) {
		String contentType= null;
		String multipartContentType = "multipart/form-data";

		contentType = req.getContentType();

		// The check compares the first 19 characters, the length of "multipart/form-data", and
		// needs a longer type: "multipart/form-data; boundary=x" gives true, while the bare type
		// alone gives false.
		if ( contentType!=null &&
				contentType.length()>19 &&
				multipartContentType.equals(contentType.substring(0,19)) ) {
			return true;
		} else {
			return false;
		}
	}

	protected void printJsp (HttpServletRequest req, HttpServletResponse res, String jspfile) {

		RequestDispatcher dispatcher = null;

		try {
			dispatcher = getServletContext().getRequestDispatcher(jspfile);
			dispatcher.forward(req, res);

		} catch (Exception e) {

			// Any forward failure, including a missing dispatcher for an unknown path, is routed
			// to the error page instead.
			printErr( req, res,  "AbstractSvl printJsp Failed", e);

		}
	}


		protected void printErr (
				HttpServletRequest req,
				HttpServletResponse res,
				String customMsg,
				Exception e){

			RequestDispatcher dispatcher = null;

			try {
				String jspUri = "/sys/jsp/error.jsp";
				logger.error(customMsg, e);
				dispatcher = getServletContext().getRequestDispatcher(jspUri);
				dispatcher.forward(req, res);

			} catch (Exception e1) {
				// A failure to reach the error page is only logged, and the response is left as it
				// is.
				logger.error("printErr forward failed", e1);
			}
		}
	}

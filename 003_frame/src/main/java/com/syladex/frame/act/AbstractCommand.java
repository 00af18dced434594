/*
 * Defines a template for handling one HTTP request: doService fills in the configured request
 * encoding, then calls the hooks in a fixed order (checkSession, request, checkPermission,
 * process, setLocation) and returns the string that response produces. Subclasses must supply
 * request, process and response. checkSession and checkPermission default to passing, and
 * setLocation defaults to blank page attributes, so overriding them is optional. A failed session
 * or permission check becomes an exception carrying the request info, and any failure inside the
 * sequence is logged with a message code before being rethrown or wrapped in BLayerException.
 */
package com.syladex.frame.act;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.exception.BLayerException;
import com.syladex.frame.exception.DBLayerException;
import com.syladex.frame.exception.FLayerException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.PermNotFoundException;
import com.syladex.frame.exception.SLayerException;
import com.syladex.frame.exception.SessionNotAllowException;
import com.syladex.frame.http.HttpRequestInfo;
import com.syladex.frame.msg.MessageFactory;
import com.syladex.frame.util.HttpMethodUtil;
import com.syladex.frame.util.HttpRequestUtil;
import com.syladex.frame.vo.ValueObject;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public abstract class AbstractCommand {

// 00 Fields
	/** ### 標準出力エラーログ ------------------------------- */
	protected Logger logger = Logger.getLogger(this.getClass());

	/** ### リクエスト正常 ------------------------------- */
	public static final int REQUEST_OK = 0;

	/** ### リクエスト異常 ------------------------------- */
	public static final int REQUEST_NG = 1;

	/** ### 権限正しい ----------------------------------- */
	public static final int PERMISSIONOK = 0;

	/** ### セッション正しい ----------------------------------- */
	public static final int SESSIONOK = 0;
	
    /** ### 権限異常 ----------------------------------- */
	public static final int PERMISSIONNG = 1;
	
	/** ### セッション異常 ----------------------------------- */
	public static final int SESSIONNG = 1;

	/** ### true ------------------------------- */
	public static final String TRUE_FLAG = "true";

	public static final String ACTION_TOKEN_STR = "ACTION_TOKEN";

	/** ### 親受付I/F-VO ----------------------------------- */
	public ValueObject infoVO = null;
	
// 01 TopController Method
    
	/**
	 * ### 実行 ------------------------------------------------
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return callmap String
	 */
	public String doService(
			HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, BLayerException, LException{
		
        logger.debug(MessageFactory.getInstance().getMsg("DST0001"));
        
		String msg        = "";
		String callmap    = "";
        Configuration config = Configuration.getInstance();

        // The start time is taken before the encoding setup, so the logged runtime covers the
        // whole call. The runtime log line is reached only on success, because every caught
        // exception is rethrown.
        long start = System.currentTimeMillis();
        String encoding = config.get("frame.request.encoding");
        // The configured encoding is set only when the client sent none, so an explicit client
        // charset is kept. This must happen before any parameter is read, since the container
        // ignores a later change once the body has been parsed.
        if(request.getCharacterEncoding() == null){
           request.setCharacterEncoding(encoding);
        }
    	
        //method (POST,GET, HEAD...)のチェック
        HttpMethodUtil.isHttpMethod(request.getMethod());
        
        try {

        	//セッションチェック
        	int sessid = this.checkSession(request);
        	// Any positive code counts as a failure, so with SESSIONNG = 1 the request stops here
        	// before request() runs. The code is copied into the exception type so callers can
        	// tell failures apart.
        	if(sessid > SESSIONOK){
        		HttpRequestInfo hri = HttpRequestUtil.getInstance().getRequestInfo(request);
    			SessionNotAllowException pe = new SessionNotAllowException(hri);
    			pe.setExceptionType(sessid);
    			throw pe;
        	}

        	//リクエスト正しいチェック
            int requestid = this.request( request, response);

            //権限チェック
            int permid = this.checkPermission(request);
            // The request hook has already run at this point, so input handling happens even for
            // callers that are then refused. Again, any positive code such as PERMISSIONNG = 1
            // aborts.
            if(permid > PERMISSIONOK){
            	HttpRequestInfo hri = HttpRequestUtil.getInstance().getRequestInfo(request);
            	PermNotFoundException pe = new PermNotFoundException(hri);
            	pe.setExceptionType(permid);
            	throw pe;
            }

        	//リクエスト正しい場合
            if(requestid == REQUEST_OK){

            	 //Action呼出し
        		this.process();
            }

            //ページロケーションを設定
            this.setLocation(request,response);


            // setLocation and response run whether or not process was skipped, so a REQUEST_NG
            // outcome still produces page attributes and a callmap.
            callmap = this.response( request, response);
            

        } catch (DBLayerException se) {
            // Each handler logs the text for its message code plus the exception message. The
            // typed layer exceptions are rethrown unchanged, while anything else falls to the last
            // clause and is wrapped in BLayerException.
            msg = MessageFactory.getInstance().getMsg("EDB0090");
            logger.error(msg+":"+se.getMessage());
            throw se;
        } catch (SLayerException be){
            msg = MessageFactory.getInstance().getMsg("ENM0091");
            logger.error(msg+":"+be.getMessage());
            throw be;
        } catch (PermNotFoundException pe) {
            msg = MessageFactory.getInstance().getMsg("ENM0093");
            logger.error(msg+":"+pe.getMessage());
            throw pe;
        } catch (FLayerException le){
            msg = MessageFactory.getInstance().getMsg("ENM0092");
            logger.error(msg+":"+le.getMessage());
            throw le;
        } catch (Exception e) {
            msg = MessageFactory.getInstance().getMsg("ENM0094");
            logger.error(msg+":"+e.getMessage());
            throw new BLayerException(e);
        }

        long end = System.currentTimeMillis();
    	logger.debug(MessageFactory.getInstance().getMsg("ACD0001")+" runtime : "+(end - start));

        // This is reached only when every step succeeded, and it returns exactly what response()
        // produced.
        return callmap;
	}

   /**
	* ### セッションチェック ------------------------------------
    * @param req
    * @return OK or NG
	 * @throws Exception 
    */
   protected int checkSession( HttpServletRequest req) throws Exception {
          // The default accepts every session. A subclass returns a positive code such as
          // SESSIONNG to make doService throw SessionNotAllowException.
          return SESSIONOK;
   }

   /**
	* ### タイトルとロケーションセット  ------------------------------------
    * @param req
    * @param res
	 * @throws Exception 
    */
   protected void setLocation( HttpServletRequest req,HttpServletResponse res) throws Exception {
       String title = "";
       String located = "/";

       // The default puts an empty title and the root path into the request attributes TITLE and
       // LOCATED, for subclasses to override per page.
       req.setAttribute("TITLE", title);
       req.setAttribute("LOCATED", located);

   }

   /**
    * ### リクエストを正しいチェック -----------------------------------------
    * @param request
    * @param response
    * @return OK or NG
 * @throws Exception 
    */
   protected abstract int request( HttpServletRequest request, HttpServletResponse response) throws Exception;

   /**
    * ### 権限チェック  ------------------------------------
    * @param req
    * @return OK or NG
 * @throws Exception 
    */
   protected int checkPermission( HttpServletRequest req) throws Exception {
          // The default grants every request. Returning a positive code such as PERMISSIONNG makes
          // doService throw PermNotFoundException.
          return PERMISSIONOK;
   }

   /**
    * ### 実行 -------------------------------------------------
 * @throws Exception 
    */
   protected abstract void process()throws Exception;

   /**
    * ### レスポンス処理 --------------------------------------------
    * @param request
    * @param response
    * @return callmap String
 * @throws Exception 
    */
   protected abstract String response(HttpServletRequest request, HttpServletResponse response) throws Exception;

}

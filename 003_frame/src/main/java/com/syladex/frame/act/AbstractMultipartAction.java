package com.syladex.frame.act;

import com.syladex.frame.exception.BizException;
import com.syladex.frame.exception.DBException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.msg.MessageFactory;
import com.syladex.frame.vo.ValueObject;

import java.sql.Timestamp;
import java.util.HashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts base action. Request, response, session and mapping are copied into fields so the
 * abstract steps can reach them without parameters.
 */
public abstract class AbstractMultipartAction extends Action {


	protected HttpServletRequest req;
	protected HttpServletResponse res;
	protected HttpSession session;
	protected Cookie cookie;
	protected ValueObject infoVO;
	protected ActionMapping map;
	protected HashMap params;
	protected Timestamp txStDtTm;
	protected Timestamp txEndDtTm;
	protected boolean valid;
	protected String msg;

	protected Logger logger = Logger.getLogger(getClass());

  	/**
  	 * ### アクション処理開始 ---------------------------------------------------------------
  	 * @param mapping ActionMapping
  	 * @param form ActionForm
  	 * @param request HttpServletRequest
  	 * @param response HttpServletResponse
  	 * @return ActionForward
  	 * @throws LException
  	 * @throws Exception
  	 * Struts shares one instance among all requests and the hooks read the request through the
  	 * fields, so requests run one at a time.
  	 */
	public synchronized ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws LException, Exception {

		String ret;

		this.req = request;
		this.res = response;
		// getSession(true) creates a session when none exists, so session is never null here.
		this.session =req.getSession(true);
		this.map = mapping;
		this.params = null;

		//アクションクラスの初期化
		this.initialize();
		logger.debug(MessageFactory.getInstance().getMsg("DST0001"));

        try {
            
        	ret = ACTION_NORMAL;

        	//入力パラメータの設定
        	this.request();

            //バリデーションを実施
            this.valid = this.validate();
            
            // infoVO is cleared by initialize(), so request() must set it on every call, or
            // process() is always skipped. On null infoVO or failed validation, response() still
            // runs and chooses the forward.
            if( infoVO == null){ // infoVOをチェック
	        	ret = ACTION_ERROR;
            }else if( !valid){
	        	ret = ACTION_ERROR;
            }else{
                //業務処理
	        	this.process();
            }
            
            //遷移先情報を作成

	        return this.response();


        } catch (LException e){
        	// Exceptions do not propagate. They are logged and turned into the forward named by
        	// ACTION_ERROR.
        	ret = this.setLException(e);
        } catch (Exception e) {
        	ret = this.setException(e);
        }

        return map.findForward(ret);
		
	}

	/**
	 * ### 前促し ----------------------------
	 */
	private void initialize() {
		// Clears infoVO so a value left by an earlier request is not reused.
		this.infoVO = null;
	}

	/**
	 * ### エラー設定 --------------------------------------------
	 * @param e DBException
	 * @return ActionError maping
	 * @throws LException
	 */
	private String setDBException(DBException e) throws LException {
		logger.error(MessageFactory.getInstance().getMsg("ENM0090") + ":"+ e.getMessage());
		return ACTION_ERROR;
	}

	/**
	 * ### エラー設置  ----------------------------------------------------
	 * @param e
	 * @return ActionError maping
	 * @throws LException
	 */
	private String setBizException(BizException e) throws LException {
		logger.error(MessageFactory.getInstance().getMsg("ENM0091") + ":"+ e.getMessage());
		return ACTION_ERROR;
	}

	/**
	 * ### エラー設置 ----------------------------------------------------
	 * @param e LException
	 * @return ActionError maping
	 * @throws LException
	 */
	private String setLException(LException e) throws LException {
		logger.error(MessageFactory.getInstance().getMsg("ENM0092") + ":"+ e.getMessage());
		return ACTION_ERROR;
	}

	/**
	 * ### エラー設定  ------------------------------------
	 * @param e Exception
	 * @return ActionError maping
	 * @throws LException 
	 */
	private String setException(Exception e) throws LException {
		logger.error(MessageFactory.getInstance().getMsg("ENM0094") + ":"+ e.getMessage());
		return ACTION_ERROR;
	}
	

	//==================================================================
	// 業務処理メソッド（以下のメソッドを必ず実装する)
	//==================================================================
	/**
	 * ### 入力パラメータ処理 ---------------------------------------------
	 * @throws Exception
	 */
	protected abstract void request() throws Exception;

	/**
	 * Validate
	 * @throws Exception
	 * @return false:Error true:OK
	 */
	protected abstract boolean validate() throws Exception;

	/**
	 * ### 業務処理 -----------------------------------------------
	 * @throws LException
	 */
	protected abstract void process() throws LException;

	/**
	 * ### 画面遷移情報の作成 ------------------------------------- 
	 * @return ActionForward
	 * @throws Exception
	 */
	protected abstract ActionForward response() throws Exception;
}

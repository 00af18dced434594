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

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * MappingDispatchAction calls the method named by the mapping's parameter, so mappings for this
 * class must name exec.
 */
public abstract class AbstractUploadAction extends MappingDispatchAction {

	protected HttpServletRequest req;
	protected HttpServletResponse res;
	protected HttpSession session;
	protected Cookie cookie;
	protected ValueObject infoVO;
	protected ActionMapping map;
	protected HashMap params;
	protected ActionForm upform;
	protected ActionMessages messages;
	protected ActionErrors errors;
	protected int method;
	protected Timestamp txStDtTm;
	protected Timestamp txEndDtTm;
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
	public synchronized ActionForward exec(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws LException, Exception {

		String ret;

		this.req = request;
		this.res = response;
		this.session =req.getSession(true);
		this.upform = form;
		this.map = mapping;
		this.method = 0;
		this.params = null;
		// Starts from messages already stored on the request, so earlier messages are kept and new
		// ones are added to them.
		this.messages = getMessages( request);
		// Errors start empty on every call, so only errors added during this request are saved.
		this.errors = new ActionErrors();

		logger.debug(MessageFactory.getInstance().getMsg("DST0001"));

        try {
        	// On normal completion the forward from response() is returned at once. Errors and
        	// messages added by the subclass are not saved on that path.
        	ret = ACTION_NORMAL;

        	//入力パラメータの設定
        	this.request();

	        //業務処理
	        this.process();
	        
            //遷移先情報を作成
	        return this.response();

        } catch (DBException e){
        	// Each exception type logs its own message key, but all of them map to ACTION_ERROR.
        	// The Exception catch must stay last.
        	ret = this.setDBException(e);
        } catch (BizException e){
        	ret = this.setBizException(e);
        } catch (LException e){
        	ret = this.setLException(e);
        } catch (Exception e){
        	ret = this.setException(e);
        }

        // Reached only after an exception. Errors are saved only when at least one was added.
        if( this.errors.size() > 0 ) this.saveErrors( this.req, this.errors );
        
        if( this.messages !=null) this.saveMessages( this.req, this.messages );
        
        return map.findForward(ret);
		
	}

	//==================================================================
	// エラー処理処理メソッド 
	//==================================================================
	/**
	 * ### Err1つsetet - keyのみ --------------------------------------
	 * @param key String key
	 */
	protected void addError( String key){
		// Global errors are not tied to any form field.
		errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(key));
	}

	/**
	 * ### Err1つsetet - property, key  --------------------------------
	 * @param property String property name
	 * @param key String key
	 */
	protected void addError( String property, String key){
		// property names the form field the error is shown against.
		errors.add(property, new ActionMessage(key));
	}

	/**
	 * ### Err1つsetet - property, key, arg -------------------------------
	 * @param property String property name
	 * @param key String key
	 * @param arg String arg
	 */
	protected void addError( String property, String key, String arg){
		errors.add(property, new ActionMessage(key,arg));
	}


	/**
	 * Adds to the messages taken from the request in exec, so these helpers are meant to be called
	 * during exec.
	 */
	protected void addMessage( String property, String key){
		messages.add(property, new ActionMessage(key));
	}
	protected void addMessage( String property, String key, String arg1){
		messages.add(property, new ActionMessage(key,arg1));
	}
	protected void addMessage( String property, String key, String arg1, String arg2){
		messages.add(property, new ActionMessage(key,arg1,arg2));
	}



	//==================================================================
	// エラー手段
	//==================================================================
	/**
	 * ### エラー設定 -----------------------------
	 * @param e DBException
	 * @return ActionError maping
	 * @throws LException
	 */
	private String setDBException(DBException e) throws LException {
		logger.error(MessageFactory.getInstance().getMsg("ENM0090") + ":"+ e.getMessage());
		return ACTION_ERROR;
	}

	/**
	 * ### エラー設置 -----------------------------------
	 * @param e
	 * @return ActionError maping
	 * @throws LException
	 */
	private String setBizException(BizException e) throws LException {
		logger.error(MessageFactory.getInstance().getMsg("ENM0091") + ":"+ e.getMessage());
		return ACTION_ERROR;
	}

	/**
	 * ### エラー設置 --------------------------------------
	 * @param e LException
	 * @return ActionError maping
	 * @throws LException
	 */
	private String setLException(LException e) throws LException {
		logger.error(MessageFactory.getInstance().getMsg("ENM0092") + ":"+ e.getMessage());
		return ACTION_ERROR;
	}

	/**
	 * ### エラー設定 --------------------------------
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
	 * ### 入力パラメータ処理 --------------------------------
	 * @throws Exception
	 */
	protected abstract void request() throws Exception;

	/**
	 * ### 業務処理 ----------------------
	 * @throws LException
	 */
	protected abstract void process() throws LException;

	/**
	 * ### 画面遷移情報の作成 -----------------------
	 * @return ActionForward
	 * @throws Exception
	 */
	protected abstract ActionForward response() throws Exception;

}

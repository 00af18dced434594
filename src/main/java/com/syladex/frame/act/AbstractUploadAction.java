package com.syladex.frame.act;

import com.syladex.frame.exception.BizException;
import com.syladex.frame.exception.DBException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.util.HttpMethodUtil;
import com.syladex.frame.util.StringUtil;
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
 * <pre>
 * 파일 업로드를 위한 Abstract Action Class
 * Part 별 작업에 따라 어떤 작업을 수행해야 할 지 구현하도록 한다.
 * Struts의 DispatchAction을 기반으로 한다.
 * </pre>
 * 
 */
public abstract class AbstractUploadAction extends MappingDispatchAction {

    /** http request */
    protected HttpServletRequest req = null;

    /** http response */
    protected HttpServletResponse res = null;

    /** http session */
    protected HttpSession session = null;

    /** http cookie */
    protected Cookie cookie = null;

    /** VO 객체 */
    protected ValueObject infoVO = null;

    /** param map */
    protected ActionMapping map;

    /** param hashmap */
    protected HashMap params;

    /** 사용자 정의 UploadForm */
    protected ActionForm upform;

    /** 사용자 정의 Message */
    protected ActionMessages messages;

    /** 사용자 정의 Errors */
    protected ActionErrors errors;

    /** 속한 메소드 */
    protected int method = 0;

    /** 트랜젹션 처리 시작 */
    protected Timestamp txStDtTm;

    /** 트랜젹션 처리 종료 */
    protected Timestamp txEndDtTm;

    /** 메시지 */
    protected String msg = null;

    /** logging을 위한 클래스 정의 */
    protected Logger logger = Logger.getLogger(this.getClass());

    /** 초기화 메소드 */
    public AbstractUploadAction() {

        req = null;
        res = null;
        session = null;
        cookie = null;
        infoVO = null;
        msg = null;
        messages = null;
        errors = null;

    }

    /**
     * 실행 메소드. Struts 는 한 인스턴스를 모든 요청에 쓰고 hook 들은 멤버변수를 읽으므로 synchronized
     * 
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ActionForward 응답
     * @throws LException, Exception
     */
    public synchronized ActionForward exec(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws LException, Exception {

        // MappingDispatchAction calls this method by name when a mapping's parameter is "exec", so
        // the name and the public four-argument signature must stay as they are.
        logger.info("<UPLOAD ACTION Start " + this.getClass().getName() + " >");

        // 멤버변수 데이터 세팅
        req = request;
        res = response;

        session = request.getSession();

        ActionForward actFwd = null;

        upform = form;

        // The null guard keeps the addMessage calls from failing when no messages were found for
        // the request.
        messages = getMessages(request);

        if (messages == null) {
            messages = new ActionMessages();
        }

        // A new ActionErrors is created for each call. Any addError from request() stops process()
        // from running.
        errors = new ActionErrors();

        map = mapping;

        // This only affects parameters read after this call, so it must stay before request() and
        // any getParameter in it.
        req.setCharacterEncoding("utf-8");

        // Set before request() so the hooks can branch on the HTTP method code.
        method = HttpMethodUtil.isHttpMethod(request.getMethod());

        try {

            // HTTP 요청
            request();

            // When request() has added an error, process() is skipped but response() still runs to
            // choose the forward.
            if (errors.isEmpty()) {

                // 구현된 기본적인 작업 수행
                process();

            }

            // HTTP 응답
            actFwd = response();

            // Errors and messages are stored only after response() returns normally; when an
            // exception is thrown, neither is saved. Struts removes the errors attribute when
            // errors is empty.
            saveErrors(req, errors);

            saveMessages(req, messages);

        } catch (DBException se) {
            // These catches work as in AbstractMultipartAction: DB and other errors leave as
            // SysException, and BizException and LException are rethrown unchanged.
            msg = setDBException(se);
            throw new SysException(se);
        } catch (BizException be) {
            msg = setBizException(be);
            throw be;
        } catch (LException le) {
            msg = setLException(le);
            throw le;
        } catch (Exception e) {
            msg = setException(e);
            throw new SysException(e);
        }

        logger.info("<UPLOAD ACTION End " + this.getClass().getName() + " >");

        return (actFwd);

    }

    /**
     * 사용자 정의 메시지 설정
     * 
     * @param key String
     * @param msg String
     * @param msg2 String
     */
    protected void addError(String key, String msg, String msg2) {

        // key is a resource key, and msg and msg2 fill its {0} and {1} placeholders. All errors go
        // under the global property.
        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(key, msg,
            msg2));
    }

    /**
     * 사용자 정의 메시지 설정
     * 
     * @param key String
     * @param msg String
     */
    protected void addError(String key, String msg) {

        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(key, msg));
    }

    /**
     * 사용자 정의 메시지 설정
     * 
     * @param key String
     */
    protected void addError(String key) {

        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(key));
    }

    /**
     * 사용자 정의 메시지 설정
     * 
     * @param key String
     * @param msg String
     */
    protected void addMessage(String key, String msg) {
        // Here the first argument is the property name and msg is used as a resource key, not as
        // literal text, unlike addError.
        messages.add(key, new ActionMessage(msg));
    }

    /**
     * 사용자 정의 메시지 설정
     * 
     * @param key String
     * @param mkey String
     * @param msg String
     */
    protected void addMessage(String key, String mkey, String msg) {
        // mkey is the resource key and msg fills its {0}.
        messages.add(key, new ActionMessage(mkey, msg));
    }

    /**
     * 사용자 정의 메시지 설정
     * 
     * @param key String
     * @param mkey String
     * @param msg String
     * @param msg2 String
     */
    protected void addMessage(String key, String mkey, String msg, String msg2) {
        messages.add(key, new ActionMessage(mkey, msg, msg2));
    }

    /**
     * DBException에 대한 메시지 반환
     * 
     * @param e DBException
     * @return e.getMessage()
     * @exception SysException
     */
    private String setDBException(DBException e) throws LException {

        try {

            int index = 0;
            String message = "";

            if (e != null) {
                // Same cut as in setDBException: the text before the first "||", then
                // shortCutString with 98.
                if (e.getMessage().indexOf("||") == -1) {
                    message = e.getMessage();
                } else {
                    index = e.getMessage().indexOf("||");
                    message = e.getMessage().substring(0, index);
                }
            }

            return StringUtil.shortCutString(message, 98);

        } catch (Exception ee) {
            throw new SysException(ee);
        }

    }

    /**
     * BizException에 대한 메시지 반환
     * 
     * @param e BizException
     * @return e.getMessage()
     * @exception SysException
     */
    private String setBizException(BizException e) throws LException {

        try {

            int index = 0;
            String message = "";

            if (e != null) {
                if (e.getMessage().indexOf("||") == -1) {
                    message = e.getMessage();
                } else {
                    index = e.getMessage().indexOf("||");
                    message = e.getMessage().substring(0, index);
                }
            }

            return StringUtil.shortCutString(message, 98);

        } catch (Exception ee) {
            throw new SysException(ee);
        }

    }

    /**
     * LException에 대한 메시지 반환
     * 
     * @param e LException
     * @return String
     */
    private String setLException(LException e) throws LException {

        String lexceptionMessage = "System Exception이 발생하였습니다.";

        return lexceptionMessage;
    }

    /**
     * Exception에 대한 메시지 반환
     * 
     * @param e Exception
     * @return String
     */
    private String setException(Exception e) throws LException {

        String exceptionMessage = "System Exception이 발생하였습니다.";

        return exceptionMessage;

    }

    /**
     * 요청 처리
     * 
     * @throws Exception 모든 예외 처리
     */
    protected abstract void request() throws Exception;

    /**
     * 비즈니스로직 처리
     * 
     * @throws LException 모든 예외 처리
     */
    protected abstract void process() throws LException;

    /**
     * 사용자 Action에 대한 request forwarding
     * 
     * @throws Exception 모든 예외 처리
     */
    protected abstract ActionForward response() throws Exception;

}

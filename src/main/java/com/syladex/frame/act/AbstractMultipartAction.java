package com.syladex.frame.act;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.exception.BizException;
import com.syladex.frame.exception.DBException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.msg.MessageException;
import com.syladex.frame.util.StringUtil;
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
 * <pre>
 * Abstract Action Class for not multi part param
 * </pre>
 * 
 */
public abstract class AbstractMultipartAction extends Action {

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
    protected ActionMapping map = null;

    /** param hashmap */
    protected HashMap params;

    /** 트랜젹션 처리 시작 */
    protected Timestamp txStDtTm;

    /** 트랜젹션 처리 종료 */
    protected Timestamp txEndDtTm;

    /** validate 처리 결과. 처리 시에 따라 에러 발생 가능 */
    protected boolean valid = false;

    /** 메시지 */
    protected String msg = null;

    /** logging을 위한 클래스 정의 */
    protected Logger logger = Logger.getLogger(this.getClass());

    /** 초기화 메소드 */
    public AbstractMultipartAction() {
        initialize();
    }

    /** 실행 메소드. Struts 는 한 인스턴스를 모든 요청에 쓰고 hook 들은 멤버변수를 읽으므로 synchronized */
    public synchronized ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws LException, Exception {

        // The hooks read the request through these fields, so they must be set before request() is
        // called.
        logger.debug("<ACTION Start " + this.getClass().getName() + " >");

        // 멤버변수 데이터 세팅
        req = request;
        res = response;

        // getSession() creates a session when none exists, so session is never null here.
        session = request.getSession();

        ActionForward actFwd = null;

        map = mapping;

        // request() and validate() always run. process() runs only when validate() returns true,
        // and response() runs either way, so response() must also cover the invalid case.
        try {

            // HTTP 요청
            request();

            // 유효한 데이터일 때 수행
            valid = validate();

            if (valid) {

                // 구현된 기본적인 작업 수행
                process();

            }

            // HTTP 응답
            actFwd = response();

        } catch (DBException se) {
            // The more specific catches must stay first: if DBException or BizException extends
            // LException, moving the LException catch above them will not compile. DB errors leave
            // as SysException, with msg holding only the short text.
            msg = setDBException(se);
            throw new SysException(se);
        } catch (BizException be) {
            // BizException is rethrown unchanged so callers still see the business error type.
            msg = setBizException(be);
            throw be;
        } catch (LException le) {
            msg = setLException(le);
            throw le;
        } catch (Exception e) {
            // Any other exception is wrapped in SysException, and msg gets the fixed text.
            msg = setException(e);
            throw new SysException(e);
        }

        // Logged only on normal completion; an exception path ends without the End line.
        logger.debug("<ACTION End " + this.getClass().getName() + " >");

        return (actFwd);

    }

    /** Configuration Class instance 가져오기 */
    private void initialize() {
        // Fails construction with MessageException when the configuration cannot be loaded, so no
        // action instance exists without a readable configuration.
        try {
            Configuration.getInstance();
        } catch (ConfigurationException lce) {
            throw new MessageException(lce.getMessage());
        }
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
                // Keeps the text before the first "||", e.g. "Duplicate key||detail" gives
                // "Duplicate key", then passes it through shortCutString with 98. getMessage()
                // must not be null: a NullPointerException here is wrapped in a SysException and
                // thrown from execute in place of the DBException.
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

        // Fixed text; the exception itself is not examined.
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
     * HTTP데이터의 유효성 판단
     * 
     * @throws Exception 모든 예외 처리
     */
    protected abstract boolean validate() throws Exception;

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

/*
 * Runs one HTTP request through a fixed sequence that subclasses fill in. The request encoding is
 * set from frame.request.encoding, then checkSession, request, checkPermission, process,
 * setLocation and response are called in that order, and the value response returns is the forward
 * target. A positive session or permission code aborts the sequence with an exception carrying
 * that code. The known layer exceptions are logged under a message code and rethrown unchanged;
 * anything else is logged and wrapped in BLayerException.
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
	protected Logger logger = Logger.getLogger(getClass());
	public static final int REQUEST_OK = 0;
	public static final int REQUEST_NG = 1;
	public static final int PERMISSIONOK = 0;
	public static final int SESSIONOK = 0;
	public static final int PERMISSIONNG = 1;
	public static final int SESSIONNG = 1;
	public static final String TRUE_FLAG = "true";
	public static final String ACTION_TOKEN_STR = "ACTION_TOKEN"; // NOI18N
	public ValueObject infoVO = null;
	public String doService(HttpServletRequest req, HttpServletResponse res) throws ServletException,
			IOException, BLayerException, LException {
		logger.debug(MessageFactory.getInstance().getMsg("DST0001"));
		final Configuration conf = Configuration.getInstance();
		final long start = System.currentTimeMillis();
		final String encoding = conf.get("frame.request.encoding");
		// Only set when the client sent no charset, and it has to happen before anything reads
		// parameters, since the servlet container ignores it once they are decoded.
		if (req.getCharacterEncoding() == null) {
			req.setCharacterEncoding(encoding);
		}
		String msg = "";
		String forward = "";
		String method = req.getMethod();
		HttpMethodUtil.isHttpMethod(method);
		try {
			int sess = checkSession(req);
			// Any code above SESSIONOK counts as a refusal: a subclass returning SESSIONNG (1)
			// produces a SessionNotAllowException whose type is 1.
			if (sess > SESSIONOK) {
				HttpRequestInfo hri = HttpRequestUtil.getInstance().getRequestInfo(req);
				SessionNotAllowException sessionNotAllowException = new SessionNotAllowException(hri);
				sessionNotAllowException.setExceptionType(sess);
				throw sessionNotAllowException;

			}
			// request runs before checkPermission, so its work is already done when a permission
			// refusal is thrown.
			int result = request(req, res);
			int perm = checkPermission(req);
			if (perm > PERMISSIONOK) {
				HttpRequestInfo hri = HttpRequestUtil.getInstance().getRequestInfo(req);
				PermNotFoundException permNotFoundException = new PermNotFoundException(hri);
				permNotFoundException.setExceptionType(perm);
				throw permNotFoundException;
			}

			// A non-zero result such as REQUEST_NG only skips process; setLocation and response
			// still run and produce the forward.
			if (result == REQUEST_OK) {
				process();
			}
			setLocation(req, res);
			forward = response(req, res);
		} catch (DBLayerException se) {
			msg = MessageFactory.getInstance().getMsg("EDB0090") + ":" + se.getMessage();
			logger.error(msg);
			throw se;
		} catch (SLayerException be) {
			msg = MessageFactory.getInstance().getMsg("ENM0091") + ":" + be.getMessage();
			logger.error(msg);
			throw be;
		} catch (PermNotFoundException pe) {
			msg = MessageFactory.getInstance().getMsg("ENM0093") + ":" + pe.getMessage();
			logger.error(msg);
			throw pe;
		} catch (FLayerException le) {
			msg = MessageFactory.getInstance().getMsg("ENM0092") + ":" + le.getMessage();
			logger.error(msg);
			throw le;
		} catch (Exception e) {
			msg = MessageFactory.getInstance().getMsg("ENM0094") + ":" + e.getMessage();
			logger.error(msg, e);
			throw new BLayerException(e);
		}
		// The runtime is logged only on success, because every failure path leaves by a throw.
		long end = System.currentTimeMillis();
		logger.debug(MessageFactory.getInstance().getMsg("ACD0001") + " runtime : " + (end - start));
		return forward;
	}
	/**
	 * The default accepts every request; subclasses override it to return SESSIONNG or another
	 * positive code.
	 */
	protected int checkSession(HttpServletRequest req) throws Exception {
		return SESSIONOK;
	}
	/**
	 * Called even when process was skipped, so the attributes set here are present for every
	 * rendered response.
	 */
	protected void setLocation(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String title = "";
		String located = "/";
		req.setAttribute("TITLE", title);
		req.setAttribute("LOCATED", located);
	}

	protected abstract int request(HttpServletRequest req, HttpServletResponse res) throws Exception;
	protected int checkPermission(HttpServletRequest req) throws Exception {
		return PERMISSIONOK;
	}
	protected abstract void process() throws Exception;
	protected abstract String response(HttpServletRequest req, HttpServletResponse res) throws Exception;
}

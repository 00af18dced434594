/*
 * Tests AbstractCommand.doService through a subclass whose hooks write their names into a list, so
 * each case can compare the recorded order with the expected sequence. The first test runs the
 * full chain of steps, then the chain with process dropped when request returns REQUEST_NG. The
 * second test checks that each kind of failure comes back as its own exception type: a session
 * code, a permission code, a runtime failure inside request, and an unsupported HTTP method.
 */
package com.syladex.frame.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syladex.frame.exception.BLayerException;
import com.syladex.frame.exception.PermNotFoundException;
import com.syladex.frame.exception.SessionNotAllowException;
import com.syladex.frame.exception.SysException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AbstractCommandTest {

    /**
     * Each field steers one hook. session and permission are returned as codes: the defaults of
     * zero let doService go on, and nonzero values stop it. requestResult decides whether process
     * runs, and failure, when set, is thrown from request.
     */
    static class Command extends AbstractCommand {
        final List<String> calls = new ArrayList<String>();
        int session;
        int permission;
        int requestResult = REQUEST_OK;
        RuntimeException failure;

        @Override
        protected int checkSession(HttpServletRequest req) {
            calls.add("checkSession");
            return session;
        }

        @Override
        protected int request(HttpServletRequest req, HttpServletResponse res) {
            calls.add("request");
            if (failure != null) {
                throw failure;
            }
            return requestResult;
        }

        @Override
        protected int checkPermission(HttpServletRequest req) {
            calls.add("checkPermission");
            return permission;
        }

        @Override
        protected void process() {
            calls.add("process");
        }

        /**
         * Calls the base setLocation after recording the call, so its real effect, the LOCATED
         * request attribute checked in the first test, still takes place.
         */
        @Override
        protected void setLocation(HttpServletRequest req, HttpServletResponse res) throws Exception {
            calls.add("setLocation");
            super.setLocation(req, res);
        }

        @Override
        protected String response(HttpServletRequest req, HttpServletResponse res) {
            calls.add("response");
            return "/list.jsp";
        }
    }

    /**
     * Builds a request for /list.do that carries q=kim and has no character encoding. The test can
     * then see whether doService fills one in, and the q value later shows up in the request info
     * of the exceptions.
     */
    private static MockHttpServletRequest request(String method) {
        MockHttpServletRequest req = new MockHttpServletRequest(method, "/list.do");
        req.setServletPath("/list.do");
        req.setCharacterEncoding(null);
        req.addParameter("q", "kim");
        return req;
    }

    @Test
    public void doServiceRunsTheStepsInOrder() throws Exception {
        Command command = new Command();
        MockHttpServletRequest req = request("POST");
        // doService returns the path that response returned; UTF-8 is set because the request had
        // no encoding.
        assertEquals("/list.jsp", command.doService(req, new MockHttpServletResponse()));
        assertEquals("UTF-8", req.getCharacterEncoding());
        // For servlet path /list.do, the base setLocation leaves "/" under LOCATED.
        assertEquals("/", req.getAttribute("LOCATED"));
        assertEquals(
                "[checkSession, request, checkPermission, process, setLocation, response]", command.calls.toString());

        // With REQUEST_NG only process is skipped; checkPermission, setLocation and response still
        // run. An encoding already on the request, here ISO-8859-1, is kept.
        command = new Command();
        command.requestResult = AbstractCommand.REQUEST_NG;
        req = request("GET");
        req.setCharacterEncoding("ISO-8859-1");
        command.doService(req, new MockHttpServletResponse());
        assertEquals("ISO-8859-1", req.getCharacterEncoding());
        assertEquals("[checkSession, request, checkPermission, setLocation, response]", command.calls.toString());
    }

    @Test
    public void refusalsAndFailures() throws Exception {
        Command command = new Command();
        // Session code 3 stops doService straight after checkSession. The exception carries the
        // code as its type and the request's form data, so q reads back as ["kim"].
        command.session = 3;
        try {
            command.doService(request("GET"), new MockHttpServletResponse());
            fail();
        } catch (SessionNotAllowException expected) {
            assertEquals(3, expected.getExceptionType());
            assertArrayEquals(new String[] {"kim"}, expected.getRequestInfo().getFormData("q"));
        }
        assertEquals("[checkSession]", command.calls.toString());

        command = new Command();
        // Permission code 2 gives PermNotFoundException with type 2 and the request URL. Its
        // message includes the parameter value kim.
        command.permission = 2;
        try {
            command.doService(request("POST"), new MockHttpServletResponse());
            fail();
        } catch (PermNotFoundException expected) {
            assertEquals(2, expected.getExceptionType());
            assertEquals("/list.do", expected.getRequestInfo().getUrl());
            assertTrue(expected.getMessage().contains("kim"));
        }

        command = new Command();
        // An unchecked exception thrown by request reaches the caller wrapped in BLayerException,
        // with the original exception as its cause.
        command.failure = new IllegalStateException("broken");
        try {
            command.doService(request("GET"), new MockHttpServletResponse());
            fail();
        } catch (BLayerException expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }

        try {
            // A PUT request is rejected with a SysException whose message names the method.
            new Command().doService(request("PUT"), new MockHttpServletResponse());
            fail();
        } catch (SysException expected) {
            assertTrue(expected.getMessage().contains("PUT"));
        }
    }
}

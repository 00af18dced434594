/*
 * Tests the Struts base actions AbstractMultipartAction and AbstractUploadAction through
 * subclasses that record their hook calls. It checks the order of the hooks, and that process is
 * skipped when validate fails or when request has added errors. It also checks that an LException
 * from process becomes a SysException, and that errors and messages are stored under the Struts
 * request keys. A Gate makes two threads pass through one shared action instance at once, to show
 * that each call still reads its own request through the protected req field.
 */
package com.syladex.frame.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syladex.frame.exception.DBException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class StrutsActionTest {

    /** Holds the first of two requests in process() until the second has started, or 1 s has passed. */
    static class Gate {
        /**
         * firstWaiting tells the main thread that request "a" has reached process. secondStarted
         * is released once request "b" has entered request(). seen collects the name each request
         * reads from req at the end of process; it is a Vector because both threads add to it.
         */
        final CountDownLatch firstWaiting = new CountDownLatch(1);
        final CountDownLatch secondStarted = new CountDownLatch(1);
        final List<String> seen = new Vector<String>();

        /**
         * Only request "b" releases this latch, which marks that the second call has begun and has
         * set up its own state on the shared action.
         */
        void enter(HttpServletRequest req) {
            if ("b".equals(req.getParameter("name"))) {
                secondStarted.countDown();
            }
        }

        /** Holds the first request, then notes the name that the action's field then holds. */
        void pass(Supplier<HttpServletRequest> req) {
            // Request "a" waits here, for at most one second, until "b" has started. It then reads
            // req again through the supplier, so seen shows which request "a" sees after "b" has
            // begun.
            if ("a".equals(req.get().getParameter("name"))) {
                firstWaiting.countDown();
                try {
                    secondStarted.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the interruption is not lost; the name is
                    // still recorded afterwards.
                    Thread.currentThread().interrupt();
                }
            }
            seen.add(req.get().getParameter("name"));
        }
    }

    /**
     * isValid is what validate returns, failure is thrown from process when set, and gate is only
     * used by the concurrency test.
     */
    static class ListAction extends AbstractMultipartAction {
        final List<String> calls = new ArrayList<String>();
        boolean isValid = true;
        LException failure;
        Gate gate;

        @Override
        protected void request() {
            calls.add("request");
            if (gate != null) {
                gate.enter(req);
            }
        }

        @Override
        protected boolean validate() {
            calls.add("validate");
            return isValid;
        }

        @Override
        protected void process() throws LException {
            calls.add("process");
            if (gate != null) {
                // The lambda reads req when the gate calls it, not now, so the value is taken
                // after the wait.
                gate.pass(() -> req);
            }
            if (failure != null) {
                throw failure;
            }
        }

        @Override
        protected ActionForward response() {
            calls.add("response");
            return map.findForward("success");
        }
    }

    /**
     * request adds a required-field error when title is missing and always adds one info message.
     * response picks the input forward whenever errors is non-empty.
     */
    static class SaveAction extends AbstractUploadAction {
        final List<String> calls = new ArrayList<String>();
        Gate gate;

        @Override
        protected void request() {
            calls.add("request");
            if (gate != null) {
                gate.enter(req);
            }
            if (req.getParameter("title") == null) {
                addError("errors.required", "title");
            }
            addMessage("info", "saved.message", "file");
        }

        @Override
        protected void process() {
            calls.add("process");
            if (gate != null) {
                gate.pass(() -> req);
            }
        }

        @Override
        protected ActionForward response() {
            calls.add("response");
            return map.findForward(errors.isEmpty() ? "success" : "input");
        }
    }

    /**
     * Every mapping forwards success to /done.jsp and input to /form.jsp. The parameter is set as
     * the mapping parameter: null for the multipart action and "exec" for the upload action.
     */
    private static ActionMapping mapping(String parameter) {
        ActionMapping mapping = new ActionMapping();
        mapping.setParameter(parameter);
        mapping.addForwardConfig(new ActionForward("success", "/done.jsp", false));
        mapping.addForwardConfig(new ActionForward("input", "/form.jsp", false));
        return mapping;
    }

    @Test
    public void multipartActionRunsItsHooks() throws Exception {
        ListAction action = new ListAction();
        // The form bean is null; the hooks here do not use it.
        ActionForward forward = action.execute(mapping(null), null, new MockHttpServletRequest("GET", "/list.do"),
                new MockHttpServletResponse());
        assertEquals("/done.jsp", forward.getPath());
        assertEquals("[request, validate, process, response]", action.calls.toString());

        action = new ListAction();
        // When validate returns false, process is skipped but response still runs.
        action.isValid = false;
        action.execute(mapping(null), null, new MockHttpServletRequest(), new MockHttpServletResponse());
        assertEquals("[request, validate, response]", action.calls.toString());

        action = new ListAction();
        // A DBException thrown from process reaches the caller as a SysException with the
        // DBException as its cause, and the action's msg field holds the DBException's message.
        action.failure = new DBException("duplicate row", new IllegalStateException("cause"));
        try {
            action.execute(mapping(null), null, new MockHttpServletRequest(), new MockHttpServletResponse());
            fail();
        } catch (SysException expected) {
            assertTrue(expected.getCause() instanceof DBException);
            assertEquals("duplicate row", action.msg);
        }
    }

    /**
     * Runs request "a" on a new thread. Once "a" waits inside process, the caller's thread runs
     * "b" on the same action and mapping. join makes sure "a" has recorded its name before seen is
     * returned. An exception on the new thread is rethrown unchecked there and does not reach this
     * method.
     */
    private static List<String> twoAtOnce(final Action action, final ActionMapping mapping, Gate gate) throws Exception {
        Thread first = new Thread(() -> {
            try {
                action.execute(mapping, null, named("a"), new MockHttpServletResponse());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        first.start();
        // The wait is bounded at five seconds, so the test cannot hang if "a" never reaches
        // process.
        gate.firstWaiting.await(5, TimeUnit.SECONDS);
        action.execute(mapping, null, named("b"), new MockHttpServletResponse());
        first.join();
        return gate.seen;
    }

    private static MockHttpServletRequest named(String name) {
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/save.do");
        req.addParameter("name", name);
        // title is set as well, so SaveAction records no error and runs process, where the gate is
        // passed.
        req.addParameter("title", name);
        return req;
    }

    @Test
    public void aSharedActionKeepsEachRequestToItself() throws Exception {
        ListAction list = new ListAction();
        list.gate = new Gate();
        assertEquals(Arrays.asList("a", "b"), twoAtOnce(list, mapping(null), list.gate));
        SaveAction save = new SaveAction();
        save.gate = new Gate();
        assertEquals(Arrays.asList("a", "b"), twoAtOnce(save, mapping("exec"), save.gate));
    }

    @Test
    public void uploadActionIsDispatchedToExec() throws Exception {
        SaveAction action = new SaveAction();
        // With a title, the success forward is taken, no errors attribute is set, and exactly one
        // message is stored under the "info" property at MESSAGE_KEY.
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/save.do");
        req.addParameter("title", "report");
        ActionForward forward = action.execute(mapping("exec"), null, req, new MockHttpServletResponse());
        assertEquals("/done.jsp", forward.getPath());
        assertEquals("[request, process, response]", action.calls.toString());
        assertNull(req.getAttribute(Globals.ERROR_KEY));
        assertEquals(1, ((ActionMessages) req.getAttribute(Globals.MESSAGE_KEY)).size("info"));

        action = new SaveAction();
        req = new MockHttpServletRequest("POST", "/save.do");
        // Without a title, the action forwards to /form.jsp, skips process, and stores one error
        // under ERROR_KEY.
        forward = action.execute(mapping("exec"), null, req, new MockHttpServletResponse());
        assertEquals("/form.jsp", forward.getPath());
        assertEquals("[request, response]", action.calls.toString());
        assertEquals(1, ((ActionMessages) req.getAttribute(Globals.ERROR_KEY)).size());
    }
}

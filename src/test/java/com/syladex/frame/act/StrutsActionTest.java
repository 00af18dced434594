package com.syladex.frame.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syladex.frame.exception.DBException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class StrutsActionTest {

    static class ListAction extends AbstractMultipartAction {
        final List<String> calls = new ArrayList<String>();
        boolean isValid = true;
        LException failure;

        @Override
        protected void request() {
            calls.add("request");
        }

        @Override
        protected boolean validate() {
            calls.add("validate");
            return isValid;
        }

        @Override
        protected void process() throws LException {
            calls.add("process");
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

    static class SaveAction extends AbstractUploadAction {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void request() {
            calls.add("request");
            if (req.getParameter("title") == null) {
                addError("errors.required", "title");
            }
            addMessage("info", "saved.message", "file");
        }

        @Override
        protected void process() {
            calls.add("process");
        }

        @Override
        protected ActionForward response() {
            calls.add("response");
            return map.findForward(errors.isEmpty() ? "success" : "input");
        }
    }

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
        ActionForward forward = action.execute(mapping(null), null, new MockHttpServletRequest("GET", "/list.do"),
                new MockHttpServletResponse());
        assertEquals("/done.jsp", forward.getPath());
        assertEquals("[request, validate, process, response]", action.calls.toString());

        action = new ListAction();
        action.isValid = false;
        action.execute(mapping(null), null, new MockHttpServletRequest(), new MockHttpServletResponse());
        assertEquals("[request, validate, response]", action.calls.toString());

        action = new ListAction();
        action.failure = new DBException("duplicate row", new IllegalStateException("cause"));
        try {
            action.execute(mapping(null), null, new MockHttpServletRequest(), new MockHttpServletResponse());
            fail();
        } catch (SysException expected) {
            assertTrue(expected.getCause() instanceof DBException);
            assertEquals("duplicate row", action.msg);
        }
    }

    @Test
    public void uploadActionIsDispatchedToExec() throws Exception {
        SaveAction action = new SaveAction();
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/save.do");
        req.addParameter("title", "report");
        ActionForward forward = action.execute(mapping("exec"), null, req, new MockHttpServletResponse());
        assertEquals("/done.jsp", forward.getPath());
        assertEquals("[request, process, response]", action.calls.toString());
        assertNull(req.getAttribute(Globals.ERROR_KEY));
        assertEquals(1, ((ActionMessages) req.getAttribute(Globals.MESSAGE_KEY)).size("info"));

        action = new SaveAction();
        req = new MockHttpServletRequest("POST", "/save.do");
        forward = action.execute(mapping("exec"), null, req, new MockHttpServletResponse());
        assertEquals("/form.jsp", forward.getPath());
        assertEquals("[request, response]", action.calls.toString());
        assertEquals(1, ((ActionMessages) req.getAttribute(Globals.ERROR_KEY)).size());
    }
}

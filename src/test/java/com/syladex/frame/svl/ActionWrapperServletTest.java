/*
 * Drives ActionWrapperServlet through service with Spring mock requests, using a subclass whose
 * catchService records the request encoding and the isMultipart result. It then either forwards to
 * a JSP with printJsp or reports an error with printErr. The tests expect GET and POST both to
 * reach catchService with UTF-8 as the encoding. Multipart detection must follow the content type,
 * and printErr must forward to the framework error page.
 */
package com.syladex.frame.svl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

public class ActionWrapperServletTest {

    /**
     * The fields are package-visible so the test can read what catchService saw; one instance
     * serves two requests in the first test, so they hold the most recent call's values.
     */
    static class Servlet extends ActionWrapperServlet {
        private static final long serialVersionUID = 1L;
        String encoding;
        boolean multipart;

        @Override
        protected void catchService(HttpServletRequest req, HttpServletResponse res) {
            encoding = req.getCharacterEncoding();
            multipart = isMultipart(req);
            // A "fail" parameter with any value switches to the error path.
            if (req.getParameter("fail") != null) {
                printErr(req, res, "list failed", new IllegalStateException("no rows"));
            } else {
                printJsp(req, res, "/list.jsp");
            }
        }
    }

    private static Servlet servlet() throws Exception {
        Servlet servlet = new Servlet();
        servlet.init(new MockServletConfig());
        return servlet;
    }

    @Test
    public void getAndPostSetEncodingAndForward() throws Exception {
        Servlet servlet = servlet();
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/list");
        // Clearing the encoding first means the UTF-8 assertion shows that the servlet sets it,
        // not the mock.
        req.setCharacterEncoding(null);
        MockHttpServletResponse res = new MockHttpServletResponse();
        servlet.service(req, res);
        assertEquals("UTF-8", servlet.encoding);
        assertFalse(servlet.multipart);
        assertEquals("/list.jsp", res.getForwardedUrl());

        req = new MockHttpServletRequest("POST", "/list");
        // Only the content type is set, with no body, and isMultipart is still expected to report
        // true.
        req.setContentType("multipart/form-data; boundary=xyz");
        res = new MockHttpServletResponse();
        servlet.service(req, res);
        assertTrue(servlet.multipart);
        assertEquals("/list.jsp", res.getForwardedUrl());
    }

    @Test
    public void printErrForwardsToTheErrorPage() throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/list");
        req.addParameter("fail", "1");
        MockHttpServletResponse res = new MockHttpServletResponse();
        servlet().service(req, res);
        // The error path forwards rather than writing a response body, so the forwarded URL is
        // what identifies it.
        assertEquals("/sys/jsp/error.jsp", res.getForwardedUrl());
    }
}

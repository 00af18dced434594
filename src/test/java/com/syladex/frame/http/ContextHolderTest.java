/*
 * Drives the request and session holders through servlet request listener calls. It checks that
 * the request and session can be reached statically from the thread that got requestInitialized,
 * that another thread sees no request, and that requestDestroyed clears it.
 */
package com.syladex.frame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.ServletRequestEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

public class ContextHolderTest {

    @Test
    public void listenersGiveTheRequestAndSessionToItsThread() throws Exception {
        MockServletContext context = new MockServletContext();
        MockHttpServletRequest req = new MockHttpServletRequest(context);
        req.setAttribute("user", "kim");
        ServletRequestEvent event = new ServletRequestEvent(context, req);
        RequestContextHolder requests = new RequestContextHolder();
        SessionContextHolder sessions = new SessionContextHolder();

        requests.requestInitialized(event);
        sessions.requestInitialized(event);
        // The session attribute is set after the listeners ran and is still read through
        // SessionContextHolder below.
        req.getSession().setAttribute("role", "admin");
        assertSame(req, RequestContextHolder.getRequest());
        assertEquals("kim", RequestContextHolder.getAttribute("user"));
        assertEquals("admin", SessionContextHolder.getAttribute("role"));

        // Starts as "unset", so a null afterwards proves the other thread ran and found no
        // request, not that nothing was written.
        final AtomicReference<Object> other = new AtomicReference<Object>("unset");
        Thread thread = new Thread(() -> other.set(RequestContextHolder.getRequest()));
        thread.start();
        thread.join();
        assertNull(other.get());

        // Only the request holder is torn down here, and only it is checked.
        requests.requestDestroyed(event);
        assertNull(RequestContextHolder.getRequest());
    }
}

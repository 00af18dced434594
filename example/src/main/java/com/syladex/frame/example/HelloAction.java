/*
 * Struts action: request reads the name parameter, and validate accepts only a non-blank name.
 * process stores an HTML-escaped greeting, and response replaces it with a prompt when valid is
 * false, then forwards to success.
 */
package com.syladex.frame.example;

import com.syladex.frame.act.AbstractMultipartAction;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts.action.ActionForward;

/**
 * Greets the request's name; without one, asks for it.
 */
public class HelloAction extends AbstractMultipartAction {
    private String name;

    @Override
    protected void request() {
        name = req.getParameter("name");
    }

    @Override
    protected boolean validate() {
        return name != null && !name.trim().isEmpty();
    }

    @Override
    protected void process() {
        // Escaping makes a name such as <b> show as text instead of markup.
        req.setAttribute("greeting", "Hello, " + StringEscapeUtils.escapeHtml(name));
    }

    @Override
    protected ActionForward response() {
        if (!valid) {
            req.setAttribute("greeting", "Tell me your name: hello.do?name=...");
        }
        return map.findForward("success");
    }
}

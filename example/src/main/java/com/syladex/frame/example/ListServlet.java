package com.syladex.frame.example;

import com.syladex.frame.svl.ActionWrapperServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs ListCommand and shows its page; any failure goes to the error page.
 */
public class ListServlet extends ActionWrapperServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void catchService(HttpServletRequest req, HttpServletResponse res) {
        try {
            printJsp(req, res, new ListCommand().doService(req, res));
        } catch (Exception e) {
            printErr(req, res, "list failed", e);
        }
    }
}

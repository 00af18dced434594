/*
 * Command that parses pageNo, asks ItemDao for that page, and exposes the paging values and the
 * rows to /list.jsp as the list and rows attributes.
 */
package com.syladex.frame.example;

import com.syladex.frame.act.AbstractCommand;
import com.syladex.frame.vo.ValueObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Pages the items: the request's pageNo (default 1) selects the page.
 */
public class ListCommand extends AbstractCommand {
    private int pageNo;
    /**
     * ItemDao.page fills this object in place with the counts, so it is created once and passed
     * in, not returned.
     */
    private final ValueObject paging = new ValueObject();
    private ValueObject rows;

    @Override
    protected int request(HttpServletRequest req, HttpServletResponse res) {
        String page = req.getParameter("pageNo");
        // A non-numeric value such as abc makes parseInt throw NumberFormatException, which the
        // test uses to reach the error page.
        pageNo = page == null ? 1 : Integer.parseInt(page);
        return REQUEST_OK;
    }

    @Override
    protected void process() throws Exception {
        rows = new ItemDao().page(pageNo, paging);
    }

    @Override
    protected String response(HttpServletRequest req, HttpServletResponse res) {
        req.setAttribute("list", paging);
        req.setAttribute("rows", rows);
        return "/list.jsp";
    }
}

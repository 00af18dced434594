/*
 * Checks paging link HTML from two sources. Paging is built directly from a current page and a row
 * total. PageLinkTag runs through a mock page context, reads the counts from a ValueObject request
 * attribute and also writes a GET form that resends chosen request parameters. The tag's entry in
 * frame.tld is checked as well.
 */
package com.syladex.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syladex.frame.taglib.PageLinkTag;
import com.syladex.frame.vo.ValueObject;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class PagingTest {

    /**
     * Every page link is a javascript: call to paging with the target page number.
     */
    private static String link(int page, String text) {
        return "<a href=\"javascript:paging(" + page + ")\">" + text + "</a>";
    }

    @Test
    public void pagingRendersFirstPreviousNumbersNextAndLast() throws Exception {
        Paging paging = new Paging();
        paging.init();
        // With 25 rows and the page size set up by init, three page numbers are expected; the
        // current page 2 is bold with no link, [prev] and [next] are plain text, and [first] and
        // [last] are links.
        paging.setCurrPage(2);
        paging.setRowsTotal(25);
        assertEquals("<SPAN ID='paging'>" + link(1, "[first]") + "[prev]&nbsp;<SPAN ID='pagingList'>&nbsp;"
                + link(1, "1") + "&nbsp;<b>2</b>&nbsp;" + link(3, "3") + "&nbsp;</SPAN>&nbsp;[next]"
                + link(3, "[last]") + "</SPAN>", paging.get());
    }

    @Test
    public void pageLinkTagWritesLinksAndPagingForm() throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest();
        ValueObject vo = new ValueObject();
        // The tag takes its position from pageNo, rsltCnt, pageCnt and pageSize in the named
        // attribute, not from the request's pageNo parameter.
        vo.setInt("pageNo", 3);
        vo.setInt("rsltCnt", 25);
        vo.setInt("pageCnt", 3);
        vo.setInt("pageSize", 10);
        req.setAttribute("list", vo);
        req.addParameter("q", "a\"b");
        req.addParameter("other", "x");
        req.addParameter("pageNo", "2");
        MockPageContext page = new MockPageContext(new MockServletContext(), req, new MockHttpServletResponse());
        PageLinkTag tag = new PageLinkTag();
        tag.setPageContext(page);
        tag.setName("list");
        tag.setAction("/list.do");
        // Only the listed fields are resent as hidden inputs, so "other" is dropped; pageNo is
        // listed, yet the form carries the attribute's page 3 unquoted rather than the request's
        // "2".
        tag.setFields("q,pageNo");
        tag.doStartTag();
        tag.doEndTag();
        String html = ((MockHttpServletResponse) page.getResponse()).getContentAsString();
        assertTrue(html, html.contains(link(2, "2") + "&nbsp;<b>3</b>"));
        assertTrue(html.contains("<FORM name=\"pagingForm\" method=\"GET\" action=\"/list.do\">"));
        assertTrue(html.contains("name=\"pageNo\" value=3 >"));
        // The double quote in the parameter value is escaped as &quot;.
        assertTrue(html.contains("<input type=\"hidden\" name=\"q\" value=\"a&quot;b\">"));
        assertFalse(html.contains("name=\"other\""));
        assertFalse(html.contains("name=\"pageNo\" value=\"2\""));

        // The \A delimiter makes next return the whole descriptor as one string.
        try (InputStream tld = getClass().getResourceAsStream("/META-INF/frame.tld");
                Scanner scanner = new Scanner(tld, "UTF-8")) {
            assertTrue(scanner.useDelimiter("\\A").next().contains("<tag-class>" + PageLinkTag.class.getName()));
        }
    }
}

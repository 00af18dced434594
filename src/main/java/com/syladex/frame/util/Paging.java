package com.syladex.frame.util;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * ページング関連の共通処理クラス。
 * 
 */
public class Paging extends ListInfo{

    /** インスタンス。 */
    private static Paging instance;

    /** ページングアイコン。 */
    protected Map icons = new HashMap();

    /**ページングスペース。*/
    protected String blank = null;

    /** リンク。 */
    protected String link = null;

    /** イメージリンク。 */
    protected String imglink = null;

    /** スペース。*/
    protected String space = null;

    /**
     * それの初期化。
     * @throws ConfigurationException
     */
    public void init() throws ConfigurationException {

        Configuration conf = Configuration.getInstance();
        setNRowsOnAPage(conf.getInt("frame.page.nlines"));
        setNPagesPaging(conf.getInt("frame.page.nblock"));
        // Icons must be parsed before link and the other templates are read, because rendering
        // uses all of them together.
        parseIcons(conf.get("frame.page.format"));
        link = conf.get("frame.page.link");
        imglink = conf.get("frame.page.imglink");
        blank = conf.get("frame.page.blank");
        space = conf.get("frame.page.space");
    }


    /**
     * ページングアイコン設定処理。
     *
     * @param icons Map[必須]
     */
    public void setIcons(Map icons) {
        this.icons = icons;
    }

    /**
     * ページングアイコン一括追加処理。
     *
     * @param icons Map[必須]
     */
    public void addIcons(Map icons) {
        this.icons.putAll(icons);
    }

    /**
     * ページングアイコン追加処理。
     *
     * @param name String[必須]
     * @param icon String[必須]
     */
    public void addIcon(String name, String icon) {
        icons.put(name, icon);
    }

    /**
     * ページングアイコン取得処理。
     *
     * @param name String[必須]
     * @return String　アイコン名
     */
    public String getIcon(String name) {
        return (String) icons.get(name);
    }

    /**
     * ページングアイコン一括取得処理。
     *
     * @return Map ページングアイコン
     */
    public Map getIcons() {
        return icons;
    }

    /**
     * 全文取得処理。
     *
     * @return String　 ページング
     */
    public String get() {

        // Output order is first, previous, the numbered block, next, last. Each arrow appears only
        // if its icon name was configured.
        String paging = "<SPAN ID='paging'>";

        if (icons.containsKey("toInit")) {
            paging += this.goInit();
        }
        if (icons.containsKey("toPrev")) {
            paging += this.goPrev();
        }

        paging += "&nbsp;";
        paging += this.pagingList();
        paging += "&nbsp;";

        if (icons.containsKey("toNext")) {
            paging += this.goNext();
        }
        if (icons.containsKey("toLast")) {
            paging += this.goLast();
        }
        paging += "</SPAN>";

        return paging;
    }

    /**
     * 最初の頁へ。
     * @return String
     */
    public String goInit() {
        return icon("toInit", 1, currPage > 0);
    }


    /**
     * スペース取得処理(未設定の場合は空文字)。
     * @return String
     */
    public String getSpace(){
    	return((space==null)?"":space);
    }

    /**
     * 最初の頁へ。
     * @param type String
     * @return String
     */
    public String goInit(String type) {
        return icon("toInit", 1, currPage > 0, type);
    }

    /**
     * 前頁へ。
     * @return String
     */
    public String goPrev() {
        // This moves back one block. With currPage 14 (page 15) and 10 pages per block, it targets
        // page 5, and the link is active only when that target is above 0.
        return icon("toPrev", currPage - nPagesPaging + 1, currPage
                - nPagesPaging + 1 > 0);
    }

    /**
     * 前頁へ。
     * @param type String
     * @return String
     */
    public String goPrev(String type) {
        return icon("toPrev", currPage - nPagesPaging + 1, currPage
                - nPagesPaging + 1 > 0, type);
    }

    /**
     * 次頁へ。
     * @return String
     */
    public String goNext() {

        // This takes the start of the next block. With currPage 14, block 10 and 23 pages: sPage
        // is mod(24,10)=20, ePage is 23, and the target is min(25,23)=23. The arrow is active
        // because 20 < 23.
        int sPage = this.mod(currPage + nPagesPaging, nPagesPaging);
        int ePage = min(sPage + nPagesPaging, getPagesTotal());

        return icon("toNext", min(currPage + nPagesPaging + 1, ePage),
                sPage < getPagesTotal());
    }

    /**
     * 次頁へ。
     * @param type String
     * @return String
     */
    public String goNext(String type) {

        int sPage = this.mod(currPage + nPagesPaging, nPagesPaging);
        int ePage = min(sPage + nPagesPaging, getPagesTotal());

        return icon("toNext", min(currPage + nPagesPaging + 1, ePage),
                sPage < getPagesTotal(), type);
    }

    /**
     * 後頁へ。
     * @return String
     */
    public String goLast() {
        // This targets the last page and is shown as plain text when the current page is already
        // the last.
        return icon("toLast", getPagesTotal(), currPage + 1 < getPagesTotal());
    }

    /**
     * 後頁へ。
     * @param type String
     * @return String
     */
    public String goLast(String type) {
        return icon("toLast", getPagesTotal(), currPage + 1 < getPagesTotal(),
                type);
    }

    /**
     * ページング数。
     *
     * @return String
     */
    public String pagingList() {

        String pagingList = "<SPAN ID='pagingList'>";
        // This takes the start of the current block. With currPage 14 and block 10, it lists pages
        // 11 to 20 and shows 15 through curr instead of a link.
        int sPage = mod(currPage, nPagesPaging);
        int ePage = min(sPage + nPagesPaging, getPagesTotal());

        for (int i = sPage + 1; i <= ePage; i++) {
            pagingList += blank
                    + ((i == currPage + 1) ? curr(i) : link(i, Integer
                            .toString(i)));
        }

        pagingList += blank + "</SPAN>";

        return pagingList;
    }

    /**
     * 最大数。
     *
     * @param a int
     * @param b int
     * @return int
     */
    private int max(int a, int b) {
        return a > b ? a : b;
    }

    /**
     * 最小数。
     *
     * @param a int
     * @param b int
     * @return int
     */
    private int min(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * 剰余数。
     *
     * @param a　int
     * @param b　int
     * @return　int
     */
    private int mod(int a, int b) {
        // This rounds a down to a multiple of b unless a already is one: mod(14,10)=10,
        // mod(20,10)=20, mod(0,10)=0.
        return a % b > 0 ? (a / b) * b : a;
    }

    /**
     * 全文取得処理。
     *
     * @param name String
     * @param page int
     * @param expr boolean
     * @return String
     */
    protected String icon(String name, int page, boolean expr) {
        // An unconfigured icon gives an empty string. When expr is false, the bare icon text is
        // returned without a link.
        if (!icons.containsKey(name))
            return "";
        return expr ? link(page, (String) icons.get(name)) : (String) icons
                .get(name);
    }

    /**
     * 全文取得処理(resource用)。
     *
     * @param name String
     * @param page int
     * @param expr boolean
     * @param type String("image":イメージリンク、その他:リンク)
     * @return String
     */
    protected String icon(String name, int page, boolean expr, String type) {
        if (!icons.containsKey(name))
            return "";
         if ("image".equals(type)) {
            return expr ? imglink(page, (String) icons.get(name)) : (String) icons
                    .get(name);
        } else {
            return expr ? link(page, (String) icons.get(name)) : (String) icons
                    .get(name);
        }
    }

    /**
     * リンクの作成処理。
     *
     * @param page 　int
     * @param icon　String
     * @return String
     */
    protected String link(int page, String icon) {
        try {
            // This replaces the first "%" with the page number and the first "&" with the icon
            // text. Because replaceFirst treats "$" and "\" in the icon text as replacement
            // syntax, icon text must not contain them. A null template yields null.
            return icon == null ? "" : link.replaceFirst("%",
                    Integer.toString(page)).replaceFirst("&", icon);
        } catch (NullPointerException e) {
            return link;
        }
    }

    /**
     * リンクの作成処理。
     *
     * @param page 　int
     * @param icon　String
     * @return String
     */
    protected String imglink(int page, String icon) {
        try {
            return icon == null ? "" : imglink.replaceFirst("%",
                    Integer.toString(page)).replaceFirst("&", icon);
        } catch (NullPointerException e) {
            return imglink;
        }
    }

    /**
     * リンクの作成処理(進行表示)。
     *
     * @param page 　int
     * @return String
     */
    protected String curr(int page) {
        try {
            // Without a "curr" icon, the current page shows as its bare number.
            return ((String) icons.get("curr")).replaceFirst("%",
                    Integer.toString(page));
        } catch (NullPointerException e) {
            return Integer.toString(page);
        }
    }

    /**
     * リンクの解析処理。
     *
     * @param icons String
     */
    protected void parseIcons(String icons) {

        if (icons == null)
            return;
        // The format is "name=value&name=value". Pairs with no "=" or a leading "=" are skipped,
        // values split at the first "=", and icon values cannot contain "&".
        StringTokenizer st = new StringTokenizer(icons, "&");

        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int pos = 0;
            if (pair == null || (pos = pair.indexOf('=')) <= 0)
                continue;
            this.icons.put(pair.substring(0, pos), pair.substring(pos + 1));
        }
    }
}

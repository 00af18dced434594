package com.syladex.frame.util;

/**
 * ページング基本情報定義。
 *
 */
public class ListInfo {

    /** 一ページに表示される行数。 */
    protected int nRowsOnAPage = 10;

    /** 最大ページバー数。 */
    protected int nPagesPaging = 10;

    /** 合計行数。 */
    protected int rowsTotal = 0;

    /** 合計ページ数。 */
    protected int pagesTotal = -1;

    /** 現在ページ数。 */
    protected int currPage = 0;

    /**
     * ページング情報設定処理。
     *
     * @param nRows  int [必須] 一ページに表示される行数
     * @param nPages int [必須] 最大ページバー数
     */
    public void setListSetting(int nRows, int nPages) {
        nRowsOnAPage = nRows;
        nPagesPaging = nPages;
    }

    /**
     * ページング情報設定処理。
     *
     * @param currPage　int　[必須]現在ページ数
     */
    public void setListParam(int currPage) {
        // currPage is stored zero-based, while callers pass and receive one-based pages. Passing 3
        // stores 2, and getCurrPage returns 3.
        this.currPage = currPage - 1;
    }

    /**
     * 一ページに表示される行数設定処理。
     *
     * @param nRowsOnAPage int [必須]一ページに表示される行数
     */
    public void setNRowsOnAPage(int nRowsOnAPage) {
        this.nRowsOnAPage = nRowsOnAPage;
    }

    /**
     * 一ページに表示される行数設定処理(設定されたstringがNUMERICではない場合、10が設定されます。)。
     *
     * @param nRowsOnAPage String [必須]一ページに表示される行数
     */
    public void setNRowsOnAPage(String nRowsOnAPage) {

        try {
            this.nRowsOnAPage = Integer.parseInt(nRowsOnAPage);
        } catch (Exception e) {
            this.nRowsOnAPage = 10;
        }
    }

    /**
     * 最大ページバー数設定処理。
     *
     * @param nPagesPaging int [必須]最大ページバー数
     */
    public void setNPagesPaging(int nPagesPaging) {
        this.nPagesPaging = nPagesPaging;
    }

    /**
     * 最大ページバー数設定処理(設定されたstringがNUMERICではない場合、10が設定されます。)。
     *
     * @param nPagesPaging String [必須]最大ページバー数
     */
    public void setNPagesPaging(String nPagesPaging) {

        try {
            this.nPagesPaging = Integer.parseInt(nPagesPaging);
        } catch (Exception e) {
            this.nPagesPaging = 10;
        }
    }

    /**
     * 現在ページ数設定処理。
     *
     * @param currPage int [必須]現在ページ数
     */
    public void setCurrPage(int currPage) {
        this.currPage = currPage - 1;
    }

    /**
     * 現在ページ数設定処理(設定されたstringがNUMERICではない場合、デフォルトが0が設定されます。)。
     *
     * @param currPage String [必須]現在ページ数
     */
    public void setCurrPage(String currPage) {

        try {
            // Text that is not numeric, including null, stores 0, which reads back as page 1.
            this.currPage = Integer.parseInt(currPage) - 1;
        } catch (Exception e) {
            this.currPage = 0;
        }
    }

    /**
     * 合計行数設定処理。
     *
     * @param nRows int [必須]合計行数
     */
    public void setRowsTotal(int nRows) {
        rowsTotal = nRows;
    }

    /**
     * 合計行数設定処理(設定されたstringがNUMERICではない場合、デフォルトが0が設定されます。)。
     *
     * @param rowsTotal String [必須]合計行数
     */
    public void setRowsTotal(String rowsTotal) {

        try {
            this.rowsTotal = Integer.parseInt(rowsTotal);
        } catch (Exception e) {
            this.rowsTotal = 0;
        }
    }

    /**
     * 合計ページ数設定処理。
     */
    private void setPagesTotal() {
        // This is ceiling division: 25 rows at 10 per page gives 2 with remainder 5, so 3 pages.
        // If nRowsOnAPage is 0, it throws ArithmeticException.
        pagesTotal = rowsTotal / nRowsOnAPage;
        if (rowsTotal % nRowsOnAPage > 0) {
            pagesTotal++;
        }
    }

    /**
     * 合計ページ数設定処理。
     * @param pagesTotal int [必須]合計ページ数
     */
    public void setPagesTotal(int pagesTotal) {
        this.pagesTotal = pagesTotal;
    }

    /**
     * 一ページに表示される行数取得処理。
     *
     * @return int 一ページに表示される行数
     */
    public int getNRowsOnAPage() {
        return nRowsOnAPage;
    }

    /**
     * 最大ページバー数取得処理。
     *
     * @return int 最大ページバー数
     */
    public int getNPagesPaging() {
        return nPagesPaging;
    }

    /**
     * 合計行数取得処理。
     *
     * @return int 合計行数
     */
    public int getRowsTotal() {
        return rowsTotal;
    }

    /**
     * 合計ページ数取得処理。
     *
     * @return int 合計ページ数
     */
    public int getPagesTotal() {
        // pagesTotal starts at -1 and is computed on first read only. Rows or page size changed
        // after that are not reflected unless setPagesTotal(int) is given a negative value.
        if (pagesTotal < 0) {
            setPagesTotal();
        }
        return pagesTotal;
    }

    /**
     * 現在ページ数取得処理。
     *
     * @return int 現在ページ数
     */
    public int getCurrPage() {
        return currPage + 1;
    }

}

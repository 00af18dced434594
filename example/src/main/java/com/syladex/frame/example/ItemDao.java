package com.syladex.frame.example;

import com.syladex.frame.entitydao.AbstractMysqlEntityDao;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.vo.ValueObject;

import java.sql.SQLException;

/**
 * Pages the ITEM rows through the framework's entity DAO.
 */
public class ItemDao extends AbstractMysqlEntityDao {

    /** Fills paging with rsltCnt, pageCnt, pageSize and pageNo, and returns the page's rows. */
    public ValueObject page(int pageNo, ValueObject paging) throws LException {
        ValueObject rows = new ValueObject();
        openConnection("ItemDao.page");
        try {
            setPreparedStatement("SELECT id, name FROM item ORDER BY id", true);
            executeJQuery(pageNo, DEFAULT_PAGE_SIZE, paging);
            while (rset.next()) {
                ValueObject row = new ValueObject();
                row.set("key", rset.getString("id"));
                row.set("value", rset.getString("name"));
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new SysException(e);
        } finally {
            close();
        }
        return rows;
    }
}

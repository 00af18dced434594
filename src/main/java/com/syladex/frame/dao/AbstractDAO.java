package com.syladex.frame.dao;

import com.syladex.frame.dao.mapper.Binder;
import com.syladex.frame.dao.mapper.StatementsHandlerFactory;
import com.syladex.frame.dao.transaction.Executor;
import com.syladex.frame.dao.transaction.RowBounds;
import com.syladex.frame.dao.transaction.SqlSession;
import com.syladex.frame.dao.transaction.TransactionManagerFactory;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.LRuntimeException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>AbstractDAO</code>
 */
public class AbstractDAO implements SqlSession {
    /**
     * Static logger shared by the query helpers; their debug and error output is always attributed
     * to AbstractDAO, even when called from a subclass.
     */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractDAO.class);

    /**
     * Named after the runtime class, so a subclass that logs through this field gets its own
     * logger name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Obtained lazily from TransactionManagerFactory on first use, then reused by every later
     * query on this instance.
     */
    private Executor executor;

    /**
     * executor를 반환한다.
     *
     * @return
     * @throws SQLException
     */
    private Executor getExecutor() throws SQLException {
        if (executor == null) {
            executor = TransactionManagerFactory.getExecutor();
        }
        return executor;
    }

    /**
     * Query에 대한 결과에서 단일 Column만을 반환하도록 하고, 그 Type을 지정하여 결과의 Data를 변환하여 반환한다.
     *
     * @param queryName query name
     * @param vo query에서 사용할 Value Object
     * @param resultType result type
     * @return 결과 Data
     * @throws LException
     */
    public <T> T selectOneColumn(String queryName, Object vo, Class<T> resultType) throws LException {
        // Passes the runtime class, not AbstractDAO, together with the query name and value
        // object.
        Binder binder = StatementsHandlerFactory.getBinder(getClass(), queryName, vo);
        try {
            return getExecutor().queryOneColumn(binder, vo, resultType);
        } catch (SQLException e) {
            // A SQLException here propagates to the caller wrapped in LException; the other query
            // methods wrap it in LRuntimeException.
            throw new LException("", e);
        }
    }

    /**
     * List에 대한 결과 Count 값을 반환
     *
     * @param queryName query name
     * @param vo query에서 사용할 Value Object
     * @return
     * @throws LException
     */
    public Integer selectListCount(String queryName, Object vo) throws LException {
        // The count query must return a single column that can be converted to Integer.
        return this.selectOneColumn(queryName, vo, Integer.class);
    }

    /**
     * 처리결과의 목록 반환
     *
     * @param queryName
     * @param vo query에서 사용할 Value Object
     * @param resultType
     * @return
     */
    public <T> List<T> selectList(String queryName, Object vo, Class<T> resultType) {
        Binder binder = StatementsHandlerFactory.getBinder(getClass(), queryName, vo);
        List<T> resultVO = null;
        try {
            // No RowBounds is passed here; only the SqlSession overload with rowBounds forwards
            // one.
            resultVO = getExecutor().queryList(binder, vo, null, resultType);
            LOG.debug("resultVO.size() = {}", resultVO.size());
        } catch (SQLException e) {
            // A failure is logged and thrown to the caller.
            LOG.error("", e);
            throw new LRuntimeException(e);
        }
        return resultVO;
    }

    /**
     * 처리결과의 단일 Object 반환
     *
     * @param queryName
     * @param vo query에서 사용할 Value Object
     * @param resultType
     * @return
     */
    public <T> T selectOne(String queryName, Object vo, Class<T> resultType) {
        Binder binder = StatementsHandlerFactory.getBinder(getClass(), queryName, vo);
        T resultVO = null;
        try {
            resultVO = getExecutor().queryOne(binder, vo, resultType);
        } catch (SQLException e) {
            // Null is returned when the executor yields null; a SQLException is thrown.
            LOG.error("", e);
            throw new LRuntimeException(e);
        }
        return resultVO;
    }

    /**
     * update, insert, delete 사용 시
     *
     * @param queryName
     * @param vo query에서 사용할 Value Object
     * @return
     */
    public int executeUpdate(String queryName, Object vo) {
        Binder binder = StatementsHandlerFactory.getBinder(getClass(), queryName, vo);
        int affected = 0;
        try {
            affected = getExecutor().update(binder, vo);
        } catch (SQLException e) {
            // A SQLException is thrown, so a failure is not taken for no affected rows.
            LOG.error("", e);
            throw new LRuntimeException(e);
        }
        return affected;
    }

    // ----------------- SqlSession implements -----------------

    @Override
    @Deprecated
    public Connection getConnection() throws SQLException {
        // Each call goes back to TransactionManagerFactory; it does not use the cached executor.
        return TransactionManagerFactory.getConnection();
    }

    @Deprecated
    public void connect() throws SQLException {
        getConnection();
    }

    @Deprecated
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // This acts on whichever connection the factory returns at the moment of the call.
        getConnection().setAutoCommit(autoCommit);
    }

    @Deprecated
    public void commit() throws SQLException {
        getConnection().commit();
    }

    @Deprecated
    public void rollback() throws SQLException {
        getConnection().rollback();
    }

    @Override
    public <K, V> Map<K, V> selectMap(String statement, String mapKey) {
        // All selectMap overloads always return null.
        return null;
    }

    @Override
    public <K, V> Map<K, V> selectMap(String statement, Object parameter, String mapKey) {
        return null;
    }

    @Override
    public <K, V> Map<K, V> selectMap(String statement, Object parameter, String mapKey, RowBounds rowBounds) {
        return null;
    }

    @Override
    public <E> List<E> selectList(String statement) {
        // Runs the statement with a null parameter object.
        return this.selectList(statement, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E> List<E> selectList(String statement, Object parameter) {
        // Uses Object.class as the result type; the list is cast to E without checking.
        return (List<E>) this.selectList(statement, parameter, Object.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E> List<E> selectList(String statement, Object parameter, RowBounds rowBounds) {
        Binder binder = StatementsHandlerFactory.getBinder(getClass(), statement, parameter);
        List<E> resultVO = null;
        try {
            // This is the only overload that forwards rowBounds to the executor.
            resultVO = (List<E>) getExecutor().queryList(binder, parameter, rowBounds, Object.class);
            LOG.debug("resultVO.size() = {}", resultVO.size());
        } catch (SQLException e) {
            LOG.error("", e);
            throw new LRuntimeException(e);
        }
        return resultVO;
    }

    @Override
    public <T> T selectOne(String statement) {
        return this.selectOne(statement, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T selectOne(String statement, Object parameter) {
        // Uses Object.class as the result type; the result is cast to T without checking.
        return (T) this.selectOne(statement, parameter, Object.class);
    }

    @Override
    public int insert(String statement) {
        return this.insert(statement, null);
    }

    @Override
    public int insert(String statement, Object parameter) {
        // insert, update and delete all go through executeUpdate, so each throws on failure.
        return this.executeUpdate(statement, parameter);
    }

    @Override
    public int update(String statement) {
        return this.update(statement, null);
    }

    @Override
    public int update(String statement, Object parameter) {
        return this.executeUpdate(statement, parameter);
    }

    @Override
    public int delete(String statement) {
        return this.delete(statement, null);
    }

    @Override
    public int delete(String statement, Object parameter) {
        return this.executeUpdate(statement, parameter);
    }

    @Override
    public <T> T getMapper(Class<T> type) {
        // Always returns null.
        return null;
    }

}

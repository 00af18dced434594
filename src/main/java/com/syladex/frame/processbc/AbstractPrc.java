package com.syladex.frame.processbc;

import com.syladex.frame.env.LTrace;
import com.syladex.frame.env.LTraceDataObject;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.vo.ValueObject;

import java.io.Serializable;
import java.sql.Connection;

/**
 *  Process Business Component
 */
public abstract class AbstractPrc implements Serializable {

    private LTraceDataObject tdo;

    protected ValueObject infoVO;

    /**
     * 프로세스를 호출한다.
     */
    public ValueObject execute() throws LException {
        // LException passes through unchanged; any other exception, including runtime ones, is
        // wrapped in SysException.
        ValueObject vo = null;
        try {
            vo = process();
        }
        catch (LException e) {
            throw e;
        }
        catch (Exception e) {
            throw new SysException(e);
        }
        return vo;

    }

    /**
     * 프로세스를 호출한다.<br>
     * 트랜잭션 처리를 위해 외부에서 db 커넥션(conn)을 전달받아야 할 경우 사용한다.
     */
    public ValueObject execute(Connection con) throws LException {
        // Same exception wrapping as execute(), with the given connection handed to process(con).
        ValueObject vo = null;
        try {
            vo = process(con);
        }
        catch (LException e) {
            throw e;
        }
        catch (Exception e) {
            throw new SysException(e);
        }
        return vo;
    }

    /**
     * Trace Data Object를 초기화 한다.<br>
     * Trace 유틸리티 메쏘드를 사용하기 전에 호출하여 Trace Data Object를 초기화해야 한다.
     */
    public void initTraceDataObject() {
        // setTraceDataObject() must run first, otherwise LTrace is given null.
        LTrace.init();
        LTrace.setTraceDataObject(getTraceDataObject());
    }

    /**
     *  DB트랜잭션 없이 단독 프로세스 수행
     *
     *  @return ValueObject
     */
    public abstract ValueObject process() throws LException;

    /**
     *  DB트랜잭션 유지를 위해 Connection을 외부에서 전달받아 수행
     *
     *  @param con
     *  @return ValueObject
     */
    public abstract ValueObject process(Connection con) throws LException;

    public void setTraceDataObject(LTraceDataObject tdo) {
        this.tdo = tdo;
    }

    public LTraceDataObject getTraceDataObject() {
        return this.tdo;
    }

    public void setInfoVO(ValueObject vo) {
        this.infoVO = vo;
    }

   /**
    * 예외 메시지에서 "||" 앞부분을 추출한다.
    */
    protected String getMessage(Throwable e) throws LException  {
      // The message must be non-null and contain "||": "E001||detail" gives "E001", while a
      // message without it makes substring throw StringIndexOutOfBoundsException.
      int index = e.getMessage().indexOf("||");
      String message = e.getMessage().substring(0,index);
      return message;
    }

}

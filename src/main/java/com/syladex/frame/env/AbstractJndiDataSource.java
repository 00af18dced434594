/*
 * Resolves a container DataSource through JNDI for a numbered entry, reading its name from
 * frame.datasource.<index>.url, and then serves connections from it.
 * AbstractDataSourceProxy.getJndiConnection caches one instance per index under "DBLiST" plus the
 * index, so the JNDI lookup happens once per index.
 */
package com.syladex.frame.env;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.msg.MessageFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * DataSource を提供する。JNDI による Datasourceの場合は AbstractJndiDataSourceを使用すること。
 */
class AbstractJndiDataSource {



    /** データソース */
    private DataSource ds;

    /** ロガー */
    protected Logger logger = Logger.getLogger(getClass());
    /** for DataSource */
    private Configuration conf = null;

    /** コンストラクタ */
    AbstractJndiDataSource() {
        ds = null;
    }

    AbstractJndiDataSource(String db_idx) throws RemoteException { 
        ds = null;
        InitialContext ctx = null; 

        if (ds == null) { 
            try { 
               String jndiName  ="jdbc/default"; 
                String envCtxName="java:/comp/env"; 
                conf = Configuration.getInstance(); 
                // Unlike AbstractDataSource, "default" gets no special case: index "1" reads
                // frame.datasource.1.url, and a missing key fails construction with
                // RemoteException.
                jndiName = conf.get("frame.datasource."+db_idx+".url"); 
                try { 
                    // The context name is optional; when the setting is absent, the lookup falls
                    // back to java:/comp/env.
                    envCtxName=conf.get("frame.datasource.envcontext.name"); 
                } catch (ConfigurationException e) { 
                    envCtxName="java:/comp/env"; 
                } 
                ctx = new InitialContext(); 
                Context envContext=(Context)ctx.lookup(envCtxName); 
                // The result is cast, so a bound object that is not a DataSource raises
                // ClassCastException, which is not caught here.
                ds = (DataSource) envContext.lookup(jndiName); 

            } catch (ConfigurationException le) { 
                String errMsg = MessageFactory.getInstance().getMsg("TDB0001"); 
                logger.fatal(errMsg + " : " + le.getMessage()); 
                throw new RemoteException(errMsg + " : " + le.getMessage()); 
            } catch (NamingException ne) { 
                String errMsg = MessageFactory.getInstance().getMsg("TDB0002"); 
                logger.fatal(errMsg + " : " + ne.getMessage()); 
                throw new RemoteException(errMsg + " : " + ne.getMessage()); 
            } 
        } 
    } 
    
    /**
     * ＤＢに対するコネクションを返す。
     * @return Connection
     * @exception RemoteException
     */
    Connection getConnection() throws RemoteException {
        try {
            // Each call borrows a connection from the container pool.
            return ds.getConnection();
        } catch (SQLException se ) {
            String errMsg = MessageFactory.getInstance().getMsg("TDB0003");
    		logger.fatal(errMsg + " : " + se.getMessage());
        	throw new RemoteException(errMsg + " : " + se.getMessage());
        }
    }
}

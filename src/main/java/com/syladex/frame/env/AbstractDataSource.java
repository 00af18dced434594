/*
 * Looks up a container-managed javax.sql.DataSource through JNDI once, at construction, and then
 * hands out connections from it. The JNDI name comes from Configuration, and the environment
 * context comes from frame.datasource.envcontext.name or falls back to java:/comp/env.
 * Configuration and naming failures are logged and rethrown as RemoteException.
 * AbstractDataSourceProxy caches one instance per spec, so the lookup runs once per spec.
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
class AbstractDataSource {

    /** データソース */
    private DataSource ds;

    /** ロガー */
    protected Logger logger = Logger.getLogger(getClass());
    /** for DataSource */
    private Configuration conf = null;

    /** コンストラクタ */
    AbstractDataSource() {
        ds = null;
    }

    /** コンストラクタ */
    AbstractDataSource(String dataSourceSpec) throws RemoteException {
        ds = null;
    	InitialContext ctx = null;

        if (ds == null) {
            try {
                // Both initial values are replaced before the lookup: jndiName by the required url
                // setting, and envCtxName by the optional setting or the same fallback.
                String jndiName  ="jdbc/default";
                String envCtxName="java:/comp/env";
                conf = Configuration.getInstance();
                // frame.datasource.url (frame.datasource.<spec>.url for a spec other than
                // "default") is required. If it is missing, construction fails with
                // RemoteException, unlike the optional context name below.
                jndiName = conf.get("default".equals(dataSourceSpec) ? "frame.datasource.url"
                        : "frame.datasource." + dataSourceSpec + ".url");
                try {
                    envCtxName=conf.get("frame.datasource.envcontext.name");
                } catch (ConfigurationException e) {
                    envCtxName="java:/comp/env";
                }
                ctx = new InitialContext();
                // Two-step lookup: for spec "sales" with frame.datasource.sales.url set to
                // jdbc/sales and no context setting, java:/comp/env is found first and jdbc/sales
                // is then looked up inside it.
                Context envContext=(Context)ctx.lookup(envCtxName);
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
            // Each call borrows from the container pool, and an SQLException is wrapped in
            // RemoteException carrying the TDB0003 message and the driver's text.
            return ds.getConnection();
        } catch (SQLException se ) {
            String errMsg = MessageFactory.getInstance().getMsg("TDB0003");
    		logger.fatal(errMsg + " : " + se.getMessage());
        	throw new RemoteException(errMsg + " : " + se.getMessage());
        }
    }
}

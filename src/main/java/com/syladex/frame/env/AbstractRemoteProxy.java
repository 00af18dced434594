/*
 * Finds a remote object by JNDI name on a server whose context factory, provider URL and package
 * prefixes come from the frame.epiontech.ejb settings. It then narrows the reference to the
 * requested type with PortableRemoteObject. The constructors store a provider name, "default" when
 * none is given. Naming failures reach the caller as RemoteProxyException.
 */
package com.syladex.frame.env;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.msg.MessageFactory;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * リモートハンドラの取得を提供する。
 */
public class AbstractRemoteProxy {
	/** プロバイダ */
	private String provider;
    /** ロガー */
    protected Logger logger = Logger.getLogger(getClass());
    
    /** デフォルトのコンストラクタ */
    public AbstractRemoteProxy() {
    	this("default");
    }
    
    /**
     * コンストラクタ
     * @param newProvider プロバイダ
     */
    public AbstractRemoteProxy(String newProvider) {
        provider = newProvider;
    }
    
    /**
     * JndiName とクラスタイプを元にリモートハンドラを取得する。
     * @param jndiNm JNDI名称
     * @param classType クラスタイプ
     * @return オブジェクト
     * @exception RemoteProxyException
     */
    public Object getRemoteHandler(
    		String jndiNm, 
    		Class classType) throws RemoteProxyException {
    	
        //変数初期化
        Object local = null;
        InitialContext ctx = null;
        Properties props = new Properties();

    	try {
            // プロパティを読み込み、取得した情報をセットする
            Configuration conf = Configuration.getInstance();
            // If a setting is missing, the error is only logged and the lookup goes on with the
            // properties set so far, so InitialContext falls back to whatever the environment
            // supplies for the rest.
            props.put(Context.INITIAL_CONTEXT_FACTORY,conf.getString("frame.epiontech.ejb.initial_context_factory")); 
            props.put(Context.PROVIDER_URL,            conf.getString("frame.epiontech.ejb.provider_url")); 
            props.put(Context.URL_PKG_PREFIXES,        conf.getString("frame.epiontech.ejb.url_pkg_prefixes"));
		} catch (ConfigurationException le) {
			String errMsg = MessageFactory.getInstance().getMsg("TEN0001");
			logger.fatal(errMsg + ":" + le);
		}
    	    
        // A new InitialContext is created on every call, and closed after the lookup.
        try {
            //ＪＮＤＩサーバーからコンテキストを取得
            ctx = new InitialContext(props);
            //コンテキストからＪＮＤＩ名に該当するオブジェクトを取得
            Object objref = ctx.lookup(jndiNm);

        	// narrow checks and converts the reference to classType and throws ClassCastException
        	// if it cannot; that exception is not turned into RemoteProxyException.
        	local = PortableRemoteObject.narrow(objref, 
        			classType);
			
        	return local;
        } catch (NamingException e) {
        	//jndi取得失敗
        	String errMsg = MessageFactory.getInstance().getMsg("TEN0002");
        	logger.fatal(errMsg + " : " + e.getMessage());
        	// Logs the environment properties used for the failed lookup.
        	logger.fatal(props.toString());
            throw new RemoteProxyException(errMsg + " : " + e.getMessage());
        } finally {
            if (ctx != null) {
                try {
                    // The finally block runs on success and on failure; a failure to close is
                    // logged and does not replace the returned object or the exception already
                    // thrown.
                    ctx.close();
                } catch (NamingException e) {
                    logger.error(e.getMessage());
                }
            }
        }
    }
}

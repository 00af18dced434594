/*
 * Instance-based configuration facade that reads through Config: each refresh resets the Config
 * singleton and takes its newly loaded Properties, which the typed getters then read. getInstance
 * lazily creates one shared instance, whose constructor sets up a Jasypt encryptor using the
 * EPSERVICEKEY variable and calls refresh. refresh2 is a separate loader that fills its own
 * EncryptableProperties from frame.conf under EPSERVICEDIR, or from two fixed local files
 * otherwise, without the extra directory or the DEC-to-ENC rewrite. String reads pass through
 * CharsetUtil.toUTF8, while the boolean, int and long getters read props directly.
 */
package com.syladex.frame.conf;

import com.syladex.frame.util.CharsetUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.EnvironmentStringPBEConfig;
import org.jasypt.properties.EncryptableProperties;

public class Configuration implements Serializable {
	
	private static Configuration conf;

	private Properties props;
	
	private String fname;

	private long last_modified;
	
	/**
	 * Read only by refresh2; refresh relies on Config building its own encryptor.
	 */
	private StandardPBEStringEncryptor encryptor;
	
	private static final String EXTRA = "extra";
    
    protected Logger logger = Logger.getLogger(this.getClass());

	private Configuration() throws ConfigurationException {
		encryptor = new StandardPBEStringEncryptor();
		// Jasypt 암호화에 적용한 Key: 환경 변수 EPSERVICEKEY
	    EnvironmentStringPBEConfig pbeConfig = new EnvironmentStringPBEConfig();
	    pbeConfig.setPasswordEnvName("EPSERVICEKEY");
	    encryptor.setConfig(pbeConfig);
	    props = null;
	    fname = null;
        last_modified = 0;
	    // Used by refresh2 as the file name under EPSERVICEDIR.
	    fname = "frame.conf";
        // A ConfigurationException from refresh escapes the constructor, so getInstance leaves
        // conf null and retries on the next call.
        refresh();


	}


	/**
	  * key에 해당하는 프러퍼티 리턴
	  *
	  * @param key properties의 key
	  * @return key에 해당하는 프러퍼티
	  */
	public String get(String key) throws ConfigurationException {
		// A missing key throws ConfigurationException rather than returning null.
		return getString(key);
	}

	/**
	  * key에 해당하는 프러퍼티 리턴
	  *
	  * 주어진 key에 해당하는 property값이 null일때에는 defaultValue리턴
	  * @param key properties의 key
	  * @param defaultValue property값이 null일때에 리턴해줄 기본값
	  * @return  key에 해당하는 프러퍼티
	  */
	public String get(String key, String defaultValue) {
		String s=null;
		try {
			s = this.getString(key);
		} catch (ConfigurationException e) {
            logger.debug("Configuration.get(" +
                         key + ") error[" + e + "]! returning defaultValue[" +
                         defaultValue + "].");
			return defaultValue;
		}
		// A missing key, through the caught exception, and an empty value both yield defaultValue.
		if (s == null || s.isEmpty() ) s = defaultValue;
		return s;
	}

	/**
	  * key에 해당하는 Boolean프러퍼티 리턴
	  *
	  * @param key properties의 key
	  * @return  key에 해당하는 Boolean프러퍼티
	  */
	public boolean getBoolean(String key) throws ConfigurationException {
		try {
			// new Boolean(null) is false, so a missing key returns false rather than throwing;
			// only "true" in any letter case gives true.
			return new Boolean(props.getProperty(key)).booleanValue();
		} catch (Exception e) {
			throw new ConfigurationException("TEN0003 (f) [Configuration] Not Found property from frame.conf Illegal Boolean Key : "+ key, e);
		}
	}

 public static synchronized Configuration getInstance() throws ConfigurationException {
		if( conf == null ) {
            conf = new Configuration();
        }

		return conf;
	}


	/**
	  * key에 해당하는 int프러퍼티 리턴
	  *
	  * @param key properties의 key
	  * @return   key에 해당하는 int프러퍼티
	  */
	public int getInt(String key) throws ConfigurationException {
		try {
			// parseInt(null) throws, so a missing key and text like "1.5" both end as
			// ConfigurationException.
			return Integer.parseInt(props.getProperty(key));
		} catch (Exception e) {
			throw new ConfigurationException("TEN0003 (f) [Configuration] Not Found property from frame.conf  Illegal Integer Key : " + key, e);
		}
	}

	/**
	  * key에 해당하는 long프러퍼티 리턴
	  *
	  * @param key properties의 key
	  * @return   key에 해당하는 long프러퍼티
	  */
	public long getLong(String key) throws ConfigurationException {
		try {
			return Long.parseLong(props.getProperty(key));
		} catch (Exception e) {
			throw new ConfigurationException("TEN0003 (f) [Configuration] Not Found property from frame.conf  Illegal Long Key : " + key, e);
		}
	}

	/**
	  * 모든 프러퍼티 리턴
	  *
	  * @return    properties
	  */
	public Properties getProperties() {
		return props;
	}

	/**
	  * key에 해당하는 프러퍼티 리턴
	  *
	  * @param key properties의 key
	  * @return  key에 해당하는 프러퍼티
	  */
	public String getString(String key)	throws ConfigurationException {
		try {
			String tmp = props.getProperty(key);

			if (tmp == null) throw new Exception("value of key("+key+") is null");

			// Only non-null values reach the conversion.
			tmp = CharsetUtil.toUTF8(tmp);

			return tmp;
		} catch (Exception e) {
			throw new ConfigurationException("TEN0003 (f) [Configuration] Not Found property from frame.conf Illegal String Key : " + key, e);
		}
	}

	/**
	  *  Property를 reload
	  */
	public synchronized void refresh() throws ConfigurationException{
		try {
			// Resetting first makes getProperties build a new Config that re-runs the .decoded
			// check and rereads every file; props then points at that new object, the same one
			// Config.getProperties hands out.
			Config.initialize();
			props = Config.getProperties();
		} catch (Exception e) {
			logger.error("Can't load configuration file : ", e);
			throw new ConfigurationException(" TEN0004 (f) [Configuration] Can't load configuration file", e);
		}
	}
	
    public synchronized void refresh2() throws ConfigurationException{
        try {
            // props is replaced before loading, so a failure below leaves it as the new, partly
            // filled object.
            props = new EncryptableProperties(encryptor);
            if(System.getenv("EPSERVICEDIR")!= null){
                File f = new File(System.getenv("EPSERVICEDIR"), fname );
                // Thrown inside the try, so the catch below wraps it in a second
                // ConfigurationException.
                if( !f.canRead() ) throw new ConfigurationException("TEN0004 (f) [Configuration] Can't read configuration file" );
                else {
                    try (FileInputStream in = new FileInputStream( f )) {
                        props.load( new BufferedInputStream(in) );
                    }
                }
            }else{
                props.load(new FileInputStream("C:\\devRoot\\smbrspace\\nbmt_v3.5\\bin\\conf\\frame.conf"));
                // Loaded into the same object after frame.conf, so its keys override those of
                // frame.conf.
                props.load(new FileInputStream("C:\\devRoot\\smbrspace\\nbmt_v3.5\\bin\\conf\\extra\\frame-aaa.conf"));
            }
            
        } catch (Exception e) {
        	e.printStackTrace();
            throw new ConfigurationException(" TEN0004 (f) [Configuration] Can't load configuration file : " + System.getenv("EPSERVICEDIR") + fname, e );
        }
    }
	
	/**
	 * Builds the instance and prints two keys; get throws if either key is missing.
	 */
	public static void main(String[] args) throws Exception {
		Configuration conf = Configuration.getInstance();
		System.out.println(conf.get("frame.service.log"));
		System.out.println(conf.get("frame.aaa.def"));
	}

}

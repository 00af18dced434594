/*
 * Loads the frame.conf properties once per process and serves typed values from them, decrypting
 * encrypted entries through a jasypt StandardPBEStringEncryptor whose password is taken from the
 * EPSERVICEKEY environment variable. getInstance builds the single instance lazily, and its
 * constructor calls refresh to do the first load. The get, getString, getInt, getLong and
 * getBoolean methods all read the current props object, and refresh swaps in a new one. Missing or
 * malformed values come back as ConfigurationException, except in getBoolean.
 */
package com.syladex.frame.conf;

import com.syladex.frame.util.CharsetUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.EnvironmentStringPBEConfig;
import org.jasypt.properties.EncryptableProperties;

public class Configuration implements Serializable {

	private static Configuration conf;
	
	private Properties props;

	private String fname;

	private long last_modified;
	
	/**
	 * The password config must be attached in the constructor before refresh runs, because every
	 * EncryptableProperties built by refresh decrypts ENC(...) values through this encryptor when
	 * they are read.
	 */
	private StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();

	private Configuration() throws ConfigurationException {
		// The password is read from the EPSERVICEKEY environment variable.
		EnvironmentStringPBEConfig pbeConfig = new EnvironmentStringPBEConfig();
		pbeConfig.setPasswordEnvName("EPSERVICEKEY");
		encryptor.setConfig(pbeConfig);
		this.props = null;
		this.fname = null;
		this.last_modified = 0;

		this.fname = "frame.conf";
		refresh();
	}

	public String get(String key) throws ConfigurationException {
		return getString(key);
	}

	public boolean getBoolean(String key) throws ConfigurationException {
		try {
			// The Boolean(String) constructor yields true only for "true" in any case, so a
			// missing key or any other text returns false instead of throwing.
			return (new Boolean(this.props.getProperty(key)).booleanValue());
		} catch (Exception e) {
			throw new ConfigurationException("TEN0003 (f) [Configuration] Not Found property from frame.conf Illegal Boolean Key : " + key, e);
		}
	}
	
	/**
	 * If the constructor's first refresh fails, conf stays null and the exception reaches the
	 * caller, so the next call tries the whole load again.
	 */
	public static synchronized Configuration getInstance() throws ConfigurationException {
		if (Configuration.conf == null)
			Configuration.conf = new Configuration();
		return Configuration.conf;
	}

	public int getInt(String key) throws ConfigurationException {
		try {
			return Integer.parseInt(this.props.getProperty(key));
		} catch (Exception e) {
			throw new ConfigurationException("TEN0003 (f) [Configuration] Not Found property from frame.conf  Illegal Integer Key : " + key, e);
		}
	}	
	
	public long getLong(String key) throws ConfigurationException {
		try {
			return Long.parseLong(this.props.getProperty(key));
		} catch (Exception e) {
			throw new ConfigurationException("TEN0003 (f) [Configuration] Not Found property from frame.conf  Illegal Long Key : " + key, e);
		}
	}	

	public Properties getProperties() {
		return this.props;
	}
	
	public String getString(String key) throws ConfigurationException {
		try {
			String tmp = this.props.getProperty(key);

			if (tmp == null)
				throw new Exception("value of key(" + key + ") is null");

			// The value is passed through CharsetUtil.toUTF8 before it is returned; the numeric
			// and boolean getters skip this step.
			return CharsetUtil.toUTF8(tmp);
		} catch (Exception e) {
			throw new ConfigurationException("TEN0003 (f) [Configuration] Not Found property from frame.conf Illegal String Key : " + key, e);
		}
	}

	/**
	 * Reloads the properties, from EPSERVICEDIR if set, otherwise from the /conf/ classpath resource.
	 */
	public synchronized void refresh() throws ConfigurationException {
		try {
			// props is replaced before the load starts, so if loading fails the getters read this
			// new, empty or partly filled object rather than the previous values.
			this.props = new EncryptableProperties(this.encryptor);
			
			if (System.getenv("EPSERVICEDIR") != null) {
				File f = new File(System.getenv("EPSERVICEDIR"), this.fname);

				if (!f.canRead()) {
					throw new ConfigurationException("TEN0004 (f) [Configuration] Can't read configuration file");
				}
				try (FileInputStream in = new FileInputStream(f)) {
					this.props.load(new BufferedInputStream(in));
				}
				
			} else {
				// Without EPSERVICEDIR, the file comes from the classpath under /conf/; a missing
				// resource makes load fail, and that failure is reported through the catch below.
				try (InputStream in = this.getClass().getResourceAsStream("/conf/" + this.fname)) {
					this.props.load(new BufferedInputStream(in));
				}
			}

		} catch (Exception e) {
			throw new ConfigurationException( " TEN0004 (f) [Configuration] Can't load configuration file : "
					+ System.getenv("EPSERVICEDIR")
					+ this.fname, e);
		}
	}	
}

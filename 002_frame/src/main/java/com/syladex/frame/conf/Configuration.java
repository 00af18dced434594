/*
 * Holds one process-wide set of frame.conf settings and answers typed lookups from it. getInstance
 * builds the single instance lazily, and its constructor loads the file through refresh2 into a
 * jasypt EncryptableProperties, so ENC(...) values come back decrypted when read. Every getter
 * reads the shared props field. refresh2 replaces that field with a freshly loaded object, while
 * refresh replaces it with the Properties held by Config.
 */
package com.syladex.frame.conf;

import com.syladex.frame.util.CharsetUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
	 * The instance initializer below runs before the constructor body, so the encryptor is already
	 * configured when refresh2 hands it to EncryptableProperties.
	 */
	private StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
	{
		// The password is Config's, from the EPSERVICEKEY environment variable, so values it
		// encrypted decrypt here.
		EnvironmentStringPBEConfig pbeConfig = new EnvironmentStringPBEConfig();
		pbeConfig.setPasswordEnvName("EPSERVICEKEY");
		encryptor.setConfig(pbeConfig);
	}
	private static final String EXTRA = "extra";
	protected Logger logger = Logger.getLogger(getClass());
	/**
	 * Loads at once. If loading fails, the exception leaves getInstance and conf stays null, so
	 * the next getInstance call tries again.
	 */
	private Configuration() throws ConfigurationException {
		props = null;
		fname = null;
		last_modified = 0L;
		fname = "frame.conf";
		refresh2();

	}

	public String get(String key) throws ConfigurationException {
		return getString(key);
	}

	/**
	 * A missing, empty or unreadable key gives defaultValue: with frame.x unset, get("frame.x",
	 * "8080") returns "8080".
	 */
	public String get(String key, String defaultValue) {
		String s = null;
		try {
			s = getString(key);
		} catch (ConfigurationException e) {
			logger.debug("Configuration.get(" + key + ") error[" + e + "]! returning defaultValue[" + defaultValue + "].");
			return defaultValue;
		}
		if (s == null || s.isEmpty()) {
			s = defaultValue;
		}
		return s;
	}

	public boolean getBoolean(String key) throws ConfigurationException {
		try {
			// A missing key is not an error here: new Boolean(null) is false, and only "true" in
			// any letter case yields true.
			return new Boolean(props.getProperty(key));
		} catch (Exception e) {
			throw new ConfigurationException(
					"TEN0003 (f) [Configuration] Not Found property from frame.conf Illegal Boolean Key : " + key, e);
		}
	}

	public static synchronized Configuration getInstance() throws ConfigurationException {
		if (conf == null)
			conf = new Configuration();
		return conf;
	}

	public int getInt(String key) throws ConfigurationException {
		try {
			// A missing key makes parseInt(null) throw NumberFormatException, which is wrapped the
			// same way as a non-numeric value.
			return Integer.parseInt(props.getProperty(key));
		} catch (Exception e) {
			throw new ConfigurationException(
					"TEN0003 (f) [Configuration] Not Found property from frame.conf  Illegal Integer Key : " + key, e);
		}
	}

	public long getLong(String key) throws ConfigurationException {
		try {
			return Long.parseLong(props.getProperty(key));
		} catch (Exception e) {
			throw new ConfigurationException(
					"TEN0003 (f) [Configuration] Not Found property from frame.conf  Illegal Long Key : " + key, e);
		}
	}

	public Properties getProperties() {
		return props;
	}

	public String getString(String key) throws ConfigurationException {
		try {
			String tmp = props.getProperty(key);
			if (tmp == null) {
				throw new Exception("value of key(" + key + ") is null");
			}
			return CharsetUtil.toUTF8(tmp);
		} catch (Exception e) {
			throw new ConfigurationException(
					"TEN0003 (f) [Configuration] Not Found property from frame.conf Illegal String Key : " + key, e);
		}
	}

	/**
	 * Config.initialize drops Config's cached instance, so Config.getProperties builds a new one
	 * that re-encodes stale .decoded files and rereads frame.conf. props then points at that
	 * shared Properties object instead of one built by refresh2.
	 */
	public synchronized void refresh() throws ConfigurationException {
		try {
			Config.initialize();
			props = Config.getProperties();
		} catch (Exception e) {
			logger.error("Can't load configuration file : ", e);
			throw new ConfigurationException(" TEN0004 (f) [Configuration] Can't load configuration file", e);
		}
	}

	/**
	 * EPSERVICEDIRが設定されていればそのディレクトリから、なければクラスパスの/conf/から設定ファイルを読み込む。
	 * @throws ConfigurationException
	 */
	public synchronized void refresh2() throws ConfigurationException {
		try {
			// A new object on each load, so keys removed from the files do not survive from the
			// previous load.
			props = new EncryptableProperties(encryptor);
			// With EPSERVICEDIR set, only that directory's frame.conf is read; the extra directory
			// is consulted only in the classpath branch.
			if (System.getenv("EPSERVICEDIR") != null) {
				File f = new File(System.getenv("EPSERVICEDIR"), fname);
				if (!f.canRead()) {
					throw new ConfigurationException("TEN0004 (f) [Configuration] Can't read configuration file");
				}
				try (FileInputStream in = new FileInputStream(f)) {
					props.load(new BufferedInputStream(in));
				}
			} else {
				String config = String.format("/conf/%s", fname);
				try (InputStream in = getClass().getResourceAsStream(config)) {
					props.load(new BufferedInputStream(in));
				}
				// The extra directory is taken as the sibling named extra of the directory that
				// holds the classpath frame.conf.
				File file = new File(getClass().getResource(config).getFile());
				String extras = String.format("%s/%s", file.getParent(), EXTRA);
				File fl = new File(extras);
				if (fl.exists() && fl.isDirectory()) {
					for (File tf : fl.listFiles()) {
						// Each matching extra file loads into the same props, so its keys override
						// frame.conf and any file loaded before it.
						if (tf.getName().startsWith("frame") && tf.getName().endsWith(".conf")) {
							try (FileInputStream in = new FileInputStream(tf)) {
								props.load(in);
							}
						}
					}
				}

			}
		} catch (Exception e) {
			// Any failure, including the unreadable-file ConfigurationException above, is rethrown
			// wrapped in a new ConfigurationException.
			e.printStackTrace();
			throw new ConfigurationException(" TEN0004 (f) [Configuration] " + "Can't load configuration file : " + System.getenv("EPSERVICEDIR") + fname,
					e);
		}
	}

	public static void main(String[] args) throws Exception {
		Configuration conf = Configuration.getInstance();
		System.out.println(conf.get("frame.service.log"));
		System.out.println(conf.get("frame.aaa.def"));
	}
}

/*
 * Loads the frame.conf property set once per process and serves it through static getters, first
 * encrypting marked values on disk. Building the singleton picks a root directory and rewrites
 * each newer frame*.decoded file into its plain-named counterpart, with DEC(...) values turned
 * into ENC(...). It then loads frame.conf and extra/frame*.conf into one Jasypt
 * EncryptableProperties, which decrypts ENC values when they are read, using the password in the
 * EPSERVICEKEY environment variable. initialize drops the singleton, so the next getter rebuilds
 * it and re-runs both the encoding check and the load.
 */
package com.syladex.frame.conf;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jasypt.encryption.StringEncryptor;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.EnvironmentStringPBEConfig;
import org.jasypt.properties.EncryptableProperties;

public class Config implements Serializable {
    private static final long serialVersionUID = 1234512875013349659L;
    private static final Logger LOGGER = Logger.getLogger(Config.class);
    /**
     * Read once when the class loads, so changing the variable afterwards does not change what
     * getRoot returns.
     */
    private static final String EP_SERVICE_DIR = System.getenv("EPSERVICEDIR");
    private static final String RESOURCE_ROOT = "/conf/";
    private static final String EXTRA = "extra";
    private static final String FRAME_CONF = "frame.conf";

    private static final String DECODED = ".decoded";
    private static final String BACKUP = ".backup";
    /**
     * The group is greedy: on "pw=DEC(a) x DEC(b)" it captures "a) x DEC(b", because .+ runs to
     * the last closing parenthesis on the line.
     */
    private static final Pattern ENC_BRACKET = Pattern.compile("DEC\\((.+)\\)");

    private static Config instance;
    private Properties properties;

    private Config() {

        File root = getRoot();

        StringEncryptor encryptor = getEncryptor();

        checkEncoding(root, encryptor);

        load(root, encryptor);
    }

    /**
     * Only clears the reference; the next getInstance builds a new Config, so files are re-encoded
     * and reloaded then, while callers still holding the old Properties keep the old values.
     */
    public static synchronized void initialize() {
        instance = null;
    }

    private File getRoot() {

        File root;

        if (EP_SERVICE_DIR != null && !EP_SERVICE_DIR.isEmpty()) {
            root = new File(EP_SERVICE_DIR);
        } else {
            // Without EPSERVICEDIR, the directory behind the /conf/ classpath resource becomes the
            // root.
            root = new File(this.getClass().getResource(RESOURCE_ROOT).getFile());
        }

        return root;
    }

    private StandardPBEStringEncryptor getEncryptor() {
        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        // The password is read from the EPSERVICEKEY environment variable.
        EnvironmentStringPBEConfig pbeConfig = new EnvironmentStringPBEConfig();
        pbeConfig.setPasswordEnvName("EPSERVICEKEY");
        encryptor.setConfig(pbeConfig);
        return encryptor;
    }

    /**
     * Checks the main decoded file in root, then each extra/frame*.decoded; every one that
     * needEncoding accepts is rewritten before load runs.
     */
    private void checkEncoding(File root, StringEncryptor encryptor) {
        File decoded = new File(root, FRAME_CONF + DECODED);
        if (needEncoding(decoded)) {
            encode(decoded, encryptor);
        }

        File extra = new File(root, EXTRA);
        if (extra.exists() && extra.isDirectory()) {
            for (File f : extra.listFiles((file) -> file.getName().startsWith("frame") && file.getName().endsWith(DECODED)
                                              && needEncoding(file))) {
                encode(f, encryptor);
            }
        }
    }

    /**
     * Example: frame.conf.decoded modified at 200 and frame.conf at 100 gives true; frame.conf at
     * 200 or later gives false, as does a missing or empty decoded file.
     */
    private boolean needEncoding(File decoded) {
        if (!decoded.exists() || !decoded.isFile() || decoded.length() == 0) {
            return false;
        } else {
            String path = decoded.getAbsolutePath();
            // lastIndexOf strips the last ".decoded", so "frame-a.conf.decoded" maps to
            // "frame-a.conf".
            File encoded = new File(path.substring(0, path.lastIndexOf(DECODED)));
            if (encoded.exists() && encoded.lastModified() >= decoded.lastModified()) {
                return false;
            } else {
                return true;
            }
        }
    }

    private void encode(File f, StringEncryptor encryptor) {
        // 대상 파일은 원본 이름에서 ".decoded"를 뗀 파일
        String path = f.getAbsolutePath();
        // An existing target is first renamed to .backup, and the backup is deleted only after
        // every line is written. On a failure (also a missing EPSERVICEKEY) the partly written
        // target is replaced by the backup again and ConfigException is thrown.
        File target = new File(path.substring(0, path.lastIndexOf(DECODED)));
        File backup = null;
        if (target.exists()) {
            backup = new File(target.getPath() + BACKUP);
            if (!target.renameTo(backup)) {
                throw new ConfigException("Can't create backup file[" + backup + "].");
            }
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
             BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = ENC_BRACKET.matcher(line);
                // Only the first DEC(...) on a line is converted; lines without one are copied
                // unchanged, and every line ending becomes the platform separator written by
                // newLine.
                if (m.find()) {
                    line = m.replaceFirst("ENC(" + encryptor.encrypt(m.group(1)) + ")");
                }
                w.write(line);
                w.newLine();
            }

            // Reached only after every line is written; removing the backup here leaves just the
            // new target.
            if (backup != null && backup.exists()) {
                backup.delete();
            }

        } catch (IOException | RuntimeException e) {
            LOGGER.error("Can't write to " + target);
            // The partial target is deleted first so the backup can be renamed back to the target
            // name.
            target.delete();
            if (backup != null) {
                backup.renameTo(target);
            }
            throw new ConfigException("Can't write to " + target, e);
        }
    }

    private void load(File root, StringEncryptor encryptor) {
        // EncryptableProperties decrypts ENC(...) values with the same encryptor when a key is
        // read, so the files on disk hold only ciphertext.
        properties = new EncryptableProperties(encryptor);

        File config = new File(root, FRAME_CONF);
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(config))) {
            properties.load(bis);

        } catch (IOException e) {
            LOGGER.error("Can't load EP Service Configuration File[" + config + "]!", e);
            // A missing or unreadable frame.conf fails the whole construction, so getInstance
            // builds nothing.
            throw new ConfigException("TEN0004 (f) [Configuration] Can't load configuration file : "
                                      + config, e);
        }

        File extra = new File(root, EXTRA);
        if (extra.exists() && extra.isDirectory()) {
            // Loaded into the same Properties after frame.conf, so a key in an extra file
            // overrides frame.conf, and among extra files the last one loaded wins; listFiles
            // gives no fixed order. The .decoded and .backup files do not match the .conf suffix.
            for (File f : extra.listFiles((file) -> file.getName().startsWith("frame")
                                                       && file.getName().endsWith(".conf"))) {
                try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f))) {
                    properties.load(bis);

                } catch (Exception e) {
                    // A bad extra file is logged and skipped; keys it had loaded before the
                    // failure stay.
                    LOGGER.error("Can't load Extra Configuration File[" + f + "]!", e);
                }
            }
        }
    }

    /**
     * Lazily built under the class lock, so concurrent first callers share one construction; a
     * thrown ConfigException leaves instance null and the next call tries again.
     */
    private static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }

        return instance;
    }

    public static Properties getProperties() {
        // Returns the live shared object; changes made through it are seen by every get until
        // initialize and a rebuild.
        return getInstance().properties;
    }

    public static String get(String key) {
        return getInstance().properties.getProperty(key);
    }

    public static String get(String key, String defaultValue) {
        String s = get(key);

        // An empty value counts as absent: "k=" with default "x" returns "x".
        if (s == null || s.isEmpty()) {
            s = defaultValue;

        }

        return s;
    }

    public static Boolean get(String key, Boolean defaultValue) {
        String s = get(key);
        // new Boolean is true only for "true" in any letter case; "yes" gives false.
        return (s == null || s.isEmpty()) ? defaultValue : new Boolean(s);
    }

    public static Integer get(String key, Integer defaultValue) {
        String s = get(key);
        // Non-numeric text such as "12a" throws NumberFormatException instead of returning the
        // default.
        return (s == null || s.isEmpty()) ? defaultValue : new Integer(s);
    }

    public static Long get(String key, Long defaultValue) {
        String s = get(key);
        return (s == null || s.isEmpty()) ? defaultValue : new Long(s);
    }

    public static Double get(String key, Double defaultValue) {
        String s = get(key);
        return (s == null || s.isEmpty()) ? defaultValue : new Double(s);
    }

    public static Boolean getBoolean(String key) {
        // The cast picks the Boolean overload; with a null default, a missing or empty key gives
        // null.
        return get(key, (Boolean) null);
    }

    public static Integer getInteger(String key) {
        return get(key, (Integer) null);
    }

    public static Long getLong(String key) {
        return get(key, (Long) null);
    }

    public static Double getDouble(String key) {
        return get(key, (Double) null);
    }

}

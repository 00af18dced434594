/*
 * Keeps a lazily built, cached set of frame.conf properties in step with its plain-text .decoded
 * companions. Building an instance first locates the root directory. It then rewrites each
 * frame.conf.decoded or extra/frame*.decoded that is newer than its encoded file, replacing
 * DEC(...) with ENC(ciphertext). Only after that does it load frame.conf and extra/frame*.conf
 * into a jasypt EncryptableProperties, which decrypts ENC(...) values on read. The static getters
 * all go through getInstance, and initialize clears the cache so the next getter rebuilds,
 * re-encodes and reloads.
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

/**
 * Config loads frame.conf as {@link Properties} from the directory given by
 * the EPSERVICEDIR environment variable, or from /conf/ on the classpath.
 * 
 * frame.conf should be encoded by {@link StandardPBEStringEncryptor}.
 * frame.conf.decoded should be in same directory with frame.conf.
 * 
 */
public class Config implements Serializable {
    private static final long serialVersionUID = 1234512875013349659L;

    private static final Logger LOGGER = Logger.getLogger(Config.class);

    /**
     * Read once at class load, so changing the environment variable later has no effect on
     * getRoot.
     */
    private static final String EP_SERVICE_DIR = System.getenv("EPSERVICEDIR");

    private static final String RESOURCE_ROOT = "/conf/";
    private static final String EXTRA = "extra";
    private static final String FRAME_CONF = "frame.conf";
    private static final String DECODED = ".decoded";
    private static final String BACKUP = ".backup";

    /**
     * Greedy: the capture runs to the last ')' on the line, so "a=DEC(x)" captures x but "a=DEC(x)
     * (y)" captures "x) (y".
     */
    private static final Pattern ENC_BRACKET = Pattern.compile("DEC\\((.+)\\)");

    private static Config instance;
    private Properties properties;

    private Config() {
        // Encoding has to run before load so that a freshly rewritten frame.conf is the one read.
        File root = getRoot();
        StringEncryptor encryptor = getEncryptor();
        checkEncoding(root, encryptor);
        load(root, encryptor);
    }

    /**
     * Does not rebuild anything itself; the cost of re-encoding and reloading falls on the next
     * static getter.
     */
    public static synchronized void initialize() {
        instance = null;
    }

    private File getRoot() {
        final File root;
        if (EP_SERVICE_DIR == null || EP_SERVICE_DIR.isEmpty()) {
            root = new File(getClass().getResource(RESOURCE_ROOT).getFile());
        } else {
            root = new File(EP_SERVICE_DIR);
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

    private void checkEncoding(File root, StringEncryptor encryptor) {
        File decoded = new File(root, FRAME_CONF + DECODED);
        if (needEncoding(decoded)) {
            encode(decoded, encryptor);
        }

        File extra = new File(root, EXTRA);
        if (!(extra.exists() && extra.isDirectory())) {
            return;
        }
        for (File f : extra.listFiles(file -> file.getName().startsWith("frame")
                                              && file.getName().endsWith(DECODED)
                                              && needEncoding(file))) {
            encode(f, encryptor);
        }
    }

    private boolean needEncoding(File decoded) {
        // need encoding configuration file
        if (!decoded.exists()
            || !decoded.isFile()
            || decoded.length() == 0) {
            // There is nothing to encode when the decoded file is absent, is a directory or is
            // zero bytes long.
            return false;
        }
        String path = decoded.getAbsolutePath();
        // Stripping from the last ".decoded" maps "/x/frame.conf.decoded" to "/x/frame.conf".
        File encoded = new File(path.substring(0,
                                               path.lastIndexOf(DECODED)));
        // Re-encode when the encoded file is missing or older. With decoded modified at 200 and
        // frame.conf at 100 this gives true; equal times give false.
        return !(encoded.exists()
                 && encoded.lastModified() >= decoded.lastModified());
    }

    private void encode(File f, StringEncryptor encryptor) {
        // the encoded file is the decoded file's path without the ".decoded" suffix
        String path = f.getAbsolutePath();
        final File target = new File(path.substring(0, path.lastIndexOf(DECODED)));
        File backup = null;
        if (target.exists()) {
            backup = new File(target.getPath() + BACKUP);
            // A failed rename stops encoding before the target is opened, leaving the existing
            // encoded file untouched.
            if (!target.renameTo(backup)) {
                throw new ConfigException("Can't create backup file[" + backup + "].");
            }
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
             BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target), "UTF-8"))) {
            String line;
            while ((line = r.readLine()) != null) {
                Matcher m = ENC_BRACKET.matcher(line);
                // Only the first DEC(...) on a line is encrypted; lines without one, such as
                // comments and plain values, are copied unchanged.
                if (m.find()) {
                    // Example: "db.password=DEC(secret)" is written as "db.password=ENC(" followed
                    // by the encryptor's output and ")", which EncryptableProperties later
                    // decrypts back to secret.
                    line = m.replaceFirst("ENC(" + encryptor.encrypt(m.group(1)) + ")");
                }
                w.write(line);
                w.newLine();
            }
            // The backup is removed only after every line has been written. On a failure (also a
            // missing EPSERVICEKEY) the partly written target is replaced by the backup again and
            // ConfigException is thrown.
            if (backup != null && backup.exists()) {
                backup.delete();
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Can't write to " + target);
            target.delete();
            if (backup != null) {
                backup.renameTo(target);
            }
            throw new ConfigException("Can't write to " + target, e);
        }
    }

    private void load(File root, StringEncryptor encryptor) {
        properties = new EncryptableProperties(encryptor);
        File config = new File(root, FRAME_CONF);
        // A missing or unreadable frame.conf is fatal and stops construction, so getInstance
        // leaves instance null.
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(config))) {
            properties.load(bis);
        } catch (IOException e1) {
            LOGGER.error("Can't load EP Service Configuration File[" + config + "]!", e1); // NOI18N
            throw new ConfigException("TEN0004 (f) [Configuration] " + "Can't load configuration file : " + config, e1);
        }
        File extra = new File(root, EXTRA);
        if (!(extra.exists() && extra.isDirectory())) {
            return;
        }
        for (File f : extra.listFiles(file -> file.getName().startsWith("frame")
                                              && file.getName().endsWith(".conf"))) {
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f))) {
                properties.load(bis);
            } catch (Exception e) {
                LOGGER.error("Can't load Extra Configuration File["
                             + f + "]!", e); // NOI18N
            }
        }
    }

    private static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    /**
     * Returns the live shared object, so a caller's changes are seen by every later get until
     * initialize is followed by a rebuild.
     */
    public static Properties getProperties() {
        return getInstance().properties;
    }

    public static String get(String key) {
        return getInstance().properties.getProperty(key);
    }

    public static String get(String key, String defaultValue) {
        String s = get(key);
        if (s == null || s.isEmpty()) {
            s = defaultValue;
        }
        return s;
    }

    public static Boolean get(String key, Boolean defaultValue) {
        String s = get(key);
        // An empty or missing value gives the default; any other text that isn't "true" in some
        // letter case yields false.
        return s == null || s.isEmpty()? defaultValue: new Boolean(s);
    }

    public static Integer get(String key, Integer defaultValue) {
        String s = get(key);
        // Non-numeric text throws NumberFormatException rather than returning the default: "abc"
        // throws, while "" gives defaultValue.
        return s == null || s.isEmpty()? defaultValue: new Integer(s);
    }

    public static Long get(String key, Long defaultValue) {
        String s = get(key);
        return s == null || s.isEmpty()? defaultValue: new Long(s);
    }

    public static Double get(String key, Double defaultValue) {
        String s = get(key);
        return s == null || s.isEmpty()? defaultValue: new Double(s);
    }

    public static Boolean getBoolean(String key) {
        // The cast picks the Boolean overload, so a missing key gives null, not false.
        return get(key, (Boolean)null);
    }

    public static Integer getInteger(String key) {
        return get(key, (Integer)null);
    }

    public static Long getLong(String key) {
        return get(key, (Long)null);
    }

    public static Double getDouble(String key) {
        return get(key,(Double)null);
    }

}

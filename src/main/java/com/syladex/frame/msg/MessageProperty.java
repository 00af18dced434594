/*
 * Fills the inherited message map from properties files on the classpath. It loads the bundled
 * default file first and then the file named by frame.message.properties, so a key present in both
 * ends with the configured text. init catches every exception and only logs a warning, so
 * construction succeeds with whatever was loaded before the failure.
 */
package com.syladex.frame.msg;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.exception.LException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MessageProperty extends AbstractMessage {

    protected Logger logger = Logger.getLogger(getClass());
    public static final String DEFAULT_MESSAGE = "/com/syladex/frame/resources/default.properties";

    public MessageProperty() throws LException {
        super();
        init();
    }

    @Override
    void init() throws LException {
        String resource = "";

        try {
            Configuration conf = Configuration.getInstance();
            resource = conf.get("frame.message.properties");
            // A blank setting throws before either file loads, so in that case not even the
            // defaults are added.
            if (resource == null || resource.equals("")) {
                throw new ConfigurationException();
            }

            load(DEFAULT_MESSAGE);
            load(resource);
        } catch (Exception e) {
            e.printStackTrace();
            logger.warn("TEN00000(f) Do not load properties for frame.message.properties :"+resource);
        }
    }

    private void load(String path) throws IOException {
        Properties props = new Properties();
        // Resolved with Class.getResourceAsStream, where a leading slash names a
        // classpath-absolute path; Properties.load reads the stream as ISO 8859-1.
        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            props.load(new BufferedInputStream(inputStream));
        }

        // Built Message Hash Map with Property
        for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
            String mKey = (String)keys.nextElement();
            add(mKey, (String)props.get(mKey));
        }
    }
}

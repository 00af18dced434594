/*
 * Holds one lazily created factory that picks the Message class named by frame.message.type,
 * creates it reflectively through its no-argument constructor and forwards lookups to it. Any
 * failure is logged and rethrown as MessageException. Because instance is assigned only after the
 * constructor returns, a failed getInstance leaves it null and the next call tries again. refresh
 * builds a new Message object rather than calling refresh on the current one.
 */
package com.syladex.frame.msg;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;

import org.apache.log4j.Logger;

public class MessageFactory {

    private static MessageFactory instance = null;
    private Message message = null;
    protected Logger logger = Logger.getLogger(getClass());

    public static MessageFactory getInstance() {
        if (null == instance) {
            instance = new MessageFactory();
        }
        return instance;
    }

    private MessageFactory() {
        init();
    }

    private void init() {
        try {
            Configuration conf = Configuration.getInstance();
            String type = conf.get("frame.message.type");

            System.out.println("(C) [MessageFactory Using NORMAL] type : "+type);

            Class messageClass = Class.forName(type);
            // The field changes only once creation succeeds, so a failed refresh keeps the
            // previous object.
            message = (Message)messageClass.newInstance();
        } catch (ConfigurationException ce) {
            logger.error("(C) [MessageFactory Using ERROR] : "+ce.getMessage());
            throw new MessageException("(C) [MessageFactory Using ERROR] : "+ce.getMessage());
        } catch (ClassNotFoundException cnfe) {
            logger.error("(C) [MessageFactory Using ERROR] : "+cnfe.getMessage()+" Class not found.");
            throw new MessageException("(C) [MessageFactory Using ERROR] : "+cnfe.getMessage()+" Class not found.");
        } catch (Exception e) {
            logger.error("(C) [MessageFactory Using ERROR] : "+e.getMessage());
            throw new MessageException("(C) [MessageFactory Using ERROR] : "+e.getMessage());
        }
    }

    public String getMsg(String key) {
        return message.getMessage(key);
    }

    public String getMsg(String key, String arg) {
        return message.getMessage(key, arg);
    }

    /**
     * Two or more arguments reach the varargs form, which fills from $0: getMsg(k, "a", "b") puts
     * a into $0 and b into $1, whereas getMsg(k, "a") goes to the overload above and fills $1.
     */
    public String getMsg(String key, String... args) {
        return message.getMessage(key, args);
    }

    public boolean containsKey(String key) {
        return message.containsKey(key);
    }

    public void refresh() {
        init();
    }

}

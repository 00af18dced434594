/*
 * Resolves a named SQL statement of a DAO class into a Binder. The class's statements file is
 * parsed on first use and cached per class, and the named statement then binds the given
 * parameter.
 */
package com.syladex.frame.dao.mapper;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.xml.XmlHandler;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/**
 * Reads the statements of a DAO class once from <code>&lt;frame.sql.dir&gt;/&lt;class simple
 * name&gt;.xml</code> and keeps them.
 */
public class StatementsHandlerFactory {
    /**
     * Shared by all threads; two threads that miss at once can each parse the file, and the later
     * put replaces the earlier handler.
     */
    private static final Map<Class<?>, StatementsHandler> HANDLERS = new ConcurrentHashMap<Class<?>, StatementsHandler>();

    private StatementsHandlerFactory() {
        // prevent instantiation
    }

    public static Binder getBinder(Class<?> daoClass, String name, Object parameter) {
        StatementElement statement = getHandler(daoClass).getStatement(name);
        if (statement == null) {
            throw new QueryNodeException("Statement[" + name + "] not found for " + daoClass.getName() + ".");
        }
        return statement.getBinder(parameter);
    }

    private static StatementsHandler getHandler(Class<?> daoClass) {
        StatementsHandler handler = HANDLERS.get(daoClass);
        if (handler == null) {
            // Declared outside the try so the message can name the full path when parsing fails,
            // or only the file name when reading the configured directory failed.
            File file = null;
            try {
                file = new File(Configuration.getInstance().get("frame.sql.dir"), daoClass.getSimpleName() + ".xml");
                XmlHandler xml = new XmlHandler();
                xml.init(file.toURI().toString());
                handler = new StatementsHandler((Element) xml.getRootNode());
            } catch (Exception e) {
                throw new QueryNodeException("Can't read statements file[" + (file == null ? daoClass.getSimpleName() + ".xml" : file) + "].", e);
            }
            // Only a handler that parsed cleanly is cached, so a broken file is read again on the
            // next call.
            HANDLERS.put(daoClass, handler);
        }
        return handler;
    }
}

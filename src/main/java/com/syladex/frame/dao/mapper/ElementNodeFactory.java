/*
 * Maps XML tag names to the ElementNode subclasses that render them. getInstance scans the
 * constants for an exact, case-sensitive name match and creates a new instance through the class's
 * no-argument constructor.
 */
package com.syladex.frame.dao.mapper;

public enum ElementNodeFactory {
    STATEMENT("statement", StatementElement.class), WHERE("where", WhereElement.class), SET("set", SetElement.class),
    IF("if", IfElement.class), FOREACH("foreach", ForEachElement.class);

    private String name;
    private Class<? extends ElementNode> elementClass;

    private ElementNodeFactory(String name, Class<? extends ElementNode> elementClass) {
        this.name = name;
        this.elementClass = elementClass;
    }

    public static ElementNode getInstance(String name) {
        for (ElementNodeFactory factory : ElementNodeFactory.values()) {
            if (factory.name.equals(name))
                try {
                    return factory.elementClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalArgumentException("name[" + name + "]에 해당하는 " + factory + " instance를 생성하지 못하였습니다.", e);
                }
        }
        // Reached when no constant matches; for example, a tag named where is accepted but Where
        // is not.
        throw new IllegalArgumentException("name[" + name + "]에 해당하는 ElementNode type이 없습니다.");
    }
}

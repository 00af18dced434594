/*
 * A DAO with no code of its own. Its statements are taken from PersonDAO.xml, and Person is the
 * bean the tests use as both parameter and result type, with id, name and age properties.
 */
package com.syladex.frame.dao;

/**
 * A DAO as an application writes one: its statements are in &lt;frame.sql.dir&gt;/PersonDAO.xml.
 */
public class PersonDAO extends AbstractDAO {

    /**
     * The no-argument constructor and the setters let query results be mapped onto Person. age is
     * an Integer so it can be null, as in delete(new Person(3, null, null)).
     */
    public static class Person {
        private int id;
        private String name;
        private Integer age;

        public Person() {
        }

        public Person(int id, String name, Integer age) {
            this.id = id;
            this.name = name;
            this.age = age;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }
    }
}

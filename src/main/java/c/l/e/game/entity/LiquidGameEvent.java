/*
 * Carries an event as a name, an integer type and an ordered list of key/value Param pairs, all
 * Serializable so the whole event can be passed on at once. getParam only builds a Param and does
 * not add it to info.
 */
package c.l.e.game.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An event between the host and the game plug-in: a name, a type and key/value parameters.
 */
public class LiquidGameEvent implements Serializable {
    public String name;
    public int type;
    public List<Param> info = new ArrayList<>();

    public LiquidGameEvent(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public Param getParam(String key, String value) {
        return new Param(key, value);
    }

    @Override
    public String toString() {
        // Prints as name(type)[k=v, ...], with the params formatted by the list's own toString.
        return name + "(" + type + ")" + info;
    }

    public static class Param implements Serializable {
        public String key;
        public String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
}

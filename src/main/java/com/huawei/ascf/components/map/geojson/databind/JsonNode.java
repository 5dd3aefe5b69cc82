/*
 * Models a JSON value tree of null, boolean, number, text, array and object nodes, which
 * ObjectMapper builds and then walks when it writes text. Number and text nodes have setters so
 * that pooled instances can be given a new value. Array and object nodes collect children in
 * insertion order. Only array nodes iterate their children; every other node, objects included,
 * yields an empty iterator.
 */
package com.huawei.ascf.components.map.geojson.databind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class JsonNode implements Iterable<JsonNode> {

    private static final String TRUE_STRING = Boolean.toString(true);
    private static final String FALSE_STRING = Boolean.toString(false);

    static String trueString() {
        return TRUE_STRING;
    }

    /**
     * Falls back to toString; the null, boolean, number and text nodes override this with their
     * own text.
     */
    public String asText() {
        return this.toString();
    }

    @Override
    public Iterator<JsonNode> iterator() {
        return Collections.emptyIterator();
    }

    public static  final class NullNode extends JsonNode {
        /**
         * A single shared instance, guarded by the private constructor, so every JSON null in a
         * tree is this same object.
         */
        public static final NullNode INSTANCE = new NullNode();

        private NullNode() {
        }

        @Override
        public String asText() {
            return "null";
        }
    }

    public static final class BooleanNode extends JsonNode {
        private final boolean value;

        public BooleanNode(boolean value) {
            this.value = value;
        }

        @Override
        public String asText() {
            return value ? trueString() : FALSE_STRING;
        }

        public boolean getValue() {
            return this.value;
        }
    }

    public static  final class NumberNode extends JsonNode {
        /**
         * Not final, so that a pooled node can be reset through setValue; every number is held as
         * a double.
         */
        private double value;

        public NumberNode(double value) {
            this.value = value;
        }

        public NumberNode setValue(double value) {
            this.value = value;
            return this;
        }

        @Override
        public String asText() {
            // Double.toString always gives a decimal form, so a whole value such as 3 becomes
            // "3.0".
            return Double.toString(value);
        }

        public double getValue() {
            return this.value;
        }
    }

    public static  final class TextNode extends JsonNode {
        private String value;

        public TextNode(String value) {
            this.value = value;
        }

        public TextNode setValue(String value) {
            this.value = value;
            return this;
        }

        @Override
        public String asText() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static final class ArrayNode extends JsonNode {
        /**
         * Children are kept in insertion order, and getElements returns this live list rather than
         * a copy.
         */
        private final List<JsonNode> elements = new ArrayList<>();

        public void addElement(JsonNode element) {
            elements.add(element);
        }

        public List<JsonNode> getElements() {
            return this.elements;
        }

        @Override
        public Iterator<JsonNode> iterator() {
            return elements.iterator();
        }

        @Override
        public String toString() {
            return elements.toString();
        }
    }

    public static final class ObjectNode extends JsonNode {
        /**
         * LinkedHashMap keeps insertion order, and that order becomes the key order of the written
         * JSON. Putting an existing key again replaces its value but keeps its original position.
         */
        private final Map<String, JsonNode> fields = new LinkedHashMap<>();

        public void put(String key, JsonNode value) {
            fields.put(key, value);
        }

        public Map<String, JsonNode> getFields() {
            return this.fields;
        }

        @Override
        public String toString() {
            return fields.toString();
        }
    }
}

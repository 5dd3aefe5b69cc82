package com.huawei.fastapp;

import java.util.Iterator;

/**
 * This implements a JSON Object with important additions.
 * This extends JSonContainer, by using the
 * characters to deterimine key, and then store the value that goes to that key.
 * <br>
 * From JSon (www.JSON.org)
 * An object structure is represented as a pair of curly brackets surrounding zero
 * or more name/value pairs(or characters). A name is a string. A single colon comes
 * after each name, separating the name from the value.A single comma separates a value
 * from a following name. The names within an object should be unique. An object is an
 * unordered set of name/value pairs.
 * <ol>
 * <li>Array elements are accessed with the [ character.</li>
 * <li>Object elements are accessed with the . character.</li>
 * </ol>
 * JSON can have Objects, Arrays, or variables declared as further lines in the structure<br>
 */
public class JsonObject2 extends JsonContainer implements Iterable<JsonValue> {

    /**
     * Creates the object from its character content; parse() does the same.
     *
     * @param content
     */
    public JsonObject2(char[] content) {
        super(content);
    }

    /**
     * Parses the string passed in, and generates the object from the string representation
     *
     * @param content the string representation of the JSON object
     * @return the parsed object.
     */
    public static JsonObject2 parse(char[] content) {
        // Equivalent to calling the constructor directly.
        return new JsonObject2(content);
    }

    /**
     * This produces a pretty printed JSON representation.
     * It iterates over the entire structure.
     */
    public String toFormattedString() {
        // Starts at indent 0 with forceSize 0, so the direct children receive -1.
        return format(0, 0);
    }

    @Override
    public Iterator<JsonValue> iterator() {
        return new JsonObjectIterator(this);
    }

    /**
     * Formatted string representation.
     *
     * @param tabs from the main JSON position
     * @return lnewline formatted string representation
     */
    @Override
    public String format(int tabs, int forceSize) {
        // Each child goes on its own line, indented INDENT past tabs, and forceSize drops by one
        // per level. An empty object prints "{", a blank line, then "}".
        StringBuilder stringBuilder = new StringBuilder(getKeyPrefix());

        stringBuilder.append("{\n");
        boolean first = true;

        for (JsonElement next : this.children) {
            if (first) {
                first = false;
            } else {
                stringBuilder.append(",\n");
            }
            stringBuilder.append(next.format(JsonElement.INDENT + tabs, forceSize - 1));
        }
        stringBuilder.append("\n");
        appendIndent(stringBuilder, tabs);
        return stringBuilder.append("}").toString();
    }

    /**
     * Condensed JSon representation with extra spaces for looks.
     *
     * @return
     */
    @Override
    public String toCondensedString() {
        // Pairs are joined by ", " inside "{ " and " }". An empty object gives "{  }" with two
        // spaces.
        StringBuilder stringBuilder = new StringBuilder(getKeyPrefix() + "{ ");

        boolean first = true;
        for (JsonElement next : this.children) {
            if (first) {
                first = false;
            } else {
                stringBuilder.append(", ");
            }
            stringBuilder.append(next.toCondensedString());
        }

        return stringBuilder.append(" }").toString();
    }

    /**
     * Iterator class to iterate over elements of the object.
     */
    public class JsonObjectIterator implements Iterator {
        public int current = 0;
        public JsonObject2 thisContainer;

        public JsonObjectIterator(JsonObject2 gSonContainer) {
            thisContainer = gSonContainer;
        }

        @Override
        public boolean hasNext() {
            return current < thisContainer.size();
        }

        @Override
        public Object next() {
            // Every child must be a JsonValue or this throws ClassCastException. Calling past the
            // end throws IndexOutOfBoundsException.
            JsonValue value = (JsonValue) thisContainer.children.get(current);
            current++;
            return value;
        }
    }
}

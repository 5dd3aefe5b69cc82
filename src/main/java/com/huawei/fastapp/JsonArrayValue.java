/*
 * JSON array node that prints its child elements either on one line or across indented lines.
 * toFormattedString uses the compact form when formatNestLevel is 0 or less and the compact text
 * plus the start indent stays under MAX_COMPACT_LENGTH. Otherwise it writes one element per line,
 * recursing with a deeper indent and one less formatting level.
 */
package com.huawei.fastapp;

public class JsonArrayValue extends JsonContainer {

    public JsonArrayValue(char[] initialContent) {
        super(initialContent);
    }

    public static JsonElement2 fromChars(char[] initialContent) {
        return new JsonArrayValue(initialContent);
    }

    @Override
    public String toFormattedString(int startNestLevel, int formatNestLevel) {
        StringBuilder sb = new StringBuilder();
        String compactForm = toCompactString();
        // With formatNestLevel 1 even a short array is split over lines, while its children get
        // level 0 and may stay compact.
        if (formatNestLevel <= 0 && compactForm.length() + startNestLevel < MAX_COMPACT_LENGTH) {
            sb.append(compactForm);
        } else {
            sb.append("[\n");
            boolean isFirst = true;
            for (JsonElement2 element : elements) {
                if (!isFirst) {
                    sb.append(",\n");
                } else {
                    isFirst = false;
                }
                appendIndent(sb, startNestLevel + INDENT_SIZE);
                sb.append(element.toFormattedString(startNestLevel + INDENT_SIZE, formatNestLevel - 1));
            }
            sb.append("\n");
            appendIndent(sb, startNestLevel);
            sb.append("]");
        }
        return sb.toString();
    }

    @Override
    public String toCompactString() {
        // Whatever getPrefix returns comes before the bracket; elements are joined with ", " and
        // an empty array gives prefix plus "[]".
        StringBuilder sb = new StringBuilder(getPrefix() + "[");
        boolean first = true;
        for (int i = 0; i < this.elements.size(); i++) {
            if (!first) {
                sb.append(", ");
            } else {
                first = false;
            }
            sb.append(this.elements.get(i).toCompactString());
        }
        return sb + "]";
    }

}

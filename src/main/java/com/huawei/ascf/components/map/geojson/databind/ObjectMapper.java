/*
 * Serializes a Feature or a Point to JSON text in two passes. writeValueAsString first turns the
 * object into a JsonNode tree, with dedicated methods for features, points and coordinates and
 * toJsonNode for generic property values. writeNode then walks that tree into a StringBuilder. A
 * single process-wide instance from getInstance owns bounded queues, and builders and nodes are
 * taken from these before new ones are allocated. Any runtime failure in either pass is rethrown
 * as an IOException.
 */
package com.huawei.ascf.components.map.geojson.databind;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.components.map.geojson.Feature;
import com.huawei.ascf.components.map.geojson.Point;

import java.io.IOException;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 功能描述: 自定义 ObjectMapper 实现
 */
public class ObjectMapper {

    /**
     * Declared volatile so that the double-checked lazy initialization in getInstance publishes a
     * fully constructed object to other threads.
     */
    private static volatile ObjectMapper instance;
    /** StringBuilder 池，用于减少字符串构建时的内存分配 */
    private final Queue<StringBuilder> builderPool = new ArrayBlockingQueue<>(32);
    /** TextNode 池，用于重用文本节点对象 */
    private final Queue<JsonNode.TextNode> textNodePool = new ArrayBlockingQueue<>(64);
    /** NumberNode 池，用于重用数字节点对象 */
    private final Queue<JsonNode.NumberNode> numberNodePool = new ArrayBlockingQueue<>(64);

    /**
     * Takes a queued builder if there is one, otherwise allocates a builder with an initial
     * capacity of 256 chars; queued builders were already cleared by releaseBuilder.
     */
    private StringBuilder obtainBuilder() {
        final StringBuilder builder = builderPool.poll();
        return builder != null ? builder : new StringBuilder(256);
    }

    /**
     * 获取单例实例
     *
     * @return ObjectMapper 实例
     */
    public static ObjectMapper getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ObjectMapper.class) {
                if (instance == null) {
                    instance = new ObjectMapper();
                }
            }
        }
        return instance;
    }

    /**
     * 将 Java 对象转换为 JSON 树形结构（JsonNode）
     *
     * @param value 要转换的 Java 对象
     * @return 转换后的 JsonNode 树
     */
    private JsonNode toJsonNode(Object value) {
        if (value == null) {
            return JsonNode.NullNode.INSTANCE;
        } else if (value instanceof Map) {
            // 处理 Map 类型 → 转为 ObjectNode
            JsonNode.ObjectNode objectNode = new JsonNode.ObjectNode();
            // Entries with a null key are skipped. A key that is not a String fails the cast with
            // a ClassCastException, which writeValueAsString wraps in an IOException. For example,
            // {"a": [1, true]} becomes an ObjectNode that holds an ArrayNode of a NumberNode and a
            // BooleanNode.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getKey() != null) {
                    objectNode.put((String) entry.getKey(), toJsonNode(entry.getValue()));
                }
            }
            return objectNode;
        } else if (value instanceof Iterable) {
            // 处理 List/Set 等集合类型 → 转为 ArrayNode
            JsonNode.ArrayNode arrayNode = new JsonNode.ArrayNode();
            for (Object item : (Iterable<?>) value) {
                arrayNode.addElement(toJsonNode(item));
            }
            return arrayNode;
        } else {
            // 处理其他值（布尔值、数字，其余转为字符串）
            return toValueNode(value);
        }

    }

    /**
     * 将 Java 对象序列化为 JSON 字符串
     *
     * @param value 要序列化的 Java 对象
     * @return 序列化后的 JSON 字符串
     * @throws IOException 当序列化过程中发生错误时抛出
     */
    public String writeValueAsString(Object value) throws IOException {
        // Checked first so that null gets its own message; otherwise toNode would hit a
        // NullPointerException on value.getClass().
        if (value == null) {
            throw new IOException("Cannot serialize null object");
        }
        StringBuilder sb = obtainBuilder();
        // IOExceptions from toNode pass through unchanged. Only RuntimeExceptions, such as a
        // ClassCastException or a NullPointerException during conversion, are wrapped together
        // with their message and cause.
        try {
            // 将 Java 对象转换为 JSON 树结构
            JsonNode node = toNode(value);
            // 将 JSON 树结构写入字符串
            writeNode(node, sb);
            return sb.toString();
        } catch (RuntimeException e) {
            // 包装运行时异常为 IOException
            throw new IOException("Failed to serialize object: " + e.getMessage(), e);
        } finally {
            // Runs on success and on failure. sb.toString() has already produced the result, so
            // clearing the builder here cannot change what was returned.
            releaseBuilder(sb);
        }
    }

    /**
     * 回收 StringBuilder 对象到对象池
     *
     * @param builder 需要回收的 StringBuilder 对象
     */
    private void releaseBuilder(StringBuilder builder) {
        // Builders of 2048 chars or more are dropped rather than pooled. Smaller ones are cleared
        // and offered back, and offer silently discards them once 32 are queued.
        if (builder != null && builder.length() < 2048) {
            builder.setLength(0);
            builderPool.offer(builder);
        }
    }

    /**
     * 从对象池获取 TextNode 对象
     *
     * @param value 文本值
     * @return TextNode 对象
     */
    private JsonNode.TextNode obtainTextNode(String value) {
        JsonNode.TextNode pooledNode = textNodePool.poll();
        return pooledNode != null ? pooledNode.setValue(value) : new JsonNode.TextNode(value);
    }

    /**
     * 将基本值包装为相应的 JsonNode 子类型
     *
     * @param value 基本值
     * @return 包装后的 JsonNode
     */
    private JsonNode toValueNode(@NonNull Object value) {
        // Every Number is widened to double, so a Long 7 is written as 7.0. Any other value, such
        // as a Character or an enum, is written as its String.valueOf text.
        if (value instanceof Boolean) {
            return new JsonNode.BooleanNode((Boolean) value);
        } else if (value instanceof Number) {
            return obtainNumberNode(((Number) value).doubleValue());
        } else {
            // 其他类型转为字符串
            return obtainTextNode(String.valueOf(value));
        }
    }

    /**
     * 从对象池获取 NumberNode 对象
     *
     * @param value 数字值
     * @return NumberNode 对象
     */
    private JsonNode.NumberNode obtainNumberNode(double value) {
        JsonNode.NumberNode pooledNode = numberNodePool.poll();
        return pooledNode != null ? pooledNode.setValue(value) : new JsonNode.NumberNode(value);
    }

    /**
     * 将 GeoJSON 对象转换为 JSON 树形结构
     *
     * @param value GeoJSON 对象
     * @return 转换后的 JsonNode 树
     */
    private JsonNode toNode(Object value) throws IOException {
        // Only Feature and Point are accepted; any other type, other Geometry subclasses included,
        // is rejected with an IOException that names its class.
        if (value instanceof Feature) {
            return featureToNode((Feature) value);
        } else if (value instanceof Point) {
            return pointToNode((Point) value);
        } else {
            throw new IOException("ObjectMapper can only serialize GeoJSON types, but got: " + value.getClass().getName());
        }
    }

    /**
     * 将 Feature 对象转换为 JsonNode
     *
     * @param feature 要转换的 Feature 对象
     * @return 转换后的 JsonNode
     */
    private JsonNode featureToNode(@NonNull Feature feature) throws IOException {
        // Keys are put in the order type, id, geometry, properties, and ObjectNode keeps that
        // order. A feature with id 1 and no geometry is written as
        // {"type":"Feature","id":1.0,"geometry":null,"properties":{}}.
        JsonNode.ObjectNode root = new JsonNode.ObjectNode();
        root.put("type", obtainTextNode("Feature"));
        if (feature.getId() != null) {
            // The id goes through toValueNode, not toJsonNode, so a Map or List id is written as
            // its String.valueOf text.
            root.put("id", toValueNode(feature.getId()));
        }
        if (feature.getGeometry() != null) {
            // Recursing into toNode means that a geometry which is not a Point aborts the whole
            // feature with an IOException.
            root.put("geometry", toNode(feature.getGeometry()));
        } else {
            root.put("geometry", JsonNode.NullNode.INSTANCE);
        }
        // A properties object is written in every case, and stays empty when the map is null or
        // empty.
        JsonNode.ObjectNode propertiesNode = new JsonNode.ObjectNode();
        Map<String, Object> properties = feature.getProperties();
        if (properties != null && !properties.isEmpty()) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                if (entry.getKey() != null) {
                    propertiesNode.put(entry.getKey(), toJsonNode(entry.getValue()));
                }
            }
        }
        root.put("properties", propertiesNode);
        return root;
    }

    /**
     * 将 Point 对象转换为 JsonNode
     *
     * @param point 要转换的 Point 对象
     * @return 转换后的 JsonNode
     */
    private JsonNode pointToNode(@NonNull Point point) {
        JsonNode.ObjectNode pointNode = new JsonNode.ObjectNode();
        pointNode.put("type", obtainTextNode("Point"));
        // For example, coordinates {1.5, 2} are written as "coordinates":[1.5,2.0].
        pointNode.put("coordinates", coordinatesToNode(point.getCoordinates()));
        return pointNode;
    }

    /**
     * 将坐标数组转换为 JsonNode
     *
     * @param coordinates 坐标数组
     * @return 转换后的 JsonNode
     */
    private JsonNode coordinatesToNode(double[] coordinates) {
        JsonNode.ArrayNode coordsArray = new JsonNode.ArrayNode();
        // A null array throws a NullPointerException here, which writeValueAsString reports as an
        // IOException.
        for (double coord : coordinates) {
            coordsArray.addElement(obtainNumberNode(coord));
        }
        return coordsArray;
    }

    /**
     * Numbers and booleans go through StringBuilder.append, which gives the Double.toString text
     * and true or false. A node of any other type is written as null.
     */
    private void writeNode(JsonNode node, StringBuilder sb) {
        if (node instanceof JsonNode.ObjectNode) {
            writeObject((JsonNode.ObjectNode) node, sb);
        } else if (node instanceof JsonNode.ArrayNode) {
            writeArray((JsonNode.ArrayNode) node, sb);
        } else if (node instanceof JsonNode.TextNode) {
            writeString(node.asText(), sb);
        } else if (node instanceof JsonNode.NumberNode) {
            sb.append(((JsonNode.NumberNode) node).getValue());
        } else if (node instanceof JsonNode.BooleanNode) {
            sb.append(((JsonNode.BooleanNode) node).getValue());
        } else if (node instanceof JsonNode.NullNode) {
            sb.append("null");
        } else {
            sb.append("null");
        }
    }

    private void writeObject(JsonNode.ObjectNode node, StringBuilder sb) {
        sb.append('{');
        // The first flag suppresses the comma before the first entry, so no leading or trailing
        // comma is written.
        boolean first = true;
        for (Map.Entry<String, JsonNode> entry : node.getFields().entrySet()) {
            if (!first) {
                sb.append(',');
            }
            // Keys go through the same escaping as string values.
            writeString(entry.getKey(), sb);
            sb.append(':');
            writeNode(entry.getValue(), sb);
            first = false;
        }
        sb.append('}');
    }

    private void writeArray(JsonNode.ArrayNode node, StringBuilder sb) {
        sb.append('[');
        boolean first = true;
        for (JsonNode element : node.getElements()) {
            if (!first) {
                sb.append(',');
            }
            writeNode(element, sb);
            first = false;
        }
        sb.append(']');
    }

    private void writeString(String value, StringBuilder sb) {
        sb.append('"');
        // TextUtils 判空处理优化空字符串处理
        if (TextUtils.isEmpty(value)) {
            sb.append('"');
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < ' ') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        sb.append('"');
    }
}

/*
 * Maps command names to factories that turn a String array of arguments into a CommandExecutor.
 * The static initializer fills the table once when the class loads, and getHandler looks a name
 * up, returning null for any name not registered. postMessage builds a ParamEntry, invokeHandler a
 * ThreeKeyHolder, and the three component commands a CacheOperation tagged CREATE, INVOKE or
 * REMOVE.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

public final class CommandFactory {
    /**
     * Holds five entries after registration; registerHandlers is public, and calling it again puts
     * the same five names, overwriting them.
     */
    public final static Map<String, StringArrayConverter> handlers =
        new HashMap<String, StringArrayConverter>(8);

    static {
        registerHandlers();
    }

    public static StringArrayConverter getHandler(String command) {
        return handlers.get(command);
    }

    public static void registerHandlers() {
        handlers.put("postMessage", (StringArrayConverter) arguments -> postMessageCommand(arguments));

        handlers.put("createComponent", (StringArrayConverter) arguments -> createComponentCommand(arguments));

        handlers.put("invokeComponent", (StringArrayConverter) arguments -> invokeComponentCommand(arguments));

        handlers.put("removeComponent", (StringArrayConverter) arguments -> removeComponentCommand(arguments));

        handlers.put("invokeHandler", (StringArrayConverter) arguments -> invokeHandlerCommand(arguments));
    }

    /**
     * Reads arguments as key, value, source; an array shorter than three throws
     * ArrayIndexOutOfBoundsException.
     */
    public static CommandExecutor postMessageCommand(String[] arguments) {
        ParamEntry entry = new ParamEntry();
        entry.setKey(arguments[0]);
        entry.setValue(arguments[1]);
        entry.setSource(arguments[2]);
        return entry;
    }

    /**
     * Needs four arguments: instance id, target, key, value; only the create form sets an instance
     * id.
     */
    public static CommandExecutor createComponentCommand(String[] arguments) {
        CacheOperation operation = new CacheOperation();
        operation.setOperationType(CacheOperation.OperationType.CREATE);
        operation.setInstanceId(arguments[0]);
        operation.setTarget(arguments[1]);
        operation.setKey(arguments[2]);
        operation.setValue(arguments[3]);
        return operation;
    }

    public static CommandExecutor invokeComponentCommand(String[] arguments) {
        CacheOperation operation = new CacheOperation();
        operation.setOperationType(CacheOperation.OperationType.INVOKE);
        operation.setTarget(arguments[0]);
        operation.setArguments(arguments[1]);
        operation.setKey(arguments[2]);
        operation.setValue(arguments[3]);
        return operation;
    }

    /**
     * Takes target, key, value; the invoke form instead puts an arguments string second.
     */
    public static CommandExecutor removeComponentCommand(String[] arguments) {
        CacheOperation operation = new CacheOperation();
        operation.setOperationType(CacheOperation.OperationType.REMOVE);
        operation.setTarget(arguments[0]);
        operation.setKey(arguments[1]);
        operation.setValue(arguments[2]);
        return operation;
    }

    public static CommandExecutor invokeHandlerCommand(String[] arguments) {
        ThreeKeyHolder holder = new ThreeKeyHolder();
        holder.setFirstKey(arguments[0]);
        holder.setSecondKey(arguments[1]);
        holder.setThirdKey(arguments[2]);
        return holder;
    }
}

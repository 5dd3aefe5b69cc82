package com.huawei.fastapp;

/**
 * Cache Operation, such as Create, Invoke.
 */
public final class CacheOperation implements CommandExecutor {

    /**
     * All fields start null and execute passes them on as they are, so unset ones reach the
     * OperationHandler as null.
     */
    public String arguments;

    public String target;

    public String value;

    public String key;

    public String instanceId;

    public OperationType operationType;

    /**
     * Operation Type, including Create, Remove, Invoke.
     */
    public enum OperationType {

        /**
         * Cache Operation: such as Creating.
         */
        CREATE,

        /**
         * Cache Operation: such as Invoking.
         */
        INVOKE,

        /**
         * Cache Operation: such as Removing.
         */
        REMOVE
    }

    @Override
    public void execute(OperationHandler executor) {
        // operationType must be set first: switching on a null enum throws NullPointerException.
        switch (operationType){
            case CREATE:
                // CREATE is the only type that passes instanceId.
                executor.create(instanceId, target, key, value);
                break;
            case INVOKE:
                // INVOKE passes arguments in the second slot; instanceId is not used.
                executor.invoke(target, arguments, key, value);
                break;
            case REMOVE:
                // REMOVE passes neither instanceId nor arguments.
                executor.remove(target, key, value);
                break;
            // Unreachable with the three current constants; a new constant lands here and does
            // nothing.
            default: break;
        }
    }

    /**
     * getValue
     *
     * @return value value of CacheOperation
     */
    public String getValue() {
        return value;
    }

    /**
     * getInstanceId.
     *
     * @return instanceId instanceId of instance.
     */
    public String getInstanceId() {
        return instanceId;
    }

    /**
     * get key in cache operation.
     * @return key key of cache operation.
     */
    public String getKey() {
        return key;
    }

    /**
     * getArguments.
     *
     * @return arguments arguments of the operation.
     */
    public String getArguments() {
        return arguments;
    }

    /**
     * getTarget.
     *
     * @return target of the operation.
     */
    public String getTarget() {
        return target;
    }

    /**
     * set value of cache operation.
     * @param value the value of cache operation.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * setInstanceId.
     */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * set key of cache operation.
     * @param key the key  of cache operation.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * setArguments.
     */
    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    /**
     * setTarget.
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * setOperationType.
     */
    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }
}

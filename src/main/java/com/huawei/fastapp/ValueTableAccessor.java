package com.huawei.fastapp;

import com.huawei.bohr.api.exception.SystemException;

/**
 * Access to the member variables and methods in the memory data structure.
 *
 */
public class ValueTableAccessor implements TableLookup {
    /**
     * The valueTable data structure.
     */
    public final InterpretedClass valueTable;

    /**
     * The object where members of the object are located.
     *
     */
    public final Object owner;

    /**
     * Member name.
     */
    public final String label;

    /**
     * Construction method
     *
     * @param name Member name.
     * @param valueTable valueTable data structure.
     * @param owner The object on which the member is located.
     */
    public ValueTableAccessor(String name, InterpretedClass valueTable, Object owner) {
        this.label = name;
        this.valueTable = valueTable;
        this.owner = owner;
    }

    @Override
    public String toString() {
        // Returns only the member name.
        return label;
    }

    /**
     * Obtains the member variables and methods.
     *
     *
     * @param access The access level of a member of a class.
     * @param index The index of the member.
     * @return member variable methods
     */
    @Override
    public Object get(int access, int index) {
        // setTarget changes the returned member object itself, so it points at owner until
        // something sets its target again.
        Object member = valueTable.valueTable().get(access, index);
        if (member instanceof FieldVariable) {
            ((FieldVariable) member).setTarget(owner);
        } else if (member instanceof ReflectiveMethodFunction) {
            ((ReflectiveMethodFunction) member).setTarget(owner);
        } else {
            // Anything other than a field or method, including null, fails with SystemException.
            throw new SystemException("not valid member");
        }
        return member;
    }
}

/*
 * Serializes AutoParcelable objects to and from an Android Parcel by reflection, handling only
 * fields marked with EnableAutoParcel, each keyed by the number in its annotation. writeObject
 * opens a sized block and writes a string array naming the runtime classes of fields typed by a
 * class type parameter. It then writes each annotated field of the class and its superclasses.
 * createObject builds an instance through its no-argument constructor, and readObject reverses the
 * process, sending each incoming entry to a field by its number. AutoParcelType maps a field's
 * declared type to the writer and reader calls, so the write and read switches must agree on the
 * call used for each type.
 */
package com.huawei.appgallery.foundation.tools.parcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Parcelable.Creator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.appgallery.parcelable.AutoParcelable;
import com.huawei.fastapp.AppLogger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no state besides the log tag; everything lives in the parcel and the objects passed in.
 */
public final class ParcelUtil {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ParcelUtil() {
    }

    private static final String TAG = "SafeParcel";

    /**
     * Create an object using its default constructor and read the annotated
     * fields from the parcel. Failures of the constructor are wrapped with a
     * RuntimeException.
     */
    public static <T extends AutoParcelable> T createObject(Class<T> clazz, Parcel source) {
        Constructor<T> cstr;
        try {
            // getDeclaredConstructor finds a no-argument constructor of any visibility; a class
            // without one cannot be rebuilt, and the call fails at once.
            cstr = clazz.getDeclaredConstructor();

        } catch (NoSuchMethodException nsmEx) {
            throw new RuntimeException("createObject() requires a default constructor");

        } catch (SecurityException secEx) {
            throw new RuntimeException("createObject() requires a public constructor");
        }

        // Remembers the constructor's current accessibility so the finally block can restore it
        // after setAccessible(true) lets a private constructor be called.
        boolean skip = cstr.isAccessible();
        cstr.setAccessible(true);

        T t;
        try {
            t = cstr.newInstance();
            // Errors while reading fields are only logged, so the caller still gets the new
            // instance, with fields read before the failure set and the rest left at their
            // constructor values.
            try {
                readObject(t, source);
            } catch (Exception e) {
                AppLogger.exception(TAG, "can not readObject", e);
            }
        } catch (IllegalAccessException iaEx) {
            // Any reflective failure to construct the instance ends the call with a
            // RuntimeException; no partial object is returned in that case.
            throw new RuntimeException("newInstance failed");

        } catch (InstantiationException inEx) {
            throw new RuntimeException("newInstance failed");

        } catch (InvocationTargetException itEx) {
            throw new RuntimeException("newInstance failed");

        } finally {
            cstr.setAccessible(skip);
        }

        return t;
    }

    /**
     * Write an object to a parcel using reflection to find the fields and
     * annotations.
     */
    public static void writeObject(AutoParcelable object, Parcel dest, int flags) {
        // The runtime class, not the declared parameter type, decides which fields are written, so
        // a subclass instance also writes its own annotated fields.
        Class cls = object.getClass();

        // writeEnd needs the value returned here to close the block; readObject treats the value
        // from readStart as the block's end position and stops reading fields there.
        int size = ParcelWriter.writeStart(dest);

        // The type-variable record must be the first entry after the block start, because
        // readObject reads it with direct calls before its field loop rather than by field number.
        writeTypeVariable(object, dest, cls);

        // Walks from the runtime class up through every superclass so inherited annotated fields
        // are written too; the reader matches entries by number, so this subclass-first order does
        // not matter to it.
        for (; cls != null; cls = cls.getSuperclass()) {
            Field[] fields = cls.getDeclaredFields();

            for (Field field : fields) {
                Annotation annotation = field.getAnnotation(EnableAutoParcel.class);
                if (annotation != null) {
                    try {
                        // A failure on one field is logged and the loop goes on, so one bad field
                        // does not stop the others from being written.
                        writeField(object, dest, field, flags);
                    } catch (Exception e) {
                        AppLogger.error(TAG, "Error writing field: " + e);
                    }
                }
            }
        }

        ParcelWriter.writeEnd(dest, size);
    }

    /**
     * 写范型类型: 范型的字段名称 | 范型的字段类型的全限定类名
     */
    private static void writeTypeVariable(AutoParcelable object, Parcel dest, Class cls) {
        AutoParcelable newObject = object;
        // Collects the names of the runtime class's own type parameters, e.g. "T" for a class
        // declared as Box<T>.
        TypeVariable[] typeVariables = newObject.getClass().getTypeParameters();
        List<String> typeVariablesStr = new ArrayList<String>();
        List<String> typeVariablesName = new ArrayList<String>();
        for (TypeVariable typeVariable : typeVariables) {
            if (!TextUtils.isEmpty(typeVariable.getName())) {
                typeVariablesName.add(typeVariable.getName());
            }
        }
        // Only the runtime class's own declared fields are checked, not superclass fields. A field
        // qualifies when its generic type prints exactly as a parameter name, so a field declared
        // as T matches while List<T> does not.
        if (!typeVariablesName.isEmpty()) {
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                Annotation annotation = field.getAnnotation(EnableAutoParcel.class);
                if (annotation != null) {
                    if (field.isAnnotationPresent(EnableAutoParcel.class)
                            && typeVariablesName.contains(field.getGenericType().toString())) {
                        boolean isAccessible = field.isAccessible();
                        field.setAccessible(true);
                        String fieldName = field.getName();
                        try {
                            // Each match is recorded as name|canonical class name, e.g. a field
                            // data of type T holding a Foo gives "data|x.y.Foo"; null values are
                            // left out because they have no class to record.
                            Object fieldValue = field.get(object);
                            if (fieldValue != null) {
                                typeVariablesStr.add(fieldName + "|" + fieldValue.getClass().getCanonicalName());
                            }
                        } catch (IllegalAccessException e) {
                            AppLogger.warn(TAG, "can not get the value of the field:" + fieldName);
                        } finally {
                            // Restores the field's accessibility whether or not reading its value
                            // succeeded.
                            field.setAccessible(isAccessible);
                        }
                    }

                }
            }
        }
        // Written as field number 0 and not nullable. The array is sized to the number of type
        // parameters, so with fewer collected entries the trailing slots stay null: Pair<A, B>
        // with one qualifying non-null field writes one entry and one null, which readTypeVariable
        // skips. If more entries were collected, toArray allocates a larger array holding all of
        // them.
        ParcelWriter.write(dest, 0, typeVariablesStr.toArray(new String[typeVariables.length]), false);
    }

    /**
     * 读取/解析范型信息
     */
    private static Map<String, String> readTypeVariable(Parcel source) {
        // Maps each field name to the runtime class name that writeTypeVariable recorded; it stays
        // empty when the record holds no usable entries.
        Map<String, String> clazzMap = new HashMap<String, String>();
        // The header int is read directly and handed to readStringArray, mirroring how
        // writeTypeVariable wrote the array; this must run right after readStart, before any
        // numbered field is read.
        int typeVariablesSize = ParcelReader.readSingleInt(source);
        String[] typeVariableArray = ParcelReader.readStringArray(source, typeVariablesSize);
        if (typeVariableArray != null) {
            for (String typeVariable : typeVariableArray) {
                if (!TextUtils.isEmpty(typeVariable)) {
                    // split takes a regular expression, so the pipe is escaped; entries that do
                    // not split into exactly a name and a class name are ignored.
                    String[] keyValues = typeVariable.split("\\|");
                    if (keyValues.length == 2) {
                        clazzMap.put(keyValues[0], keyValues[1]);
                    }
                }
            }
        }
        return clazzMap;
    }

    /**
     * Read the fields annotated with {@link EnableAutoParcel} from the parcel
     * into the object.
     */
    private static void readObject(@NonNull AutoParcelable object, Parcel source) {
        Class cls = object.getClass();

        // Indexes every annotated field by its annotation number across the runtime class and all
        // superclasses, so incoming entries can be matched in any order.
        final SparseArray<Field> fields = new SparseArray<Field>();

        for (; cls != null; cls = cls.getSuperclass()) {
            Field[] clsFields = cls.getDeclaredFields();
            for (Field field : clsFields) {
                Annotation annotation = field.getAnnotation(EnableAutoParcel.class);
                if (annotation != null) {
                    int value = ((EnableAutoParcel) annotation).value();
                    // Field numbers must be unique across the whole hierarchy, including between a
                    // subclass and its superclass; a clash throws before anything is read from the
                    // parcel.
                    if (fields.get(value) != null) {
                        throw new RuntimeException("Field number " + value + " is used twice in "
                                + cls.getName() + " for fields " + field.getName() + " and "
                                + fields.get(value).getName());
                    }
                    fields.put(value, field);
                }
            }
        }

        // The loop above left cls at null; resetting it lets the log messages name the runtime
        // class.
        cls = object.getClass();

        // read the size of the whole block
        int size = ParcelReader.readStart(source);
        //读类型参数
        Map<String, String> clazzMap = readTypeVariable(source);
        // read each field in the parcel
        while (source.dataPosition() < size) {
            // Each entry starts with a header int. halfOf extracts the field number from it, and
            // the full header is passed on so that the reader methods and skip can handle the
            // entry's payload.
            int vtype = ParcelReader.readSingleInt(source);
            int num = ParcelReader.halfOf(vtype);
            Field field = fields.get(num);

            // An entry whose number matches no annotated field is skipped by its header, so the
            // loop stays aligned on the next entry's header.
            if (field == null) {
                AppLogger.info(TAG, "Unknown field num "
                        + num
                        + " in "
                        + cls.getName()
                        + ", skipping.");
                ParcelReader.skip(source, vtype);
                continue;
            }

            try {

                readField(object, source, field, vtype, clazzMap);

            } catch (IllegalAccessException iaEx) {
                AppLogger.error(TAG, "can not set field value");

            } catch (ParcelReader.ReadException rwEx) {
                // On a read error the position is rolled back using the header and the whole entry
                // is skipped, so the next iteration starts at the following entry.
                ParcelReader.rollbackPosition(source, vtype);
                AppLogger.error(TAG, "Error reading field: "
                        + num
                        + " in "
                        + cls.getName()
                        + ", skipping." + rwEx.getMessage());
                ParcelReader.skip(source, vtype);
                continue;
            }
        }

        // if it all didn't add up, raise the alarm
        if (source.dataPosition() > size) {
            throw new RuntimeException("Overread allowed size end=" + size
                    + "-" + source.dataPosition());
        }
    }

    private static Creator getCreator(@NonNull Field field, Map<String, String> clazzMap) throws IllegalAccessException {
        // Array fields use the component type, so a Foo[] field needs Foo's CREATOR; the resolved
        // type must be Parcelable, or the call throws.
        Class type = (Class) field.getType();
        if (type.isArray()) {
            type = type.getComponentType();
        }
        if (type == null || !Parcelable.class.isAssignableFrom(type)) {
            throw new RuntimeException("" + type + " is not an Parcelable");
        }
        String filedName = field.getName();
        // When writeTypeVariable recorded a concrete class under this field's name, that class
        // replaces the declared type. For example, a field T with T extends Parcelable has
        // declared type Parcelable, and the recorded class supplies the CREATOR actually needed.
        if (clazzMap != null && clazzMap.get(filedName) != null) {
            String typeVariableClass = clazzMap.get(filedName);
            if (typeVariableClass != null) {
                try {
                    // The class is loaded without running its static initialisers and accepted
                    // only when assignable to the declared type; otherwise the declared type is
                    // kept and a warning is logged.
                    Class<?> candidate = Class.forName(typeVariableClass, false,
                            ParcelUtil.class.getClassLoader());
                    if (type.isAssignableFrom(candidate)) {
                        type = candidate;
                    } else {
                        AppLogger.warn(TAG, "error clazz:" + typeVariableClass);
                    }
                } catch (ClassNotFoundException cnfEx) {
                    AppLogger.warn(TAG, "error clazz:" + typeVariableClass);
                }
            }

        }
        return getCreator((Class) type);
    }

    private static Creator getCreator(@NonNull Class cls) throws IllegalAccessException {

        try {
            // Finds only a CREATOR declared on this exact class, not one inherited from a
            // superclass. The field is read statically without setAccessible, so a non-public
            // CREATOR makes field.get throw IllegalAccessException to the caller.
            Field field = cls.getDeclaredField("CREATOR");
            return (Creator) field.get(null);

        } catch (NoSuchFieldException nsfEx) {
            throw new RuntimeException("" + cls + " is an Parcelable without CREATOR");
        }
    }

    /**
     * 获取需要解析的字段的类型
     */
    private static Class getClass(Field field) {
        // Returns the annotation's subClass, which the List and Bundle paths use to choose between
        // a CREATOR and a class loader; every caller passes a field that carries EnableAutoParcel.
        Annotation serializableAnno = field.getAnnotation(EnableAutoParcel.class);
        return ((EnableAutoParcel) serializableAnno).subClass();
    }

    /**
     * 获取一个ClassLoader
     */
    private static ClassLoader getClassLoader(Class clazz) {
        if (clazz == null) {
            return ClassLoader.getSystemClassLoader();
        } else {
            // Class.getClassLoader returns null for classes from the bootstrap loader, so the
            // result here can still be null.
            return clazz.getClassLoader();
        }
    }

    /**
     * 判断解析List/Bundle类型时，是否使用classLoader而不是CREATOR
     *
     * @return 注解中的useClassLoader值
     */
    private static boolean useClassLoader(Field field) {
        Annotation serializableAnno = field.getAnnotation(EnableAutoParcel.class);
        // For List fields both writeField and setListTypeValue consult this flag to pick the
        // class-loader path even when subClass is Parcelable, which keeps the two sides in step.
        return ((EnableAutoParcel) serializableAnno).useClassLoader();
    }

    /**
     * Groups field types by the ParcelWriter and ParcelReader calls used for them. Inside this
     * enum a bare name such as Integer or List in a return refers to the constant, while
     * Integer.class or List.class still names the library type.
     */
    private enum AutoParcelType {
        Parcelable,
        Binder,
        StringList,
        List,
        Bundle,
        ParcelableArray,
        StringArray,
        ByteArray,
        Interface,
        IntArray,
        Integer,
        Long,
        Boolean,
        Float,
        Double,
        String,
        HashMap;

        /**
         * Order of checks matters: Bundle is tested before Parcelable because Bundle implements
         * Parcelable, and primitive and boxed types map to the same constant. A type that matches
         * nothing, such as a Set or a short[], throws.
         */
        static AutoParcelType fromField(Field field) {
            Class cl = field.getType();
            AutoParcelType type;

            type = getNormalType(cl);
            if (type != null) {
                return type;
            }

            type = getArrayType(cl);
            if (type != null) {
                return type;
            }

            // isAssignableFrom lets HashMap subclasses such as LinkedHashMap match, while a field
            // declared as Map does not.
            if (HashMap.class.isAssignableFrom(cl)) {
                return HashMap;
            }

            if (Bundle.class.isAssignableFrom(cl)) {
                return Bundle;
            }

            if (Parcelable.class.isAssignableFrom(cl)) {
                return Parcelable;
            }
            if (IBinder.class.isAssignableFrom(cl)) {
                return Binder;
            }
            if (IInterface.class.isAssignableFrom(cl)) {
                return Interface;
            }

            type = getListType(field, cl);
            if (type != null) {
                return type;
            }

            // unknown type
            throw new RuntimeException("Type is not yet usable with ParcelUtil: " + cl);
        }

        /**
         * Only fields declared exactly as List or ArrayList match; LinkedList or Collection fields
         * fall through to the exception. List<String> becomes StringList, and any other element
         * type or a raw List becomes List.
         */
        private static AutoParcelType getListType(Field field, Class cl) {
            if (cl == List.class || cl == ArrayList.class) {
                Type ti = field.getGenericType();
                if (ti instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) ti;
                    if (pt.getActualTypeArguments().length == 1
                            && pt.getActualTypeArguments()[0] == String.class) {

                        return StringList;
                    }
                    return List;
                }
                return List;
            }
            return null;
        }

        private static AutoParcelType getArrayType(Class cl) {
            // Only Parcelable, String, byte and int element arrays are supported; the primitive
            // checks are exact, so long[] or Integer[] return null here.
            if (cl.isArray() && Parcelable.class.isAssignableFrom(cl.getComponentType())) {
                return ParcelableArray;
            }
            if (cl.isArray() && String.class.isAssignableFrom(cl.getComponentType())) {
                return StringArray;
            }
            if (cl.isArray() && byte.class.isAssignableFrom(cl.getComponentType())) {
                return ByteArray;
            }
            if (cl.isArray() && int.class.isAssignableFrom(cl.getComponentType())) {
                return IntArray;
            }
            return null;
        }

        private static AutoParcelType getNormalType(Class cl) {
            if (cl == int.class || cl == Integer.class) {
                return Integer;
            }

            if (cl == boolean.class || cl == Boolean.class) {
                return Boolean;
            }

            if (cl == long.class || cl == Long.class) {
                return Long;
            }

            if (cl == float.class || cl == Float.class) {
                return Float;
            }

            if (cl == double.class || cl == Double.class) {
                return Double;
            }

            if (cl == String.class) {
                return String;
            }

            return null;
        }
    }

    private static void writeField(AutoParcelable object, Parcel dest, Field field, int flags)
            throws IllegalAccessException {
        // The annotation number keys the entry, and mayNull is passed only to writers that take a
        // nullable flag; the numeric writers have no such flag.
        int num = field.getAnnotation(EnableAutoParcel.class).value();
        boolean isNullable = field.getAnnotation(EnableAutoParcel.class).mayNull();

        boolean isAccessible = field.isAccessible();
        // Opens access to private fields; the previous state is restored after the switch.
        field.setAccessible(true);

        AutoParcelType type = AutoParcelType.fromField(field);
        switch (type) {
            case Integer:
                ParcelWriter.write(dest, num, (Integer) field.get(object));
                break;
            case Long:
                ParcelWriter.write(dest, num, (Long) field.get(object));
                break;
            case Boolean:
                ParcelWriter.write(dest, num, (Boolean) field.get(object));
                break;
            case Float:
                ParcelWriter.write(dest, num, (Float) field.get(object));
                break;
            case Double:
                ParcelWriter.write(dest, num, (Double) field.get(object));
                break;
            case String:
                ParcelWriter.write(dest, num, (String) field.get(object), isNullable);
                break;
            case Parcelable:
                ParcelWriter.write(dest, num, (Parcelable) field.get(object),
                        flags, isNullable);
                break;
            case ParcelableArray:
                ParcelWriter.write(dest, num, (Parcelable[]) field.get(object),
                        flags, isNullable);
                break;
            case Binder:
                ParcelWriter.write(dest, num, (IBinder) field.get(object), isNullable);
                break;
            case Interface:
                // Interfaces are written as their binder, so setPackageTypeValue must turn the
                // binder back into the interface through asInterface.
                ParcelWriter.write(dest, num, ((IInterface) field.get(object))
                        .asBinder(), isNullable);
                break;
            case StringArray:
                ParcelWriter.write(dest, num, (String[]) field.get(object), isNullable);
                break;
            case ByteArray:
                ParcelWriter.write(dest, num, (byte[]) field.get(object), isNullable);
                break;
            case IntArray:
                ParcelWriter.write(dest, num, (int[]) field.get(object), isNullable);
                break;
            case StringList:
                ParcelWriter.writeStringList(dest, num, (List<String>) field.get(object),
                        isNullable);
                break;
            case List:
                // The Parcelable list writer is used only when subClass is Parcelable and
                // useClassLoader is off. setListTypeValue applies the same test, so changing one
                // side without the other breaks reading.
                Class subClass = getClass(field);
                if (subClass == null
                        || !Parcelable.class.isAssignableFrom(subClass)
                        || useClassLoader(field)) {
                    ParcelWriter.write(dest, num, (List<?>) field.get(object), isNullable);
                } else {
                    ParcelWriter.write(dest, num, (List<? extends Parcelable>) field.get(object),
                            flags, isNullable);
                }

                break;
            case Bundle:
                ParcelWriter.write(dest, num, (Bundle) field.get(object), isNullable);
                break;
            case HashMap:
                ParcelWriter.write(dest, num, (HashMap) field.get(object),
                        isNullable);
                break;
            default:
                break;
        }
        field.setAccessible(isAccessible);
    }

    private static void readField(AutoParcelable object, Parcel source, Field field,
                                  int vtype, Map<String, String> clazzMap) throws IllegalAccessException {
        // Opens access to private fields and restores it afterwards. The read goes through four
        // switch methods, each passing the cases it does not handle to the next through its
        // default branch.
        boolean oldAccessible = field.isAccessible();
        field.setAccessible(true);

        AutoParcelType type = AutoParcelType.fromField(field);

        setNormalTypeValue(object, source, field, vtype, clazzMap, type);

        field.setAccessible(oldAccessible);
    }

    /*
     * 将Parcel中的值设置到对象中对应的字段
     */
    private static void setNormalTypeValue(AutoParcelable object, Parcel source, Field field,
                                           int vtype, Map<String, String> clazzMap, AutoParcelType type) throws IllegalAccessException {
        // field.set unboxes values for primitive fields, so one case serves both int and Integer
        // fields, and likewise for the other numeric types.
        switch (type) {
            case Integer:
                field.set(object, ParcelReader.readInt(source, vtype));
                break;
            case Long:
                field.set(object, ParcelReader.readLong(source, vtype));
                break;
            case Boolean:
                field.set(object, ParcelReader.readBool(source, vtype));
                break;
            case Float:
                field.set(object, ParcelReader.readFloat(source, vtype));
                break;
            case Double:
                field.set(object, ParcelReader.readDouble(source, vtype));
                break;
            case String:
                field.set(object, ParcelReader.readString(source, vtype));
                break;
            default:
                setPackageTypeValue(object, source, field, vtype, clazzMap, type);
        }
    }

    private static void setPackageTypeValue(AutoParcelable object, Parcel source, Field field,
                                            int vtype, Map<String, String> clazzMap, AutoParcelType type) throws IllegalAccessException {
        switch (type) {
            case Parcelable:
                // getCreator may replace the declared type with the runtime class recorded by
                // writeTypeVariable.
                Creator puller = getCreator(field, clazzMap);
                field.set(object, ParcelReader.readParcelable(source, vtype, puller));
                break;
            case Binder:
                field.set(object, ParcelReader.readBinder(source, vtype));
                break;
            case Interface:
                // The value is rebuilt from its binder through a nested class of the interface
                // type that declares a static asInterface(IBinder), as a generated AIDL Stub does.
                // The first such class that succeeds is used; if none succeeds, the call throws.
                Class<?>[] list = field.getType().getDeclaredClasses();
                boolean success = false;

                for (Class<?> iStubClass : list) {
                    try {
                        Method asInterface = iStubClass.getDeclaredMethod("asInterface",
                                IBinder.class);
                        field.set(object,
                                asInterface.invoke(null, ParcelReader.readBinder(source, vtype)));
                        success = true;
                        break;

                    } catch (NoSuchMethodException nmsEx) {
                        AppLogger.error(TAG, "can not set the interface" + nmsEx.getMessage());
                    } catch (Exception e) {
                        AppLogger.error(TAG, "can not set the interface" + e.getMessage());
                    }
                }

                if (!success) {
                    throw new RuntimeException("Field has broken interface: " + field);
                }

                break;
            case Bundle:
                // The bundle's class loader comes from subClass when it is Parcelable and
                // useClassLoader is off; otherwise it comes from the class that declares the
                // field.
                Class bClass = getClass(field);
                ClassLoader loader;
                if (bClass == null
                        || !Parcelable.class.isAssignableFrom(bClass)
                        || useClassLoader(field)) {
                    loader = getClassLoader(field.getDeclaringClass());
                } else {
                    loader = getClassLoader(bClass);
                }
                field.set(object, ParcelReader.readBundle(source, vtype, loader));
                break;
            case HashMap:
                // Map contents are read with the class loader of the object's runtime class.
                ClassLoader classLoader = object.getClass().getClassLoader();
                field.set(object, ParcelReader.readMap(source, vtype,
                        classLoader));
                break;
            default:
                setArrayTypeValue(object, source, field, vtype, type);
        }
    }

    private static void setArrayTypeValue(AutoParcelable object, Parcel source, Field field,
                                          int vtype, AutoParcelType type) throws IllegalAccessException {

        switch (type) {
            case ParcelableArray:
                // No type-variable map is passed, so array elements always use the CREATOR of the
                // declared component type.
                Creator creator = getCreator(field, null);
                field.set(object, ParcelReader.readParcelableArray(source, vtype, creator));
                break;
            case StringArray:
                field.set(object, ParcelReader.readStringArray(source, vtype));
                break;
            case ByteArray:
                field.set(object, ParcelReader.readByteArray(source, vtype));
                break;
            case IntArray:
                field.set(object, ParcelReader.readIntArray(source, vtype));
                break;
            default:
                setListTypeValue(object, source, field, vtype, type);
        }
    }

    @SuppressWarnings("unchecked")
    private static void setListTypeValue(AutoParcelable object, Parcel source, Field field,
                                         int vtype, AutoParcelType type) throws IllegalAccessException {
        switch (type) {
            case StringList:
                field.set(object, ParcelReader.readStringList(source, vtype));
                break;
            case List:
                Class clazz = getClass(field);
                // Mirrors the test in writeField: a Parcelable subClass with useClassLoader off is
                // read through that class's CREATOR, and anything else through a class loader
                // taken from subClass.
                if (clazz != null
                        && Parcelable.class.isAssignableFrom(clazz)
                        && !useClassLoader(field)) {
                    field.set(object, ParcelReader.readParcelableList(source, vtype, getCreator(clazz)));
                } else {
                    field.set(object, ParcelReader.readList(source, vtype, getClassLoader(clazz)));
                }
                break;
            default:
                // Every AutoParcelType constant is handled by one of the four dispatch methods, so
                // this branch is reached only if a constant is added without a case.
                AppLogger.info(TAG, "Type is not yet usable with ParcelUtil");
        }
    }


}

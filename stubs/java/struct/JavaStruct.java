// Stand-in for the JavaStruct library (not served by any registry): packs and unpacks the @StructField
// fields of a @StructClass object in their order, big-endian (the sw.* headers swap their own multi-byte fields).
package struct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JavaStruct {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

    public static byte[] pack(Object obj) throws StructException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeStruct(new DataOutputStream(bytes), obj);
        } catch (Exception e) {
            throw new StructException("pack " + obj, e);
        }
        return bytes.toByteArray();
    }

    /** Fills obj from the start of data; bytes after the struct are ignored. */
    public static void unpack(Object obj, byte[] data) throws StructException {
        try {
            readStruct(new DataInputStream(new ByteArrayInputStream(data)), obj);
        } catch (Exception e) {
            throw new StructException("unpack " + obj, e);
        }
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> cached = FIELDS.get(cls);
        if (cached != null) return cached;
        if (!cls.isAnnotationPresent(StructClass.class))
            throw new IllegalArgumentException(cls.getName() + " is not a @StructClass");
        List<Field> list = new ArrayList<Field>();
        for (Field f : cls.getDeclaredFields()) {
            if (f.isAnnotationPresent(StructField.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        Collections.sort(list, new Comparator<Field>() {
            public int compare(Field a, Field b) {
                return a.getAnnotation(StructField.class).order() - b.getAnnotation(StructField.class).order();
            }
        });
        FIELDS.put(cls, list);
        return list;
    }

    private static void writeStruct(DataOutputStream out, Object obj) throws Exception {
        for (Field f : fields(obj.getClass()))
            write(out, f.getType(), f.get(obj));
    }

    private static void write(DataOutputStream out, Class<?> type, Object v) throws Exception {
        if (type == byte.class) out.writeByte((Byte) v);
        else if (type == short.class) out.writeShort((Short) v);
        else if (type == int.class) out.writeInt((Integer) v);
        else if (type == long.class) out.writeLong((Long) v);
        else if (type == char.class) out.writeChar((Character) v);
        else if (type == boolean.class) out.writeBoolean((Boolean) v);
        else if (type == float.class) out.writeFloat((Float) v);
        else if (type == double.class) out.writeDouble((Double) v);
        else if (type.isArray()) {
            for (int i = 0; i < Array.getLength(v); i++)
                write(out, type.getComponentType(), Array.get(v, i));
        } else writeStruct(out, v);
    }

    private static void readStruct(DataInputStream in, Object obj) throws Exception {
        for (Field f : fields(obj.getClass()))
            f.set(obj, read(in, f.getType(), f.get(obj)));
    }

    /** Returns the value read; arrays and nested structs are filled in place (created when null). */
    private static Object read(DataInputStream in, Class<?> type, Object old) throws Exception {
        if (type == byte.class) return in.readByte();
        if (type == short.class) return in.readShort();
        if (type == int.class) return in.readInt();
        if (type == long.class) return in.readLong();
        if (type == char.class) return in.readChar();
        if (type == boolean.class) return in.readBoolean();
        if (type == float.class) return in.readFloat();
        if (type == double.class) return in.readDouble();
        if (type.isArray()) {
            for (int i = 0; i < Array.getLength(old); i++)
                Array.set(old, i, read(in, type.getComponentType(), Array.get(old, i)));
            return old;
        }
        Object obj = old;
        if (obj == null) {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            obj = c.newInstance();
        }
        readStruct(in, obj);
        return obj;
    }
}

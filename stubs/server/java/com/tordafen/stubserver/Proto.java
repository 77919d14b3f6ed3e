// Stand-in for the message server and the gateway (part of StubServer): protobuf helpers over
// descriptors. The stand-in names the app's protocol classes (com.tordafen.protobuf.*) only as
// strings and reads and writes their fields by the names the app's code uses (userId for the
// proto's user_id), so that it keeps compiling while the .proto files change; values are converted between the field types that same-named fields have in the
// different messages (an enum to its number or to the same-named constant of another enum, a
// number to an enum, a message to another message type field by field).
package com.tordafen.stubserver;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.EnumDescriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Proto {

    private static final String PACKAGE = "com.tordafen.protobuf.";

    /** Default instances by simple message name, for every message of the files loaded so far. */
    private static final Map<String, Message> BY_NAME = new HashMap<>();

    private Proto() {
    }

    /**
     * The default instance of "SHOuter.SHMessage" (as the managers write it) or of a message of an
     * already loaded file by its simple name ("DeviceInfo"); null when the class is not there.
     */
    static synchronized Message type(String name) {
        if (name.indexOf('.') < 0) {
            return BY_NAME.get(name);
        }
        String outer = name.substring(0, name.indexOf('.'));
        String simple = name.substring(name.indexOf('.') + 1);
        try {
            Message m = (Message) Class.forName(PACKAGE + outer + "$" + simple).getMethod("getDefaultInstance").invoke(null);
            load(m.getDescriptorForType().getFile());
            return m;
        } catch (ReflectiveOperationException | RuntimeException e) {
            StubServer.log("no protocol class " + name + " (" + e + ")");
            return null;
        }
    }

    private static void load(FileDescriptor file) {
        for (Descriptor d : file.getMessageTypes()) {
            register(d);
        }
        for (FileDescriptor dep : file.getDependencies()) {
            load(dep);
        }
    }

    private static void register(Descriptor d) {
        if (BY_NAME.containsKey(d.getName())) {
            return;
        }
        String outer = d.getFile().getOptions().getJavaOuterClassname();
        try {
            BY_NAME.put(d.getName(), (Message) Class.forName(PACKAGE + outer + "$" + d.getName()).getMethod("getDefaultInstance").invoke(null));
        } catch (ReflectiveOperationException e) {
            StubServer.log("no protocol class " + d.getFullName());
        }
    }

    static Message.Builder builder(Descriptor d) {
        Message m = type(d.getName());
        return m.newBuilderForType();
    }

    /**
     * The field named name as the app's code calls it (userId: the proto's user_id or userId),
     * or null.
     */
    static FieldDescriptor field(Descriptor d, String name) {
        for (FieldDescriptor f : d.getFields()) {
            if (f.getName().equals(name) || f.getJsonName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** A field's name as the app's code calls it (camel case: userId, switch1Status). */
    static String name(FieldDescriptor f) {
        return f.getJsonName();
    }

    /** The entity's key: its first integer field whose name ends in "Id" (userId, deviceId, …). */
    static FieldDescriptor idField(Descriptor d) {
        for (FieldDescriptor f : d.getFields()) {
            if (!f.isRepeated() && name(f).endsWith("Id") && isInteger(f)) {
                return f;
            }
        }
        return null;
    }

    static boolean isInteger(FieldDescriptor f) {
        return f.getJavaType() == FieldDescriptor.JavaType.LONG || f.getJavaType() == FieldDescriptor.JavaType.INT;
    }

    static long id(Message m) {
        FieldDescriptor f = idField(m.getDescriptorForType());
        return f == null ? 0 : ((Number) m.getField(f)).longValue();
    }

    /** The value of a field that is present (repeated: non-empty), else null. */
    static Object get(Message m, String name) {
        FieldDescriptor f = field(m.getDescriptorForType(), name);
        if (f == null || (f.isRepeated() ? m.getRepeatedFieldCount(f) == 0 : !m.hasField(f))) {
            return null;
        }
        return m.getField(f);
    }

    static long getLong(Message m, String name) {
        Object v = get(m, name);
        return v instanceof Number ? ((Number) v).longValue() : v instanceof EnumValueDescriptor ? ((EnumValueDescriptor) v).getNumber() : 0;
    }

    static String getString(Message m, String name) {
        Object v = get(m, name);
        return v == null ? "" : v instanceof EnumValueDescriptor ? ((EnumValueDescriptor) v).getName() : String.valueOf(v);
    }

    /** Sets a field by name, converting the value; a field that is missing or can't take it stays as it was. */
    static void set(Message.Builder b, String name, Object value) {
        FieldDescriptor f = field(b.getDescriptorForType(), name);
        if (f != null && value != null) {
            set(b, f, value);
        }
    }

    static void set(Message.Builder b, FieldDescriptor f, Object value) {
        if (f.isRepeated()) {
            List<?> values = value instanceof List ? (List<?>) value : Collections.singletonList(value);
            b.clearField(f);
            for (Object v : values) {
                Object c = convert(v, f);
                if (c != null) {
                    b.addRepeatedField(f, c);
                }
            }
        } else if (!(value instanceof List)) {
            Object c = convert(value, f);
            if (c != null) {
                b.setField(f, c);
            }
        }
    }

    /** value converted to the type of field f, or null when it doesn't fit. */
    static Object convert(Object v, FieldDescriptor f) {
        long n = v instanceof Number ? ((Number) v).longValue() : v instanceof EnumValueDescriptor ? ((EnumValueDescriptor) v).getNumber() : 0;
        boolean numeric = v instanceof Number || v instanceof EnumValueDescriptor || v instanceof Boolean;
        switch (f.getJavaType()) {
            case LONG:
                return numeric ? (Object) n : null;
            case INT:
                return numeric ? (Object) (int) n : null;
            case FLOAT:
                return v instanceof Number ? (Object) ((Number) v).floatValue() : null;
            case DOUBLE:
                return v instanceof Number ? (Object) ((Number) v).doubleValue() : null;
            case BOOLEAN:
                return v instanceof Boolean ? v : v instanceof Number ? (Object) (n != 0) : null;
            case STRING:
                return v instanceof String ? v : v instanceof Number ? String.valueOf(v) : null;
            case ENUM:
                return toEnum(v, f.getEnumType());
            case MESSAGE:
                if (!(v instanceof Message)) {
                    return null;
                }
                if (((Message) v).getDescriptorForType() == f.getMessageType()) {
                    return v;
                }
                Message.Builder b = builder(f.getMessageType());
                copy((Message) v, b, Collections.<String, String>emptyMap());
                return b.build();
            default:
                return null;
        }
    }

    private static EnumValueDescriptor toEnum(Object v, EnumDescriptor type) {
        if (v instanceof EnumValueDescriptor) {
            EnumValueDescriptor e = (EnumValueDescriptor) v;
            if (e.getType() == type) {
                return e;
            }
            EnumValueDescriptor byName = type.findValueByName(e.getName());
            return byName != null ? byName : type.findValueByNumber(e.getNumber());
        }
        if (v instanceof Number) {
            return type.findValueByNumber(((Number) v).intValue());
        }
        if (v instanceof String) {
            return type.findValueByName((String) v);
        }
        return null;
    }

    /** The constant of the field's enum whose name ends with suffix ("_SUCCESS", "OPEN"), or null. */
    static EnumValueDescriptor enumEnding(FieldDescriptor f, String... suffixes) {
        if (f == null || f.getJavaType() != FieldDescriptor.JavaType.ENUM) {
            return null;
        }
        for (String suffix : suffixes) {
            for (EnumValueDescriptor e : f.getEnumType().getValues()) {
                if (e.getName().endsWith(suffix)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Copies every field of src that is present into the same-named field of dst, or into the
     * field that aliases names (dst name → src name) for it; a repeated field is not copied into a
     * single one.
     */
    static void copy(Message src, Message.Builder dst, Map<String, String> aliases) {
        for (FieldDescriptor f : dst.getDescriptorForType().getFields()) {
            String from = aliases.containsKey(name(f)) ? aliases.get(name(f)) : name(f);
            FieldDescriptor s = field(src.getDescriptorForType(), from);
            if (s == null && aliases.containsKey(name(f))) {
                s = field(src.getDescriptorForType(), name(f));
            }
            if (s == null || (s.isRepeated() && !f.isRepeated()) || (s.isRepeated() ? src.getRepeatedFieldCount(s) == 0 : !src.hasField(s))) {
                continue;
            }
            set(dst, f, src.getField(s));
        }
    }

    /** Two field values are the same: numbers and enums by number, enums of two types by name. */
    static boolean same(Object a, Object b) {
        if (a instanceof EnumValueDescriptor && b instanceof EnumValueDescriptor) {
            return ((EnumValueDescriptor) a).getName().equals(((EnumValueDescriptor) b).getName());
        }
        if ((a instanceof Number || a instanceof EnumValueDescriptor) && (b instanceof Number || b instanceof EnumValueDescriptor)) {
            return asLong(a) == asLong(b);
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }

    static long asLong(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : v instanceof EnumValueDescriptor ? ((EnumValueDescriptor) v).getNumber() : 0;
    }

    /** A request value that says nothing: 0, "" or an empty list. */
    static boolean blank(Object v) {
        return v == null || (v instanceof Number && ((Number) v).doubleValue() == 0) || "".equals(v)
                || (v instanceof List && ((List<?>) v).isEmpty());
    }

    static List<Message> messages(Message m, FieldDescriptor f) {
        List<Message> list = new ArrayList<>();
        if (f.isRepeated()) {
            for (int i = 0; i < m.getRepeatedFieldCount(f); i++) {
                list.add((Message) m.getRepeatedField(f, i));
            }
        } else if (m.hasField(f)) {
            list.add((Message) m.getField(f));
        }
        return list;
    }
}

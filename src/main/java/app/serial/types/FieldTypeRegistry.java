/*
 * Builds a lookup table once, at class load, from class names and extra alias names to the handler
 * of each SerialType, skipping types without a handler. resolveHandler finds a reflected field's
 * handler by the name of its declared type. Enum types with no entry fall back to a shared enum
 * handler. When two entries share a name, the one added later overwrites the earlier one.
 */
package app.serial.types;

import java.lang.reflect.Field;
import java.util.HashMap;

import handlers.EnumTypeHandler;
import handlers.RecordSession;

public abstract class FieldTypeRegistry {
    // Maps class names to the handler registered for them
    public static final HashMap handlersByName = new HashMap();
    static {
        for (SerialType t : SerialType.values()) {
            RecordSession handler = t.handler;
            if (handler != null) {
                for (Class<?> clazz : handler.handledClasses)
                    handlersByName.put(clazz.getName(), handler);
                if (handler.getNames() != null)
                    for (String name : handler.getNames())
                        handlersByName.put(name, handler);
            }
        }
    }

    public static RecordSession resolveHandler(Field field) {
        String typeName = field.getType().getName();
        RecordSession codec = (RecordSession) handlersByName.get(typeName);
        if (codec != null) {
            return codec;
        } else {
            if (field.getType().isEnum()) {
                return EnumTypeHandler.fallback;
            }
            // Non-enum types with no entry give null, so callers must check the result.
            return null;
        }
    }
}

// Stand-in for the host's GlobalConfig: the value set, else the default that the plug-in's resource
// globalConfig/<category>.properties gives; a value its @GlobalConfigValidation does not list is refused.
package org.fenlario.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.fenlario.core.Platform;
import org.fenlario.header.errorcode.OperationFailureException;

public class GlobalConfig {
    private final String category;
    private final String name;
    /**
     * The class whose static field holds this config, where its validation is declared.
     */
    private final Class<?> definedIn = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
    private volatile String value;

    public GlobalConfig(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public <T> T value(Class<T> type) {
        String v = value != null ? value : defaultValue();
        return type == Boolean.class ? type.cast(Boolean.valueOf(v)) : type.cast(v);
    }

    public void updateValue(Object newValue) {
        String v = String.valueOf(newValue);
        List<String> validValues = validValues();
        if (!validValues.isEmpty() && !validValues.contains(v)) {
            throw new OperationFailureException(Platform.operr("invalid value[%s] of global config[%s/%s], valid values are %s",
                    v, category, name, validValues));
        }
        value = v;
    }

    private String defaultValue() {
        try (InputStream in = GlobalConfig.class.getClassLoader().getResourceAsStream("globalConfig/" + category + ".properties")) {
            Properties defaults = new Properties();
            if (in != null) {
                defaults.load(in);
            }
            return defaults.getProperty(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<String> validValues() {
        try {
            for (Field f : definedIn.getFields()) {
                GlobalConfigValidation validation = f.getAnnotation(GlobalConfigValidation.class);
                if (validation != null && f.get(null) == this) {
                    return Arrays.asList(validation.validValues());
                }
            }
            return List.of();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the host's DatabaseFacade: one in-memory store that keeps copies, so a change is seen
// only once persisted or updated. It holds the unique (hostUuid, usage) key of HostCertificateVO.
package org.fenlario.core.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.pki.HostCertificateVO_;

public class DatabaseFacade {
    /**
     * The store that Q reads: the one of the last wired host.
     */
    static DatabaseFacade instance;

    private final List<Object> rows = new ArrayList<>();

    public DatabaseFacade() {
        instance = this;
    }

    public synchronized <T> T persist(T vo) {
        if (vo instanceof HostCertificateVO cert && find(HostCertificateVO.class,
                Map.of(HostCertificateVO_.hostUuid, cert.getHostUuid(), HostCertificateVO_.usage, cert.getUsage())) != null) {
            throw new IllegalStateException("could not persist HostCertificateVO", new SQLIntegrityConstraintViolationException(
                    String.format("Duplicate entry '%s-%s' for key 'ukHostCertificateVO'", cert.getHostUuid(), cert.getUsage())));
        }
        rows.add(copy(vo));
        return vo;
    }

    /**
     * Replaces the stored row of the same class and uuid.
     */
    public synchronized <T> T update(T vo) {
        rows.replaceAll(row -> row.getClass() == vo.getClass()
                && Objects.equals(read(row, "uuid"), read(vo, "uuid")) ? copy(vo) : row);
        return vo;
    }

    public Timestamp getCurrentSqlTime() {
        return new Timestamp(System.currentTimeMillis());
    }

    synchronized <T> T find(Class<T> type, Map<String, Object> equals) {
        for (Object row : rows) {
            if (type.isInstance(row) && equals.entrySet().stream()
                    .allMatch(e -> Objects.equals(read(row, e.getKey()), e.getValue()))) {
                return type.cast(copy(row));
            }
        }
        return null;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Object read(Object row, String attribute) {
        try {
            for (Field f : fields(row.getClass())) {
                if (f.getName().equals(attribute)) {
                    return f.get(row);
                }
            }
            throw new IllegalArgumentException(String.format("%s has no attribute %s", row.getClass().getName(), attribute));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T copy(T vo) {
        try {
            @SuppressWarnings("unchecked")
            T copy = (T) vo.getClass().getDeclaredConstructor().newInstance();
            for (Field f : fields(vo.getClass())) {
                f.set(copy, f.get(vo));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

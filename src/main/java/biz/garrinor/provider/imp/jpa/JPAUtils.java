/*
 * Shared helpers for the JPA provider. They roll back transactions and close entity managers
 * quietly, copy bean properties, check entity classes, turn Tuple rows into maps and resolve
 * dotted property names against registered join paths. The path helpers work together:
 * extractProperties splits a developer path string into a path, a fetch flag and a join type, and
 * sortPaths orders such strings by path length. bestMatchOfProperty later matches a property name
 * to the JPAFetchInfo with the longest fitting prefix and reads the remainder from that path.
 */
package biz.garrinor.provider.imp.jpa;

import biz.garrinor.logging.core.LogLevel;
import biz.garrinor.logging.core.LogWriter;
import biz.garrinor.logging.core.MessageBuilder;
import biz.garrinor.logging.imp.LogWriterFactory;
import biz.garrinor.provider.core.ProviderCoreException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Tuple;
import javax.persistence.criteria.JoinType;

import org.apache.commons.lang.Validate;
import org.springframework.beans.BeanUtils;

final class JPAUtils {

    /**
     * Join keywords accepted in developer paths; isJoinType matches them without regard to case.
     */
    static final String INNER = "inner";
    static final String LEFT = "left";
    static final String RIGHT = "right";
    private static final String WRONGCLASS_ERROR = "class is wrong";
    private static final String FETCH = "fetch";
    private static final LogWriter LOG = LogWriterFactory.makeLogWriter();

    private JPAUtils() {
    }

    /**
     * Rolls back and logs any failure instead of throwing, so a cleanup block does not replace an
     * exception already in flight. A null transaction is ignored.
     */
    static void rollbackQuietIfNotNull(EntityTransaction transaction) {
        if (transaction != null) {
            try {
                transaction.rollback();
            } catch (Exception e) {
                String error = new MessageBuilder().
                        addMessage("can't close entity manager ").addThrowable(e).
                        getMessage();
                LOG.writeLog(LogLevel.ERROR, JPADataProvider.class, error);
            }
        }
    }

    /**
     * Converts Tuple rows into maps keyed by selection name. The i-th name gets the tuple's i-th
     * element, so selection must follow the query's select order. Every element of objects must be
     * a Tuple. Rows keep their order in the returned list; if a name is repeated in selection, the
     * later value wins.
     */
    static Collection toMapCollection(Collection objects, String[] selection) {
        List list = new LinkedList();
        for (Object object : objects) {
            Tuple tuple = (Tuple) object;
            Map<String, Object> map = new HashMap<String, Object>();
            int sel = 0;
            for (String selected : selection) {
                Object value = tuple.get(sel);
                map.put(selected, value);
                sel++;
            }
            list.add(map);
        }
        return list;
    }

    /**
     * close quietly if not null. The logger has the error message
     *
     * @param entityManager entity manager
     */
    static void closeQuietIfNotNull(EntityManager entityManager) {
        if (entityManager != null) {
            try {
                entityManager.close();
            } catch (Exception e) {
                String error = new MessageBuilder().
                        addMessage("can't close entity manager ").addThrowable(e).
                        getMessage();
                LOG.writeLog(LogLevel.ERROR, JPADataProvider.class, error);
            }
        }
    }

    /**
     * Copy all properties (including super fields) from orig to dest
     *
     * @param dest destination object
     * @param orig origin object
     */
    static void copyProperties(Object dest, Object orig) {
        try {

            // Spring's BeanUtils takes the source first, so orig is copied into dest, in the order
            // the Javadoc gives. Any failure is wrapped in ProviderCoreException.
            BeanUtils.copyProperties(orig, dest);
        } catch (Exception e) {
            throw new ProviderCoreException("Can't copy properties from flushed object to changed object",
                    e);
        }
    }

    static void checkValidClass(Class entityClass, Object object) {
        // isAssignableFrom accepts subclasses of entityClass as well.
        if (!entityClass.isAssignableFrom(object.getClass())) {
            throw new ProviderCoreException(WRONGCLASS_ERROR);
        }
    }

    static boolean isJoinType(String word) {
        return INNER.equalsIgnoreCase(word) || LEFT.equalsIgnoreCase(word)
                || RIGHT.equalsIgnoreCase(word);
    }

    /**
     * Resolves a property name to a criteria path. It finds the registered path with the longest
     * matching prefix, strips that prefix and its dot, and reads the rest from that path. Example:
     * with prefixes "" and "address", "address.city" matches "address", start becomes 8 and "city"
     * is read from that join, while "name" matches the root entry and is read unchanged. When
     * nothing matches, Validate.notNull throws IllegalArgumentException.
     */
    static Object bestMatchOfProperty(Collection<JPAFetchInfo> pathInformations, String property) {
        JPAFetchInfo info = JPAUtils.bestMatchOfPaths(pathInformations, property);
        Validate.notNull(info, "path for property " + property + " does not exists");
        int start = info.getPrefix().length();
        if (start > 0) {
            start++;
            property = property.substring(start);
        }
        return info.getPath().get(property);
    }

    /**
     * A name without a dot resolves to the entry whose prefix is empty. A dotted name needs prefix
     * + "." at its start, so that entry never matches it. Among matching entries the longest
     * prefix wins, and the earlier entry is kept on a tie. Returns null when nothing matches.
     */
    static JPAFetchInfo bestMatchOfPaths(Collection<JPAFetchInfo> pathInformations, String property) {
        if (!property.contains(".")) {
            for (JPAFetchInfo pathInfo : pathInformations) {
                if ("".equals(pathInfo.getPrefix())) {
                    return pathInfo;
                }
            }
            return null;
        }
        JPAFetchInfo info = null;
        for (JPAFetchInfo pathInfo : pathInformations) {
            String prefix = pathInfo.getPrefix();
            if (property.startsWith(prefix + ".")) {
                if (info == null || info.getPrefix().length() < pathInfo.getPrefix().length()) {
                    info = pathInfo;
                }
            }
        }
        return info;

    }

    /**
     * Looks for the fetch keyword, in any case, only in the second and third words; the first word
     * is the path itself.
     */
    static boolean isFetch(String[] paths) {
        if (paths.length > 1) {
            String word1 = paths[1];
            String word2 = "";
            if (paths.length > 2) {
                word2 = paths[2];
            }
            if (FETCH.equalsIgnoreCase(word1) || FETCH.equalsIgnoreCase(word2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first of the second and third words that is inner, left or right and upper-cases
     * it into a JoinType. With no such word the join is INNER.
     */
    static JoinType getJoinType(String[] paths) {
        if (paths.length > 1) {
            String word1 = paths[1];
            String word2 = "";
            if (paths.length > 2) {
                word2 = paths[2];
            }
            //Only One of theme is a join type
            String joinType = null;
            if (isJoinType(word1)) {
                joinType = word1;
            } else if (isJoinType(word2)) {
                joinType = word2;
            }
            if (joinType != null && joinType.length() > 0) {
                return JoinType.valueOf(joinType.toUpperCase());
            }
        }
        return JoinType.INNER;
    }

    /**
     * Splits on single spaces: the first word is the path, and the later words may carry fetch and
     * a join type. Example: "orders left fetch" gives path "orders", fetch true and JoinType.LEFT.
     */
    static PathProperties extractProperties(String developerPath) {
        String path = developerPath;
        String[] paths = path.split(" ");
        if (paths.length > 0) {
            path = paths[0];
        }
        boolean fetch = JPAUtils.isFetch(paths);
        JoinType joinType = paths.length > 0 ? JPAUtils.getJoinType(paths) : null;
        return new PathProperties(path, fetch, joinType);
    }

    /**
     * Sorts by the length of each string's path part, so "address" comes before "address.country"
     * and can be joined first. Arrays.asList is a view over devPaths, so the caller's array is
     * reordered too. Collections.sort is stable, so paths of equal length keep their input order.
     */
    static String[] sortPaths(String[] devPaths) {
        List<String> pathList = Arrays.asList(devPaths);
        Collections.sort(pathList,
                new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return extractProperties(o1).getPath().length() - extractProperties(o2).getPath().length();
            }
        });
        return pathList.toArray(new String[]{});
    }
}

package biz.garrinor.util.validations;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Common checks of the arguments of a repository; each one fails with an
 * IllegalArgumentException.
 */
public final class CommonValidation {

    private static final String ASC = "ASC";
    private static final String DESC = "DESC";

    private CommonValidation() {
    }

    public static void longIdNotNull(Long id) {
        Validate.notNull(id, "id can't be null");
    }

    public static void objectIsNull(Object object) {
        Validate.notNull(object, "object can't be null");
    }

    /**
     * Fails when neither the class nor its superclasses declare the field.
     */
    public static void containField(Class clazz, String field, String value) {
        // Walks every superclass, so inherited private fields count; fields of interfaces are
        // never found.
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                c.getDeclaredField(field);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("field " + field + " does not exist in " + clazz.getName());
    }

    /**
     * @return the default sort when sortBy is empty, else sortBy, a field of the class
     */
    public static String setSortBy(Class clazz, String sortBy, String defaultSort) {
        // isEmpty counts only null and "" as empty, so a blank " " goes on to the field check and
        // fails.
        if (StringUtils.isEmpty(sortBy)) {
            return defaultSort;
        }
        // Only a name the class or a superclass declares gets through.
        containField(clazz, sortBy, null);
        return sortBy;
    }

    /**
     * @return "ASC" or "DESC" for either case of them, "ASC" when empty
     */
    public static String setSortOrder(String sortOrder) {
        // Case doesn't matter, so "desc" gives "DESC"; anything else, even " asc" with a space,
        // fails.
        if (StringUtils.isEmpty(sortOrder) || ASC.equalsIgnoreCase(sortOrder)) {
            return ASC;
        }
        Validate.isTrue(DESC.equalsIgnoreCase(sortOrder), "sort order should be asc or desc");
        return DESC;
    }
}

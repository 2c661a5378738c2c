/*
 * Turns the filter held by a FilterBuilder into one JPA Criteria Predicate. The package-level
 * constructPredicate walks the filter entries. It sends each FilteredProperty to a private
 * dispatcher, which picks a helper by null value, operator and value type, and it recurses into
 * each nested FilterBuilder. Every helper resolves property names through
 * JPAUtils.bestMatchOfProperty against the same pathInfo collection, so that collection must
 * already hold a path for every prefix a dotted property uses. The resulting operands are folded
 * left to right with AND or OR; only the nesting of builders groups them.
 */
package biz.garrinor.provider.imp.jpa;

import biz.garrinor.provider.core.ExpressionProperty;
import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.FilterOperator;
import biz.garrinor.provider.core.FilteredProperty;
import biz.garrinor.provider.core.LogicOperator;
import biz.garrinor.provider.core.ProviderCoreException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang.Validate;

/**
 * Holds static helpers only; the private constructor prevents instances.
 */
final class JPAPredicateUtils {

    private JPAPredicateUtils() {
    }

    /**
     * Returns null when the filter is empty and otherwise one combined predicate. Each filter key
     * is either a FilteredProperty or a nested FilterBuilder, paired with the LogicOperator that
     * joins it to the terms before it. The raw cast drops the map's declared types.
     */
    static Predicate constructPredicate(FilterBuilder filterBuilder, EntityManager entityManager, Collection<JPAFetchInfo> pathInfo) {
        Map<Object, LogicOperator> filter = (Map) filterBuilder.getFilter();
        if (!filter.isEmpty()) {
            CriteriaBuilder cb = entityManager.getCriteriaBuilder();
            // A LinkedHashMap keeps the filter's iteration order, and the fold below depends on
            // that order.
            Map<Predicate, LogicOperator> predicates = new LinkedHashMap<Predicate, LogicOperator>();
            for (Map.Entry<Object, LogicOperator> entry : filter.entrySet()) {
                Object key = entry.getKey();
                LogicOperator operator = entry.getValue();
                if (key instanceof FilteredProperty) {
                    predicates.put(constructPredicate((FilteredProperty) key, cb, pathInfo), operator);
                } else {
                    // Any key that is not a FilteredProperty is taken to be a nested FilterBuilder
                    // and built recursively, so the whole group becomes a single operand here. A
                    // nested builder with an empty filter yields null.
                    predicates.put(constructPredicate((FilterBuilder) key, entityManager, pathInfo), operator);
                }
            }
            Predicate predicate = null;
            for (Map.Entry<Predicate, LogicOperator> entry : predicates.entrySet()) {
                Predicate operand = entry.getKey();
                LogicOperator operator = entry.getValue();
                // The first operand's LogicOperator is ignored; each later operator joins its
                // operand to everything combined so far. Example: entries A (AND), B (OR), C (AND)
                // give and(or(A, B), C), which is (A or B) and C, not A or (B and C).
                if (predicate == null) {
                    predicate = operand;
                } else {
                    if (operator == LogicOperator.AND) {
                        predicate = cb.and(predicate, operand);
                    } else {
                        predicate = cb.or(predicate, operand);
                    }
                }
            }
            return predicate;
        } else {
            return null;
        }
    }

    /**
     * Reached whenever the value is null, whatever the operator. EQUAL becomes IS NULL and
     * NOT_EQUAL becomes IS NOT NULL. Every other operator yields null, and the caller passes that
     * null on.
     */
    private static Predicate forNullValue(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        String property = filteredProperty.getProperty();
        FilterOperator operator = filteredProperty.getOperator();
        if (operator == FilterOperator.EQUAL) {
            return criteriaBuilder.isNull((Expression) JPAUtils.bestMatchOfProperty(pathInfo, property));
        } else if (operator == FilterOperator.NOT_EQUAL) {
            return criteriaBuilder.isNotNull((Expression) JPAUtils.bestMatchOfProperty(pathInfo, property));
        }
        return null;
    }

    /**
     * Prepares the right-hand side for equality and LIKE. An ExpressionProperty value is resolved
     * to another path, so the comparison is path against path; for EQUAL_IC and LIKE_IC that path
     * is wrapped in UPPER. A plain value is upper-cased in Java instead, which requires it to be a
     * String. Any other value is returned unchanged.
     */
    private static Object toStringValue(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        Object value = filteredProperty.getValue();
        FilterOperator operator = filteredProperty.getOperator();
        if (value instanceof ExpressionProperty) {
            ExpressionProperty expProperty = (ExpressionProperty) value;
            Expression pathProperty = (Expression) JPAUtils.bestMatchOfProperty(pathInfo, expProperty.getExpression());
            if (operator == FilterOperator.EQUAL_IC || operator == FilterOperator.LIKE_IC) {
                pathProperty = criteriaBuilder.upper(pathProperty);
            }
            value = pathProperty;
        } else if (operator == FilterOperator.EQUAL_IC || operator == FilterOperator.LIKE_IC) {
            // Example: EQUAL_IC with value "Smith" ends as UPPER(property) = "SMITH" once
            // forEqualAndLike wraps the left side too.
            value = ((String) value).toUpperCase();
        }
        return value;
    }

    /**
     * Compares against a literal value. EQUAL and EQUAL_IC both map to equal, because any case
     * folding has already been applied to both sides. LIKE uses the value as a pattern String. The
     * dispatcher only sends EQUAL, NOT_EQUAL, EQUAL_IC, LIKE and LIKE_IC here, so the final branch
     * handles NOT_EQUAL.
     */
    private static Predicate forEqualAndLikeNotExpression(CriteriaBuilder criteriaBuilder, Expression pathProperty, FilterOperator operator, Object value) {
        if (operator == FilterOperator.EQUAL || operator == FilterOperator.EQUAL_IC) {
            return criteriaBuilder.equal(pathProperty, value);
        } else if (operator == FilterOperator.LIKE || operator == FilterOperator.LIKE_IC) {
            return criteriaBuilder.like(pathProperty, (String) value);
        } else {
            return criteriaBuilder.notEqual(pathProperty, value);
        }
    }

    /**
     * Uses the same operator mapping as the literal variant, but the right side is an Expression,
     * so LIKE takes its pattern from another path.
     */
    private static Predicate forEqualAndLikeExpression(CriteriaBuilder criteriaBuilder, Expression pathProperty, FilterOperator operator, Expression value) {
        if (operator == FilterOperator.EQUAL || operator == FilterOperator.EQUAL_IC) {
            return criteriaBuilder.equal(pathProperty, value);
        } else if (operator == FilterOperator.LIKE || operator == FilterOperator.LIKE_IC) {
            return criteriaBuilder.like(pathProperty, value);
        } else {
            return criteriaBuilder.notEqual(pathProperty, value);
        }
    }

    /**
     * Resolves both sides and picks the literal or the expression variant. The left path gets
     * UPPER for EQUAL_IC and LIKE_IC, which matches the folding toStringValue applied to the right
     * side.
     */
    private static Predicate forEqualAndLike(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        String property = filteredProperty.getProperty();
        Object value = toStringValue(criteriaBuilder, filteredProperty, pathInfo);
        FilterOperator operator = filteredProperty.getOperator();
        Expression pathProperty = (Expression) JPAUtils.bestMatchOfProperty(pathInfo, property);
        if (operator == FilterOperator.EQUAL_IC || operator == FilterOperator.LIKE_IC) {
            pathProperty = criteriaBuilder.upper(pathProperty);
        }
        // toStringValue turns an ExpressionProperty into an Expression, so this test separates
        // path-to-path from path-to-literal comparisons.
        if (value instanceof Expression) {
            return forEqualAndLikeExpression(criteriaBuilder, pathProperty, operator, (Expression) value);
        } else {
            return forEqualAndLikeNotExpression(criteriaBuilder, pathProperty, operator, value);
        }
    }

    /**
     * Numeric ordering through ge/gt/le/lt. forComparison calls this only after it has checked
     * that the value is a Number.
     */
    private static Predicate forNumber(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        String property = filteredProperty.getProperty();
        Object value = filteredProperty.getValue();
        FilterOperator operator = filteredProperty.getOperator();
        Path<Number> pathProperty = (Path) JPAUtils.bestMatchOfProperty(pathInfo, property);
        if (operator == FilterOperator.GREATER_EQUALS) {
            return criteriaBuilder.ge(pathProperty, (Number) value);
        } else if (operator == FilterOperator.GREATER) {
            return criteriaBuilder.gt(pathProperty, (Number) value);
        } else if (operator == FilterOperator.LESS_EQUALS) {
            return criteriaBuilder.le(pathProperty, (Number) value);
        } else if (operator == FilterOperator.LESS) {
            return criteriaBuilder.lt(pathProperty, (Number) value);
        } else {
            return null;
        }
    }

    /**
     * Date ordering uses greaterThan, lessThan and the related methods, because ge/gt/le/lt accept
     * only numeric expressions.
     */
    private static Predicate forDate(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        String property = filteredProperty.getProperty();
        Object value = filteredProperty.getValue();
        FilterOperator operator = filteredProperty.getOperator();
        Path<Date> pathProperty = (Path) JPAUtils.bestMatchOfProperty(pathInfo, property);
        if (operator == FilterOperator.GREATER_EQUALS) {
            return criteriaBuilder.greaterThanOrEqualTo(pathProperty, (Date) value);
        } else if (operator == FilterOperator.GREATER) {
            return criteriaBuilder.greaterThan(pathProperty, (Date) value);
        } else if (operator == FilterOperator.LESS_EQUALS) {
            return criteriaBuilder.lessThanOrEqualTo(pathProperty, (Date) value);
        } else if (operator == FilterOperator.LESS) {
            return criteriaBuilder.lessThan(pathProperty, (Date) value);
        } else {
            return null;
        }
    }

    /**
     * Builds BETWEEN from a two-element array or Collection, with the bounds taken in that order.
     * The type of the first bound picks the variant: Date bounds are used as they are, and Number
     * bounds are turned into doubles. Example: [1, 10] becomes between 1.0 and 10.0. A wrong
     * length fails Validate.isTrue with IllegalArgumentException; any other value shape or bound
     * type throws ProviderCoreException.
     */
    private static Predicate forBetween(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        String property = filteredProperty.getProperty();
        Object value = filteredProperty.getValue();
        Object[] range;
        if (value instanceof Object[]) {
            range = (Object[]) value;
        } else if (value instanceof Collection) {
            // The bounds follow the collection's iteration order.
            range = ((Collection) value).toArray();
        } else {
            throw new ProviderCoreException("Range value is no supported");
        }
        Validate.isTrue(range.length == 2, "Range value for between is out of bound");
        Object first = range[0];
        Object last = range[1];
        if (first instanceof Date) {
            Path<Date> pathProperty = (Path) JPAUtils.bestMatchOfProperty(pathInfo, property);
            return criteriaBuilder.between(pathProperty, (Date) first, (Date) last);
        } else if (first instanceof Number) {
            Path<Double> pathProperty = (Path) JPAUtils.bestMatchOfProperty(pathInfo, property);
            // The second bound is cast to the first bound's type, so mixing a Date with a Number
            // fails with ClassCastException.
            return criteriaBuilder.between(pathProperty, ((Number) first).doubleValue(), ((Number) last).doubleValue());
        } else {
            throw new ProviderCoreException("Value type is not supported with operators: BETWEEN");
        }
    }

    /**
     * Builds IN or NOT IN. An array is wrapped as a List; a Collection, or an Expression such as a
     * subquery, is used as given; any other value type throws. NOT_IN is built as IN and then
     * negated.
     */
    private static Predicate forInAndNotIn(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        String property = filteredProperty.getProperty();
        FilterOperator operator = filteredProperty.getOperator();
        Object value = filteredProperty.getValue();
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        } else if (value instanceof Collection || value instanceof Expression) {
            // used as is
        } else {
            throw new ProviderCoreException("value type is not supported");
        }
        Predicate predicate = null;
        // forMultiValue sends only IN and NOT_IN here, so predicate is always set before the
        // negation below.
        if (operator == FilterOperator.IN || operator == FilterOperator.NOT_IN) {
            Expression expression = (Expression) JPAUtils.bestMatchOfProperty(pathInfo, property);
            if (value instanceof Expression) {
                predicate = expression.in((Expression) value);
            } else {
                predicate = expression.in((Collection) value);
            }
        }

        if (operator == FilterOperator.NOT_IN) {
            predicate = criteriaBuilder.not(predicate);
        }
        return predicate;
    }

    /**
     * Orders one property against another path named by the ExpressionProperty. The raw types let
     * any two paths through the numeric ge/gt/le/lt methods. Operators other than the four
     * orderings give null.
     */
    private static Predicate forExpression(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        String property = filteredProperty.getProperty();
        ExpressionProperty expProperty = (ExpressionProperty) filteredProperty.getValue();
        Expression value = (Expression) JPAUtils.bestMatchOfProperty(pathInfo, expProperty.getExpression());
        FilterOperator operator = filteredProperty.getOperator();
        Path pathProperty = (Path) JPAUtils.bestMatchOfProperty(pathInfo, property);
        if (operator == FilterOperator.GREATER_EQUALS) {
            return criteriaBuilder.ge(pathProperty, value);
        } else if (operator == FilterOperator.GREATER) {
            return criteriaBuilder.gt(pathProperty, value);
        } else if (operator == FilterOperator.LESS_EQUALS) {
            return criteriaBuilder.le(pathProperty, value);
        } else if (operator == FilterOperator.LESS) {
            return criteriaBuilder.lt(pathProperty, value);
        } else {
            return null;
        }
    }

    /**
     * Picks the ordering helper by the value's type: Number, Date or ExpressionProperty. Strings
     * and every other type are rejected with ProviderCoreException.
     */
    private static Predicate forComparison(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        Object value = filteredProperty.getValue();
        if (value instanceof Number) {
            return forNumber(criteriaBuilder, filteredProperty, pathInfo);
        } else if (value instanceof Date) {
            return forDate(criteriaBuilder, filteredProperty, pathInfo);
        } else if (value instanceof ExpressionProperty) {
            return forExpression(criteriaBuilder, filteredProperty, pathInfo);
        } else {
            throw new ProviderCoreException("Value type is not supported with operators: >=, >, <=, <");
        }
    }

    /**
     * BETWEEN goes to the range helper; the only other operators routed here are IN and NOT_IN.
     */
    private static Predicate forMultiValue(CriteriaBuilder criteriaBuilder, FilteredProperty filteredProperty, Collection<JPAFetchInfo> pathInfo) {
        FilterOperator operator = filteredProperty.getOperator();
        if (operator == FilterOperator.BETWEEN) {
            return forBetween(criteriaBuilder, filteredProperty, pathInfo);
        } else {
            return forInAndNotIn(criteriaBuilder, filteredProperty, pathInfo);
        }
    }

    /**
     * Dispatches one condition. A null value is checked first, so it overrides the operator: EQUAL
     * with null becomes IS NULL rather than an equality test against null. After that the operator
     * group decides between the equality and LIKE forms, the four orderings and the multi-value
     * forms. Any other operator throws.
     */
    private static Predicate constructPredicate(FilteredProperty filteredProperty, CriteriaBuilder criteriaBuilder, Collection<JPAFetchInfo> pathInfo) {
        Object value = filteredProperty.getValue();
        FilterOperator operator = filteredProperty.getOperator();
        if (value == null) {
            return forNullValue(criteriaBuilder, filteredProperty, pathInfo);
        } else if (isIn(operator, FilterOperator.EQUAL, FilterOperator.NOT_EQUAL, FilterOperator.EQUAL_IC, FilterOperator.LIKE, FilterOperator.LIKE_IC)) {
            return forEqualAndLike(criteriaBuilder, filteredProperty, pathInfo);
        } else if (isIn(operator, FilterOperator.GREATER_EQUALS, FilterOperator.GREATER, FilterOperator.LESS_EQUALS, FilterOperator.LESS)) {
            return forComparison(criteriaBuilder, filteredProperty, pathInfo);
        } else if (isIn(operator, FilterOperator.BETWEEN, FilterOperator.IN, FilterOperator.NOT_IN)) {
            return forMultiValue(criteriaBuilder, filteredProperty, pathInfo);
        } else {
            throw new ProviderCoreException("Operator is not supported");
        }
    }

    /**
     * Compares by identity, which is exact for enum constants such as FilterOperator. A null
     * object matches a null entry.
     */
    private static boolean isIn(Object object, Object... posibles) {
        for (Object posible : posibles) {
            if (posible == object) {
                return true;
            }
        }
        return false;
    }
}

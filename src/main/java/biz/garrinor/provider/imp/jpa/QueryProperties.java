/*
 * Carries the inputs QueryUtils needs to build a criteria query or predicate: the entity class
 * becomes the query root, the filter builder supplies selection, join paths and restrictions, and
 * the sort builder supplies ordering.
 */
package biz.garrinor.provider.imp.jpa;

import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.SortBuilder;

import org.apache.commons.lang.Validate;

class QueryProperties {

    private Class entityClass;

    private FilterBuilder filterBuilder;

    private SortBuilder sortBuilder;

    public QueryProperties(Class entityClass, FilterBuilder filterBuilder, SortBuilder sortBuilder) {
        Validate.notNull(entityClass, "entity class can't be null");
        Validate.notNull(filterBuilder, "filter builder can't be null");
        this.entityClass = entityClass;
        this.filterBuilder = filterBuilder;
        // sortBuilder may be null; sortCriteriaQuery then leaves the query unordered.
        this.sortBuilder = sortBuilder;
    }

    public SortBuilder getSortBuilder() {
        return sortBuilder;
    }

    public FilterBuilder getFilterBuilder() {
        return filterBuilder;
    }

    public Class getEntityClass() {
        return entityClass;
    }

}
